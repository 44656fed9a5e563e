/*
 * Empty ViewModel obtained by NotificationDetailFragment; it holds no state.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import androidx.lifecycle.ViewModel

class NotificationDetailViewModel : ViewModel()

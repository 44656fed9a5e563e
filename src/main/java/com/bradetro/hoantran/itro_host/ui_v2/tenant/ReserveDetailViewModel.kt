/*
 * Adds no members to BaseViewModel; ReserveDetailFragment creates it without using it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel

class ReserveDetailViewModel : BaseViewModel() {
}

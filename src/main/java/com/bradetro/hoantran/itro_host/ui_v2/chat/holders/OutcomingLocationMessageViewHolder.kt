/*
 * Sent locations bind and open exactly like received ones.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View

class OutcomingLocationMessageViewHolder(itemView: View, payload: Any?) :
    IncomingLocationMessageViewHolder(itemView, payload)

/*
 * Binds outgoing system messages exactly as IncomingSystemMessageViewHolder does, adding nothing
 * of its own.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View

class OutcomingSystemMessageViewHolder(itemView: View, payload: Any?) :
    IncomingSystemMessageViewHolder(itemView, payload)

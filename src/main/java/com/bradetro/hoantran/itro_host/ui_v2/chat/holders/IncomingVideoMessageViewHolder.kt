package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View

/**
 * A received video shows like a sent one: its thumbnail.
 */
class IncomingVideoMessageViewHolder(itemView: View, payload: Any?) :
    OutcomingVideoMessageViewHolder(itemView, payload)

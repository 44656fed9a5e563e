/*
 * Binds outgoing preview messages exactly as IncomingPreviewMessageViewHolder does, adding nothing
 * of its own.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View

class OutcomingPreviewMessageViewHolder(itemView: View, payload: Any?) :
    IncomingPreviewMessageViewHolder(itemView, payload)

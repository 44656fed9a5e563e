/*
 * Sent picture and video messages bind exactly like received ones.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View

class OutcomingImagesMessageViewHolder(itemView: View, payload: Any?) :
    IncomingImagesMessageViewHolder(itemView, payload)

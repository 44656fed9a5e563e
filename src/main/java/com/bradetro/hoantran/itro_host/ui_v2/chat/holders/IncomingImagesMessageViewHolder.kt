package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.ui_v2.chat.ImageMessageAdapter

/**
 * The pictures and videos of one message in a grid, two across when there are several; a tap
 * opens the slideshow or the player (see ImageMessageAdapter).
 */
open class IncomingImagesMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message) {
        super.onBind(message)
        val attachments = message.attachments ?: listOf()
        val grid = itemView.findViewById<RecyclerView>(R.id.rcv_image)
        grid.layoutManager = GridLayoutManager(itemView.context, if (attachments.size > 1) 2 else 1)
        grid.adapter = ImageMessageAdapter(attachments)
    }
}

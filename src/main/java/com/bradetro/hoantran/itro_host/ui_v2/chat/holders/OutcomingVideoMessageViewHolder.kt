/*
 * Binds a chat message row by running the parent text binding first and then loading an image into
 * R.id.image with Glide, from a URL made by appending the first attachment's thumbnail path to a
 * fixed media host.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import android.widget.ImageView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Message
import com.bumptech.glide.Glide

open class OutcomingVideoMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message) {
        super.onBind(message)
        // Glide needs a context here, so when App.applicationContext() returns null no image load
        // is started.
        App.applicationContext()?.let {
            Glide.with(it)
                .load("https://media.example${message.attachments?.get(0)?.thumbnail}")
                .into(itemView.findViewById<ImageView>(R.id.image))
        }
    }
}

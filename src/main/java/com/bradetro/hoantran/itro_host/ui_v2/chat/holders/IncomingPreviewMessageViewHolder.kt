/*
 * Fills the preview card of a link message and opens the link on tap. A missing title or
 * description shows as empty text, and the picture view is hidden when there is no image. The tap
 * opens the preview's url or, if it has none, the message's own content.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message
import com.bumptech.glide.Glide

/**
 * A message holding a link, with the link's preview card (title, description, picture); a tap
 * opens the link.
 */
open class IncomingPreviewMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message) {
        super.onBind(message)
        val preview = message.preview
        itemView.findViewById<TextView>(R.id.txt_title).text = preview?.title ?: ""
        itemView.findViewById<TextView>(R.id.txt_description).text = preview?.description ?: ""
        val image = itemView.findViewById<ImageView>(R.id.image)
        if (preview?.image.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            // The image is loaded straight from the preview's address, with no host prefix.
            Glide.with(itemView).load(preview?.image).into(image)
        }
        val url = preview?.url ?: message.content
        itemView.setOnClickListener {
            // A null or empty url makes the tap do nothing, and a missing browser is ignored.
            if (!url.isNullOrEmpty()) {
                try { it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: ActivityNotFoundException) { }
            }
        }
    }
}

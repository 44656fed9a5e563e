/*
 * Binds a location message. The text reads "lat, lng", for example "21.02, 105.84", and a tap
 * sends a geo intent that uses the same pair as both the position and the search query.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message

/**
 * A shared position: its coordinates, and a tap shows it in a map app.
 */
open class IncomingLocationMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message) {
        super.onBind(message)
        val lat = message.location?.lat
        val lng = message.location?.lng
        itemView.findViewById<TextView>(R.id.txt_location).text = if (lat != null && lng != null) "$lat, $lng" else ""
        itemView.setOnClickListener {
            if (lat != null && lng != null) {
                // Nothing happens when either coordinate is missing. If no app can open geo links,
                // the exception is swallowed.
                try { it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng"))) } catch (e: ActivityNotFoundException) { }
            }
        }
    }
}

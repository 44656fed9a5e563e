/*
 * Binds a single-hostel message from the first hostel in its list. The picture is the hostel's
 * image path on a fixed files host, shown with the name and address, and a tap passes the hostel's
 * id to the listener in the Payload given to the holder.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message
import com.bumptech.glide.Glide

/**
 * A message that shares one hostel: its picture, name and address; a tap opens the hostel through
 * the listener in the payload.
 */
class OneHostelMessageViewHolder(itemView: View, private val holderPayload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, holderPayload) {

    override fun onBind(message: Message) {
        super.onBind(message)
        // With no hostel, the method returns before any view or click listener is set.
        val hostel = message.hostels?.firstOrNull() ?: return
        Glide.with(itemView).load("https://files.example" + hostel.image).into(itemView.findViewById<ImageView>(R.id.image))
        itemView.findViewById<TextView>(R.id.txt_name).text = hostel.name
        itemView.findViewById<TextView>(R.id.txt_address).text = hostel.address
        itemView.setOnClickListener {
            // The tap does nothing for a hostel without an id, a payload of another type, or a
            // Payload with no listener.
            hostel.id?.let { id -> (holderPayload as? Payload)?.listener?.onClick(id) }
        }
    }

    class Payload {
        var listener: OnHostelClickListener? = null
            private set

        fun setOnHostelClickListener(listener: OnHostelClickListener) {
            this.listener = listener
        }
    }

    fun interface OnHostelClickListener {
        fun onClick(hostelId: Int)
    }
}

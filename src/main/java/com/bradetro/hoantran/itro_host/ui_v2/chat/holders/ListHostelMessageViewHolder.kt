/*
 * Binds a hostel list message: each bind builds a new HostelMessageAdapter over the message's
 * hostels in a horizontal list. The tapped position is turned into that hostel's id and passed to
 * the listener held in the Payload given to the holder.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message
import com.bradetro.hoantran.itro_host.ui_v2.chat.HostelMessageAdapter

/**
 * A message that shares several hostels, in a sideways list; a tap on one opens it through the
 * listener in the payload.
 */
class ListHostelMessageViewHolder(itemView: View, private val holderPayload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, holderPayload) {

    override fun onBind(message: Message) {
        super.onBind(message)
        // A null list shows an empty row.
        val hostels = message.hostels ?: listOf()
        val adapter = HostelMessageAdapter(hostels)
        adapter.onItemClickListener = object : HostelMessageAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // The tap does nothing for a hostel without an id, a payload that is not this
                // Payload, or a Payload with no listener set.
                hostels[position].id?.let { id -> (holderPayload as? Payload)?.listener?.onClick(id) }
            }
        }
        val list = itemView.findViewById<RecyclerView>(R.id.rcv_hostel)
        list.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
    }

    class Payload {
        var listener: OnHostelClickListener? = null
            /**
             * Only setOnHostelClickListener can change the listener.
             */
            private set

        fun setOnHostelClickListener(listener: OnHostelClickListener) {
            this.listener = listener
        }
    }

    fun interface OnHostelClickListener {
        fun onClick(hostelId: Int)
    }
}

/*
 * Binds conversations to rows showing name, initials, last message, time, unread badge and avatar.
 * Row taps and archive taps go to one listener set through setOnItemClickListener. Only list
 * drives what is shown; arrayList is a snapshot taken when the adapter is built, and no code here
 * changes it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide

/**
 * Shows the list it is given; arrayList is a second, full copy that the owner keeps in step
 * (for filtering), so the shown list can be changed without losing items.
 */
class ConversationAdapter(var list: ArrayList<Conversation>) : RecyclerView.Adapter<ConversationAdapter.ViewHolder>() {
    /**
     * Copied once from the constructor argument, so later changes to list do not reach it.
     */
    var arrayList = ArrayList<Conversation>(list)
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // Both listeners read adapterPosition when tapped, not the bound position, so a row that
        // has moved reports where it is now. A row being removed (NO_POSITION) is ignored.
        holder.itemView.setOnClickListener {
            val p = holder.adapterPosition
            if (p != RecyclerView.NO_POSITION) onItemClickListener?.onClick(list[p])
        }
        holder.itemView.findViewById<View>(R.id.btn_archive).setOnClickListener {
            val p = holder.adapterPosition
            // Archive hands the listener an index into the shown list, not the conversation
            // itself.
            if (p != RecyclerView.NO_POSITION) onItemClickListener?.onArchive(p)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(conversation: Conversation) {
            itemView.findViewById<TextView>(R.id.txt_name).text = conversation.name
            itemView.findViewById<TextView>(R.id.txt_image).text = Toolbox.getAcronymName(conversation.name)
            val lastMessage = itemView.findViewById<TextView>(R.id.txt_last_message)
            lastMessage.text = conversation.lastMessage?.displayText ?: ""
            itemView.findViewById<TextView>(R.id.txt_time).text = conversation.lastMessage?.createdAt ?: ""
            // Unread conversations show their count and a bold last message.
            val unread = conversation.unreadCount ?: 0
            val badge = itemView.findViewById<TextView>(R.id.txt_unread)
            badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
            badge.text = unread.toString()
            lastMessage.setTypeface(null, if (unread > 0) Typeface.BOLD else Typeface.NORMAL)
            val avatar = itemView.findViewById<ImageView>(R.id.img_avatar)
            if (conversation.image.isNullOrEmpty()) {
                // Clearing the avatar keeps a recycled row from showing the previous
                // conversation's picture.
                avatar.setImageDrawable(null)
            } else {
                // The image field is a path appended to a fixed media host.
                Glide.with(itemView).load("https://media.example" + conversation.image).into(avatar)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(conversation: Conversation)
        fun onArchive(position: Int)
    }
}

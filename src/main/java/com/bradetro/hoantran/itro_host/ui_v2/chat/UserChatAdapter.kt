/*
 * Shows conversation members with name, phone, initials, role label and avatar, and passes the
 * tapped member to the listener set with setListener; without one, taps do nothing. setData
 * replaces the contents of the same mutable list the adapter was built with and redraws every row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.User
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Members of a conversation, in the same row layout as ManageAdapter, with each member's role.
 */
class UserChatAdapter(private var users: MutableList<User>) : RecyclerView.Adapter<UserChatAdapter.ViewHolder>() {

    private var listener: UserChatAdapterListener? = null

    fun setListener(listener: UserChatAdapterListener) {
        this.listener = listener
    }

    interface UserChatAdapterListener {
        fun onPlaceClick(space: User)
    }

    fun setData(list: List<User>) {
        // A copy is taken first, since the caller may pass the list this adapter shows.
        val copy = ArrayList(list)
        users.clear()
        users.addAll(copy)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_chat, parent, false))
    }

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: User) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.txt_name).text = user.name
            itemView.findViewById<TextView>(R.id.txt_phone).text = user.phone
            itemView.findViewById<TextView>(R.id.txt_image).text = Toolbox.getAcronymName(user.name)
            val type = itemView.findViewById<TextView>(R.id.tvType)
            // The role label is made visible on every bind, whatever the layout's default.
            type.visibility = View.VISIBLE
            // Type 1 shows as host and 6 as manager. Any other value, null included, shows as
            // tenant.
            type.text = when (user.type) {
                1 -> getLanguageValue("ROLE_HOST", "Chủ nhà", context)
                6 -> getLanguageValue("ROLE_MANAGER", "Quản lý", context)
                else -> getLanguageValue("ROLE_TENANT", "Khách thuê", context)
            }
            val avatar = itemView.findViewById<RoundedImageView>(R.id.img_avatar)
            // Only null clears the avatar. Any other value, even an empty one, is appended to a
            // fixed media host and loaded.
            if (user.image != null) {
                Glide.with(itemView).load("https://media.example${user.image}").into(avatar)
            } else {
                avatar.setImageDrawable(null)
            }
            // The listener is set on each bind, so a recycled row reports the member it now shows.
            itemView.setOnClickListener { listener?.onPlaceClick(user) }
        }
    }
}

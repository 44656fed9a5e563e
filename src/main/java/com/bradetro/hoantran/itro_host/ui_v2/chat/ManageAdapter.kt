/*
 * Binds a list of employees to rows that show name, phone, initials and an optional avatar, and
 * reports row taps through a nested listener interface. The constructor's list is kept and changed
 * in place: setData clears and refills it, addData appends to it, and both then redraw every row
 * with notifyDataSetChanged. Each bind reads one employee by position and points that row's click
 * listener at that employee.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Employee
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class ManageAdapter(private var users: MutableList<Employee>) :
    RecyclerView.Adapter<ManageAdapter.ViewHolder>() {

    /**
     * Stays null until setListener is called, and taps on rows before then are ignored.
     */
    private var listener: UserChatAdapterListener? = null

    fun setListener(listener: UserChatAdapterListener) {
        this.listener = listener
    }

    interface UserChatAdapterListener {
        fun onUserClick(space: Employee)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageAdapter.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_chat, parent, false)
        return ViewHolder(v)
    }

    /**
     * Replaces all rows. Because users is the same object the caller passed to the constructor,
     * the caller's list is also emptied and refilled.
     */
    fun setData(coworkings: List<Employee>) {
        users.clear()
        users.addAll(coworkings)
        notifyDataSetChanged()
    }

    /**
     * Adds a further page after the rows shown.
     */
    fun addData(coworkings: List<Employee>) {
        users.addAll(coworkings)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: ManageAdapter.ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(space: Employee) {
            itemView.findViewById<TextView>(R.id.txt_name).text = space.name
            itemView.findViewById<TextView>(R.id.txt_phone).text = space.phone
            // The avatar placeholder shows the initials that Toolbox.getAcronymName computes from
            // the name.
            itemView.findViewById<TextView>(R.id.txt_image).text =
                Toolbox.getAcronymName(space.name)
            itemView.findViewById<TextView>(R.id.tvType).visibility = View.GONE
            // With no image the avatar is cleared, so a recycled row does not keep what an earlier
            // bind loaded.
            if (space.image != null) {
                // The stored image path is appended to a fixed base address to form the URL.
                Glide.with(itemView)
                    .load("https://media.example${space.image}")
                    .into(itemView.findViewById<RoundedImageView>(R.id.img_avatar))
            } else {
                Glide.with(itemView).clear(itemView.findViewById<RoundedImageView>(R.id.img_avatar))
                itemView.findViewById<RoundedImageView>(R.id.img_avatar).setImageDrawable(null)
            }
            // Replaced on every bind, so a recycled row reports the employee it shows now and not
            // an earlier one.
            itemView.setOnClickListener {
                listener?.onUserClick(space)
            }
        }
    }
}

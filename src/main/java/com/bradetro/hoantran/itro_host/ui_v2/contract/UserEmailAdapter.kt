/*
 * Shows a list of Renter records as rows with an avatar, a name and an email, and reports a tap on
 * a row to a listener by its list position. onCreateViewHolder inflates each row, and
 * onBindViewHolder passes the Renter at that position to ViewHolder.bind and attaches the click
 * handler. The public list is read directly, so the rows change only after the adapter is
 * notified.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Renter
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_user_email.view.*

import java.util.ArrayList

class UserEmailAdapter(var list: ArrayList<Renter>) :
    RecyclerView.Adapter<UserEmailAdapter.ViewHolder>() {

    /**
     * Null by default, in which case taps on rows do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_user_email,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item)
        // The position reported is the one captured when this row was last bound, not the row's
        // current adapter position.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: Renter) {
            // The Renter's image string is appended as stored to a fixed base URL, with no
            // separator added between them.
            Glide.with(itemView)
                .load("https://rentals.example" + user.image)
                .into(itemView.img_avatar)
            itemView.txt_name.text = user.name
            itemView.txt_email.text = user.email
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

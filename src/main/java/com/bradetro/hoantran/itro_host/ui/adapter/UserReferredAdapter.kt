/*
 * Shows referred users in a RecyclerView, one row per entry of the constructor list.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes the entry at each
 * position to ViewHolder.bind. bind loads the avatar with Glide, fills in the name and phone, and
 * turns the payment status into a text label. Row taps go to the optional listener as an adapter
 * position.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.UserReferred
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

/**
 * getItemCount and onBindViewHolder read list directly, and the adapter itself never calls a
 * notify method, so the caller must notify after changing or replacing list.
 */
class UserReferredAdapter(var list: ArrayList<UserReferred>) : RecyclerView.Adapter<UserReferredAdapter.ViewHolder>() {
    /**
     * When this is null, row taps are ignored because of the safe call.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserReferredAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_referred, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: UserReferredAdapter.ViewHolder, position: Int) {
        holder.bind(list[position])
        // The listener is set again on every bind, and the lambda captures the position of that
        // bind.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(userReferred: UserReferred) {
            // The model's image path is appended to a fixed base string to build the URL. Glide
            // loads it asynchronously into the circular avatar view.
            Glide.with(itemView)
                .load("https://app.example" + userReferred.image)
                .into(itemView.findViewById<CircleImageView>(R.id.img_avatar))
            itemView.findViewById<TextView>(R.id.txt_name).text = userReferred.name
            itemView.findViewById<TextView>(R.id.txt_phone).text = userReferred.phone
            // Each of the four known status constants maps to its own string resource. Any other
            // value leaves the status text untouched.
            val status = userReferred.paymentStatus
            if (status == UserReferred.PAYMENT_TRIAL) {
                itemView.findViewById<TextView>(R.id.txt_status).text = itemView.context.getString(R.string.label_trial)
            } else if (status == UserReferred.PAYMENT_PAYING) {
                itemView.findViewById<TextView>(R.id.txt_status).text = itemView.context.getString(R.string.label_paying)
            } else if (status == UserReferred.PAYMENT_NOT_USE) {
                itemView.findViewById<TextView>(R.id.txt_status).text = itemView.context.getString(R.string.label_not_use)
            } else if (status == UserReferred.PAYMENT_OVER) {
                itemView.findViewById<TextView>(R.id.txt_status).text = itemView.context.getString(R.string.label_out_of_date)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

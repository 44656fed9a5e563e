/*
 * Lists hostels to choose from, with each row showing the hostel image, name and address, and
 * passes the tapped row's position to OnItemClickListener. It inflates the same
 * item_hostel_message layout as the message hostel list, and ViewHolder.bind fills each row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bumptech.glide.Glide

class HostelSelectAdapter(var hostels: List<Hostel>) : RecyclerView.Adapter<HostelSelectAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hostel_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = hostels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(hostels[position])
        // With no listener set, taps do nothing; the callback receives the position captured when
        // the row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostelMessage: Hostel) {
            // The image path is always appended to the file host prefix, with no check for an
            // absolute url.
            Glide.with(itemView)
                    .load("https://files.example" + hostelMessage.image)
                    .into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.txt_name).text = hostelMessage.name
            itemView.findViewById<TextView>(R.id.txt_address).text = hostelMessage.address
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

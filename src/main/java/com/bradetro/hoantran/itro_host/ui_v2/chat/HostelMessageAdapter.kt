/*
 * Shows a list of hostels as rows with an image, a name and an address, and reports which row was
 * tapped through OnItemClickListener. Rows are inflated from item_hostel_message and filled by
 * ViewHolder.bind, which appends the image path to the file host prefix.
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

/**
 * hostels is a var; after it is replaced, the adapter must be notified before the rows change.
 */
class HostelMessageAdapter(var hostels: List<Hostel>) : RecyclerView.Adapter<HostelMessageAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hostel_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = hostels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(hostels[position])
        // The listener is read at click time, so it can be set after rows are bound; the callback
        // receives the position captured when the row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostelMessage: Hostel) {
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

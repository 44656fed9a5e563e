/*
 * Turns a list of TopDistrict items into RecyclerView rows, each showing a district name and an
 * image loaded with Glide. onCreateViewHolder inflates item_top_district, and onBindViewHolder
 * fills the row through ViewHolder.bind and attaches a click handler. A tap reaches
 * onItemClickListener as an adapter position. The adapter reads the public list directly, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.TopDistrict
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide

class TopDistrictAdapter(var list: ArrayList<TopDistrict>) :
    RecyclerView.Adapter<TopDistrictAdapter.ViewHolder>() {

    /**
     * Optional; while it is null, row taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(topDistrict: TopDistrict) {
            val title = itemView.findViewById<TextView>(R.id.txt_name)
            if (title != null) {
                // Names of two characters or less get the localized district label in front
                val titleString =
                    if (topDistrict.name?.trim()?.length ?: 0 <= 2) {
                        getLanguageValue(
                            "LBL_DISTRICT",
                            "Quận/Huyện",
                            itemView.context
                        ) + topDistrict.name
                    } else
                        topDistrict.name
                title.text = titleString
            }
            val image = itemView.findViewById<ImageView>(R.id.image)
            // The stored image value is appended to a fixed base address, so it must be a path
            // relative to that host.
            Glide.with(itemView)
                .load("https://rooms.example" + topDistrict.image)
                .into(image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopDistrictAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_top_district, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // The lambda captures the position from bind time, and each bind replaces the previous
        // listener on the recycled view.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    override fun getItemCount() = list.size
}

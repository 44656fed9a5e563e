/*
 * Adapts a list of HostelBookmark items to item_hostel rows for a RecyclerView. Each row shows the
 * hostel's image, its name and a one-line address, and a row tap reports its position to an
 * optional listener. The list is held by reference, so a caller that changes it must notify the
 * adapter itself.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelBookmark
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class HostelBookmarkAdapter(var hostels: ArrayList<HostelBookmark>) :
        RecyclerView.Adapter<HostelBookmarkAdapter.ViewHolder>() {
    /**
     * When null, row taps are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hostel, parent, false))
    }

    override fun getItemCount(): Int {
        return hostels.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(hostels[position])
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener?.onClick(position)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostel: HostelBookmark) {
            // The image value is joined directly to a fixed base prefix with no separator added,
            // so it must be a path that fits after that prefix.
            Glide.with(itemView).load("https://images.example" + hostel.image).into(itemView.findViewById<RoundedImageView>(R.id.img_nha_tro))
            itemView.findViewById<TextView>(R.id.txt_name).text = hostel.name
            // Joins four parts with commas, for example "12 Main St, Ward 1, District 3, Province
            // X"; a null part appears as the text "null" through Kotlin string templates.
            itemView.findViewById<TextView>(R.id.txt_address).text = "${hostel.address}, ${hostel.wardName}, ${hostel.districtName}, ${hostel.provinceName}"
        }
    }

    /**
     * Reports only the tapped adapter position; the caller looks up the item in its own list.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

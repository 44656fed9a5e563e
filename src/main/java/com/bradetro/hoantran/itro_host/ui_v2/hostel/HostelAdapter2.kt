/*
 * Shows hostels in a RecyclerView, each row with a rounded image, name and address.
 * onCreateViewHolder inflates item_hostel, and onBindViewHolder fills the row through
 * ViewHolder.bind and attaches a click handler. The handler reports the adapter position to an
 * optional listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

/**
 * getItemCount and onBindViewHolder read list directly. Replacing or changing it needs an adapter
 * notify call before the rows refresh.
 */
class HostelAdapter2(var list: ArrayList<Hostel>) : RecyclerView.Adapter<HostelAdapter2.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostel: Hostel) {
            // The image address is built by prefixing a fixed host to hostel.image, so image must
            // be a path relative to that host.
            Glide.with(itemView).load("https://itro.example" + hostel.image).into(itemView.findViewById<RoundedImageView>(R.id.img_nha_tro))
            itemView.findViewById<TextView>(R.id.txt_name).text = hostel.name
            itemView.findViewById<TextView>(R.id.txt_address).text = hostel.address
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hostel, parent, false)
       return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The listener is looked up at click time, so one set after binding still receives clicks.
        // The position is captured at bind time and can go stale if items move without a rebind.
        viewHolder.itemView.setOnClickListener {
            this.onItemClickListener?.onClick(position)
        }
    }

}

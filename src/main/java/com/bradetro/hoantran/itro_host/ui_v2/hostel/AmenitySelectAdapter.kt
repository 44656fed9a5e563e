/*
 * Shows each Amenity of the given list as a row and flips its isSelect flag when the row is
 * tapped, redrawing only that row. The selection lives only on the Amenity objects, so callers
 * read the result from the same list they passed in.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Amenity

/**
 * Amenities or policies as chips; a tap toggles isSelect on the item itself, which
 * ListAmenityFragment reads back when done is pressed.
 */
class AmenitySelectAdapter(var list: ArrayList<Amenity>) : RecyclerView.Adapter<AmenitySelectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_amenity_select, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener {
            // The item is changed first and notifyItemChanged follows, so RecyclerView rebinds the
            // row and bind draws the orange or grey outline from the new flag.
            list[position].isSelect = !list[position].isSelect
            notifyItemChanged(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(amenity: Amenity) {
            itemView.findViewById<TextView>(R.id.txt_name).text = amenity.name
            itemView.setBackgroundResource(if (amenity.isSelect) R.drawable.bg_stroke_orange else R.drawable.bg_stroke_grey)
        }
    }
}

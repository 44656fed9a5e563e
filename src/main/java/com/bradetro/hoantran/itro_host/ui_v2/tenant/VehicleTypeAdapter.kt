/*
 * Shows bike types as a single-choice list and reports which position was tapped. The selection
 * lives in each BikeType's isSelect flag inside the shared list. bind turns that flag into a
 * primary background with white text or a grey background with black text.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.BikeType

class VehicleTypeAdapter(var list: ArrayList<BikeType>) :
    RecyclerView.Adapter<VehicleTypeAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * Not inner, so it cannot reach the adapter's listener. Click wiring therefore happens in
     * onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bikeType: BikeType){
            itemView.findViewById<TextView>(R.id.txt_name)?.text = bikeType.name
            if (bikeType.isSelect) {
                itemView.setBackgroundResource(R.drawable.bg_btn_primary)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_white_1000))
            } else {
                itemView.setBackgroundResource(R.drawable.bg_grey_corner)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_black_1000))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vehicle_type, parent, false))
    }

    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        // position is captured when the row is bound. The full refresh below rebinds every row,
        // which keeps the captured value current after each tap.
        holder.itemView.setOnClickListener {
            // The listener runs before the flags change, so it still sees the previous selection
            // if it reads the list.
            onItemClickListener?.onClick(position)
            // Only the clicked type stays selected
            list[position].isSelect = true
            // Example: with three types and a tap on index 1, the flags end as false, true, false,
            // whatever was selected before.
            for (i in 0 until list.size) {
                if (i != position) {
                    list[i].isSelect = false
                }
            }
            // A full refresh rebinds both the newly selected row and any row that lost its
            // selection.
            notifyDataSetChanged()
        }
    }
}

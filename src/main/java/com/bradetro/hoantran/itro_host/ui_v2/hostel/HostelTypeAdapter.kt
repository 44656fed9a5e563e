/*
 * Shows hostel types as a single-select row of buttons. Each row shows the item's name and is
 * styled by its isSelected flag. A tap reports the item's id to the optional listener, sets the
 * flag on that item only, and redraws every row so the styling follows the flags. The selection
 * state lives in the HostelType objects of the list passed in.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelType

class HostelTypeAdapter(var list: ArrayList<HostelType>): RecyclerView.Adapter<HostelTypeAdapter.ViewHolder>() {
    /**
     * Optional; when null, a tap still changes the selection but reports nothing.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_hostel_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // The listener runs before the flags change, so it still sees the previous selection
            // in the list.
            onItemClickListener?.onClick(list[position].id)
            // Only the clicked item stays selected
            list[position].isSelected = true
            for (i in 0 until list.size){
                if (i != position){
                    list[i].isSelected = false
                }
            }
            // Rebinds every row so bind can repaint both the old and the new selection.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hostelType: HostelType){
            itemView.findViewById<TextView>(R.id.txt_name)?.text = hostelType.name
            // Both branches set background and text color because a recycled view keeps the
            // styling of the item it last showed.
            if (hostelType.isSelected){
                itemView.setBackgroundResource(R.drawable.bg_btn_primary)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_white_1000))
            }
            else{
                itemView.setBackgroundResource(R.drawable.bg_btn_black_stroke)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_black_1000))
            }
        }
    }

    interface OnItemClickListener{
        fun onClick(id: Int?)
    }
}

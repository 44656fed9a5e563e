/*
 * Shows ServiceType entries as selectable chips in item_service_type rows, with each entry's
 * isSelect deciding the background and text color. Tapping a row first reports its position to the
 * optional listener. It then marks that entry selected, clears every other entry, and redraws all
 * rows. The selection state therefore lives in the shared list objects, not in the adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ServiceType

class ServiceTypeAdapter(var list: ArrayList<ServiceType>): RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder>() {


    interface OnItemClickListener{
        fun onClick(position: Int)
    }

    var onItemClickListener : OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(serviceType: ServiceType){
            itemView.findViewById<TextView>(R.id.txt_name)?.let {
                it.text = serviceType.name
            }

            // Both branches set the background and the text color, so a recycled row never keeps
            // the previous item's styling.
            if(serviceType.isSelect){
                itemView.setBackgroundResource(R.drawable.bg_btn_primary)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_white_1000))
            }
            else{
                itemView.setBackgroundResource(R.drawable.bg_btn_black_stroke)
                itemView.findViewById<TextView>(R.id.txt_name).setTextColor(itemView.context.resources.getColor(R.color.md_black_1000))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.bind(data)

        // The listener runs before the selection changes, so it still sees the old isSelect values
        // in list.
        holder.itemView.setOnClickListener {
            if(onItemClickListener != null){
                onItemClickListener?.onClick(position)
            }

            // Select the clicked item and clear selection on all others
            list[position].isSelect = true
            // Leaves exactly one entry selected. For example, tapping position 2 in a list of 4
            // sets entries 0, 1 and 3 to false.
            for(i in list.indices){
                if(i == position){
                    continue
                }
                list[i].isSelect = false
            }
            // Rebinds every row, because the previously selected entry may be at any position.
            notifyDataSetChanged()
        }
    }
}

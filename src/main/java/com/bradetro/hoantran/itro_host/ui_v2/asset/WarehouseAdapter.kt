/*
 * Lists warehouses in a RecyclerView, showing each row's name and remaining-asset count. Taps go
 * to an optional listener: a row tap passes the WareHouse itself, and a menu-button tap passes
 * only the row's adapter position.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WareHouse
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The adapter reads list directly, so a caller that changes it must notify the adapter itself.
 */
class WarehouseAdapter(var list : ArrayList<WareHouse>) : RecyclerView.Adapter<WarehouseAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_warehouse, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // This listener is reattached on every bind, so it carries the position from the most
        // recent bind.
        viewHolder.itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener {
            onItemClickListener?.onMenuClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(wareHouse: WareHouse) {
            itemView.findViewById<TextView>(R.id.txt_name).text = wareHouse.name
            // The count is followed by a space and the localized label, so remain 5 shows as "5 "
            // and then that label.
            itemView.findViewById<TextView>(R.id.txt_number_asset).text = wareHouse.remain.toString() + " " + getLanguageValue("LBL_REMAINING_ASSET_IN_WAREHOUSE", "tài sản trong kho", itemView.context)
            itemView.setOnClickListener {
                onItemClickListener?.onClick(wareHouse)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(wareHouse: WareHouse)
        fun onMenuClick(position: Int)
    }
}

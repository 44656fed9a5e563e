/*
 * Binds option labels to RecyclerView rows and reports the position of a tapped row to
 * onItemClickListener. onBindViewHolder also styles delete rows differently.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R

import java.util.ArrayList

class OptionAdapter(var list: ArrayList<String>) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The position is captured when the row is bound, and each bind replaces the old listener,
        // so the third row reports 2.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        // The delete option has no divider line and is shown in red
        if (list[position] == "Xo\u00e1" || list[position] == "Delete") {
            viewHolder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
            viewHolder.itemView.findViewById<TextView>(R.id.txt_name).setTextColor(viewHolder.itemView.context.resources.getColor(R.color.red_500))
        } else {
            // Rows are recycled, so the divider must be shown again here. Otherwise a row once
            // bound to a delete label would keep it hidden.
            viewHolder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up txt_name on every call and sets only its text.
         */
        fun bind(string: String) {
            val tvName = itemView.findViewById<TextView>(R.id.txt_name)
            tvName.text = string
        }
    }
}

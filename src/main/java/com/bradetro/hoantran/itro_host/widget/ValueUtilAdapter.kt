/*
 * Each IValueSelect of list becomes a row inflated from item_select, with its txt_name showing
 * getNameSelect(). The holder keeps no views, so each bind looks txt_name up again.
 */
package com.bradetro.hoantran.itro_host.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.IValueSelect

/**
 * List of value ranges (e.g. price ranges) to pick one from; a click hands back the item itself.
 */
class ValueUtilAdapter(var list: List<IValueSelect>) : RecyclerView.Adapter<ValueUtilAdapter.ViewHolder>() {
    /**
     * This is null until set, so taps before then do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(baseSelect: IValueSelect)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = list[position]
        viewHolder.itemView.findViewById<TextView>(R.id.txt_name).text = item.getNameSelect()
        // The listener is set on every bind, so a recycled row reports the item bound to it now,
        // not an earlier one.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

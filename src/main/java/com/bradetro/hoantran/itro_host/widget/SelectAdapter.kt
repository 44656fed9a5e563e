/*
 * RecyclerView adapter that shows each ISelectModel's getNameSelect text in an item_select row. It
 * reports taps by adapter position to an optional listener. The adapter keeps the list it was
 * given, so the owner can index the same list with the reported position.
 */
package com.bradetro.hoantran.itro_host.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ISelectModel
import java.util.ArrayList

class SelectAdapter(var list: ArrayList<ISelectModel>) : RecyclerView.Adapter<SelectAdapter.ViewHolder>() {
    /**
     * Optional. While it is null, taps on rows do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The listener is read at click time, so it may be assigned after binding. The position
        // passed on is the one captured when this row was bound.
        viewHolder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(iSelectModel: ISelectModel) {
            itemView.findViewById<TextView>(R.id.txt_name).text = iSelectModel.getNameSelect()
        }
    }
}

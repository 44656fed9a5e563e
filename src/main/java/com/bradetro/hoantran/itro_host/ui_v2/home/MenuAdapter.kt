/*
 * Shows a list of Menu entries as rows of the item_menu layout, each labelled through
 * getLanguageValue with the entry's key and title. Clicks are reported by position to an optional
 * onItemClickListener. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder,
 * which also attaches the click handler.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Menu
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class MenuAdapter(
    var list: ArrayList<Menu>
) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * While this is null, row clicks do nothing. It is read at click time, so it can be set after
     * rows are bound.
     */
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(menu: Menu) {

            itemView.findViewById<TextView>(R.id.txt_name).text =
                getLanguageValue(
                    menu.key.toString(),
                    menu.title.toString(),
                    itemView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_menu, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener {
            // Passes the position captured when the row was bound, not the Menu entry itself, so
            // the receiver must index into the same list.
            onItemClickListener?.onClick(position)
        }
    }
}

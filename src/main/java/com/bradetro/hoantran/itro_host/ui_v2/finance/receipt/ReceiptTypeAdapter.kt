/*
 * Shows a list of CollectType entries in a RecyclerView, one item_receipt_type row each, with the
 * entry's name and a menu button that appears only for deletable entries. Taps on that button go
 * to the optional onItemClickListener as the row's position, so the owner looks the entry up in
 * the same list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.CollectType

import kotlinx.android.synthetic.main.item_receipt_type.view.*

class ReceiptTypeAdapter(var list: ArrayList<CollectType>) :
    RecyclerView.Adapter<ReceiptTypeAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_receipt_type, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])

        viewHolder.itemView.apply {
            btn_menu.setOnClickListener {
                // The position is the one captured when the row was bound; with no listener set,
                // the tap does nothing.
                onItemClickListener?.onClick(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(collectType: CollectType) {
            itemView.txt_name.text = collectType.name
            // Any value other than 1, for example 0 or 2, hides the button, and GONE also removes
            // the space it takes up.
            if (collectType.canDelete != 1) {
                itemView.btn_menu.visibility = View.GONE
            } else {
                itemView.btn_menu.visibility = View.VISIBLE
            }
        }
    }
}

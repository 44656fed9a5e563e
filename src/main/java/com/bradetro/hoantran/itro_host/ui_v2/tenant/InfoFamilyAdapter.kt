/*
 * Shows family-member records as item_info_family rows and lets each row be tapped or deleted. The
 * adapter keeps the ArrayList it was built with, so the delete button shrinks that same list
 * object. Row taps are passed by position to the optional listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.InfoFamily
import kotlinx.android.synthetic.main.item_info_family.view.*

class InfoFamilyAdapter(var list: ArrayList<InfoFamily>) : RecyclerView.Adapter<InfoFamilyAdapter.ViewHolder>() {
    // Null by default; row taps do nothing until a listener is set.
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_info_family, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val nvf = list[position]
        viewHolder.bind(nvf)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
        // The delete button removes the entry at the index captured when the row was bound.
        // notifyDataSetChanged then rebinds every row, so each handler gets its shifted index. For
        // example, after row 1 of 3 is deleted, the old row 2 is rebound as row 1.
        viewHolder.itemView.btn_delete.setOnClickListener {
            list.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(infoFamily: InfoFamily) {
            itemView.txt_name.text = infoFamily.name
            itemView.txt_birthday.text = infoFamily.birthday
            itemView.txt_gender.text = infoFamily.gender
            itemView.txt_relationship.text = infoFamily.relation
            itemView.txt_job.text = infoFamily.job
            itemView.txt_address.text = infoFamily.currentLocation
        }
    }
}

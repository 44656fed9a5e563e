/*
 * Shows staff types in a RecyclerView, one row each with its name and number of permissions. A tap
 * on a row is passed to OnItemClickListener. Replacing list only shows up after the adapter is
 * notified.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.StaffType
import kotlinx.android.synthetic.main.item_staff_type.view.*

class StaffTypeAdapter(
    var list: ArrayList<StaffType>
) : RecyclerView.Adapter<StaffTypeAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_staff_type,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(staffType: StaffType) {
            itemView.txt_name.text = staffType.name
            // Four permissions give "4" followed by the label, while a null permissions list shows
            // "null".
            itemView.txt_number_permission.text = "${staffType.permissions?.size.toString()} ${itemView.context.getString(R.string.label_permision)}"
            // The click handler is set again on every bind, so a recycled row reports the item it
            // now shows.
            itemView.setOnClickListener {
                // The listener is read at click time, so setting it after binding still takes
                // effect.
                onItemClickListener?.onClick(staffType)
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(staffType: StaffType)
    }
}

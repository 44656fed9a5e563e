/*
 * Renders each Permission in the list as a checkbox labelled with its display name and checked
 * from its isSelect flag, and writes user toggles straight back into that Permission object. The
 * list is kept by reference, so whoever holds the same list, such as PermissionGroupAdapter with a
 * group's permissions, sees the new flags without copying.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Permission
import kotlinx.android.synthetic.main.item_permission.view.*

class PermissionAdapter(var list: ArrayList<Permission>) :
    RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    // Called after isSelect of the item at that position has already been updated, so a handler
    // can read the new state from the list.
    interface OnItemClickListener {
        fun onCheckChange(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_permission, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The old listener is cleared before binding sets the checkbox state, so the listener
        // of a recycled view cannot fire for the previous item's position.
        viewHolder.itemView.checkbox.setOnCheckedChangeListener(null)
        viewHolder.bind(list[position])
        viewHolder.itemView.run {
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                list[position].isSelect = isChecked
                onItemClickListener?.onCheckChange(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(permission: Permission) {
            itemView.run {
                checkbox.text = permission.displayName
                checkbox.isChecked = permission.isSelect
            }
        }
    }
}

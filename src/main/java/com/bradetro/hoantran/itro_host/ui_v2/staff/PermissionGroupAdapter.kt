package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Permission
import com.bradetro.hoantran.itro_host.model.PermissionGroup
import kotlinx.android.synthetic.main.item_permission_group.view.*

class PermissionGroupAdapter(var list: ArrayList<PermissionGroup>) :
    RecyclerView.Adapter<PermissionGroupAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_permission_group, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(permissionGroup: PermissionGroup) {
            itemView.run {
                checkbox.text = permissionGroup.name
                // A null permission list shows the group as unchecked; an empty list shows it
                // checked, since all() on no items is true.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.isChecked = permissionGroup.permissions?.all { it.isSelect } ?: false
                // A child adapter is created on every bind and shares the group's list, so child
                // checkbox changes write straight into the group model.
                var fromChild = false
                val adapter = PermissionAdapter((permissionGroup.permissions ?: ArrayList<Permission>()) as ArrayList<Permission>)
                adapter.onItemClickListener = object : PermissionAdapter.OnItemClickListener{
                    // Recomputes the group checkbox from the children, which can trigger the group
                    // listener below; that then only updates the group's own flag.
                    override fun onCheckChange(position: Int) {
                        fromChild = true
                        checkbox.isChecked = permissionGroup.permissions?.all { it.isSelect } ?: false
                        fromChild = false
                    }
                }
                rcv_permission.adapter = adapter

                // Attached after isChecked is set above, so setting it during bind doesn't push
                // the state into the children; a recycled view's old listener is cleared first.
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    permissionGroup.apply {
                        isSelect = isChecked
                        // Unless the change came from a child, every child takes the group's
                        // state, then the whole child list is redrawn.
                        if (!fromChild) permissions?.let { permissions ->
                            permissions.forEach {
                                it.isSelect = isSelect
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows tenants as rows with checkboxes and keeps each Tenant's isSelect flag in step with its
 * row's checkbox; a tenant with id 0 is a select-all row. onBindViewHolder detaches the checkbox
 * listener, binds the row, then attaches a fresh listener. That order stops the bind step from
 * writing its own checked state back into the list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Tenant

import kotlinx.android.synthetic.main.item_tenant_select.view.*

class TenantSelectAdapter(var list: ArrayList<Tenant>) : RecyclerView.Adapter<TenantSelectAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Tenant) {
            itemView.txt_name.text = item.name
            // The id 0 row has no room, so its room line is hidden and only the name shows.
            if (item.id == 0) {
                itemView.txt_room.visibility = View.GONE
            } else {
                itemView.txt_room.visibility = View.VISIBLE
                itemView.txt_room.text = "# ${item.hostelName} | ${item.roomName}"
            }
            itemView.checkbox.isChecked = item.isSelect
        }

    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemCell = LayoutInflater.from(parent.context).inflate(R.layout.item_tenant_select, parent, false)
        return ViewHolder(itemCell)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Bind sets isChecked, which would otherwise fire the listener left on a recycled view and
        // overwrite another tenant's flag.
        holder.itemView.checkbox.setOnCheckedChangeListener(null)
        holder.bind(item)
        // The listener captures the position at bind time, so it writes to whichever list entry
        // held that index when bound.
        holder.itemView.checkbox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // Toggles are applied only to positions still in the list.
                if (position < list.size) {
                    // An entry with id 0 toggles every tenant
                    if(list[position].id == 0) {
                        for (i in 0 until list.size) {
                            list[i].isSelect = p1
                        }
                        // Every row is redrawn so its checkbox shows the new flag. The rebinding
                        // runs with listeners detached, so it does not loop back here.
                        this@TenantSelectAdapter.notifyDataSetChanged()

                    } else {
                        // Unlike the select-all row, a single toggle changes only its own flag and
                        // redraws nothing.
                        list[position].isSelect = p1

                    }
                }


            }

        })
    }
}

/*
 * Shows hostels as checkboxes whose checked state lives in each Hostel's isSelect field, so the
 * list passed in is both read and changed in place. Ticking an item with id 0 or null sets every
 * item to the same state. Ticking any other item makes the first entry checked only when all later
 * entries are checked. Each change redraws the whole list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel

class HostelSelectAdapter(private val hostels: List<Hostel>) :
    RecyclerView.Adapter<HostelSelectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_hostel_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hostel = hostels[position]
        if (hostel.name != null) {
            holder.itemView.findViewById<CheckBox>(R.id.checkbox).text = hostel.name
        } else {
            holder.itemView.findViewById<CheckBox>(R.id.checkbox).text = ""
        }
        // The listener is cleared before setting isChecked. This stops the old listener of a
        // recycled view from firing for the new item and changing data when the saved state is
        // restored.
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = hostel.isSelect
        holder.itemView.findViewById<CheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    hostel.isSelect = isChecked
                    // The item with id 0 (or no id) toggles all items; the first item is checked only when all others are
                    if (hostel.id != null && (hostel.id == null || hostel.id != 0)) {
                        var isAllChecked = true
                        // Index 0 is skipped. With entries [first, A checked, B unchecked] the
                        // first entry becomes false, and once B is checked it becomes true.
                        for (i in hostels.indices) {
                            if (i != 0) {
                                if (!hostels[i].isSelect)
                                    isAllChecked = false
                            }
                        }
                        hostels[0].isSelect = isAllChecked
                    } else {
                        for (i in hostels.indices) {
                            hostels[i].isSelect = isChecked
                        }
                    }
                    // Every row is redrawn because one click can change the first entry or all
                    // entries, not only the clicked row. Rebinding clears the listener first, so
                    // it does not trigger this again.
                    notifyDataSetChanged()
                }
            })
    }

    override fun getItemCount(): Int {
        return hostels.size
    }

    /**
     * The holder keeps no view references, so the checkbox is looked up again on every bind.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}

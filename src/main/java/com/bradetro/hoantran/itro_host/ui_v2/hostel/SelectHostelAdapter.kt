/*
 * Binds a fixed list of Hostel items into rows that show each hostel's name. A tap on a row is
 * forwarded to an optional OnClickListener with the hostel's id, name, typeRent and the item
 * itself. The list is set once at construction, and the item count is its size.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel

class SelectHostelAdapter(private val hostels: List<Hostel>) :
    RecyclerView.Adapter<SelectHostelAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row id is taken from com.itro.resident.R, while the layout comes from this app's R.
         */
        var txtNameHostel: TextView = itemView.findViewById(com.itro.resident.R.id.txtNameHostel)
    }

    var onClickListener: OnClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_hostel, parent, false)
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hostel = hostels[position]
        // A null name skips the assignment and leaves whatever text the view already has.
        if (hostel.name != null) {
            holder.txtNameHostel.text = hostel.name
        }
        // The listener is checked at tap time, not bind time, so it can be set or replaced after
        // rows are bound.
        holder.itemView.setOnClickListener {
            if (onClickListener != null) {
                onClickListener!!.onClick(hostel.id, hostel.name, hostel.typeRent, hostel)
            }
        }
    }

    override fun getItemCount(): Int {
        return hostels.size
    }

    interface OnClickListener {
        fun onClick(hostelId: Int?, name: String?, type: Int?, hostel: Hostel)
    }
}

/*
 * Lists the districts a user has chosen, with an add entry in front of them. The constructor's
 * list is modified in place: an empty District is inserted at index 0. getItemViewType marks that
 * row as type 0 so it uses the add layout, while every other row uses the district layout. Tapping
 * row 0 calls onClickAdd on the listener, and a row's delete button removes its district from the
 * same list.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.District
import kotlinx.android.synthetic.main.item_district_select.view.*

class DistrictSelectAdapter(var list: ArrayList<District>) : RecyclerView.Adapter<DistrictSelectAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    // Because of this insertion, itemCount starts one above the number of districts passed in, so
    // three districts give four rows. The caller's list also holds the placeholder afterwards.
    init {
        // The first item is the "add district" entry
        val obj = District()
        list.add(0, obj)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            0 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_district, parent, false)
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_district_select, parent, false)
            }
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            if (position == 0)  onItemClickListener?.onClickAdd()
        }

        holder.itemView?.btn_delete?.setOnClickListener{
            // This removes the item from the shared list. The range refresh rebinds later rows,
            // and the position is read from the holder when the tap happens.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            list.removeAt(pos)
            notifyItemRemoved(pos)
            notifyItemRangeChanged(pos, itemCount)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(district: District) {
            itemView?.txt_name?.text = district.name
        }
    }

    interface OnItemClickListener {
        fun onClickAdd()
        fun onClickDelete(position: Int)
    }

}

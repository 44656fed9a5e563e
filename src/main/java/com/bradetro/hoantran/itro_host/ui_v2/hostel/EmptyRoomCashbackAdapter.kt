/*
 * Shows cashback rooms on the same card layout used for ordinary rooms, but hides the occupancy
 * badge and the vehicle count. Binding and click forwarding follow the same path: onBindViewHolder
 * calls ViewHolder.bind and sends the bound position to the optional onItemClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.RoomCashBack
import com.bumptech.glide.Glide

class EmptyRoomCashbackAdapter(var list: ArrayList<RoomCashBack>): RecyclerView.Adapter<EmptyRoomCashbackAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_empty_room, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        // The listener is replaced on every bind, and the captured position is the one at bind
        // time.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(room: RoomCashBack) {
            itemView.findViewById<TextView>(R.id.txt_name).text = room.name

            // This is hidden on every bind, so a recycled row never shows a badge in this list.
            itemView.findViewById<TextView>(R.id.txt_empty_state).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.txt_price).text =
                ("${String.format("%.1f", (room.price?:0L) * 1.0 / 1000000).replace(".0", "")} tr")
            itemView.findViewById<TextView>(R.id.txt_number_renter).text = room.numberTenants.toString()
            itemView.findViewById<TextView>(R.id.txt_size).text = " ${room.size}${itemView.context.getString(R.string.m2)}"
            // INVISIBLE rather than GONE keeps the vehicle slot's space, so the rest of the row
            // keeps its layout.
            itemView.findViewById<TextView>(R.id.txt_number_vehicle).visibility = View.INVISIBLE
            // The first image's location is loaded as given, with no prefix added. Both branches
            // set visibility so that a recycled row does not keep its previous state.
            if (room.images != null && (room.images?.size ?: 0) > 0) {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                Glide.with(itemView)
                    .load(room.images?.get(0)?.location)
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
            }
        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

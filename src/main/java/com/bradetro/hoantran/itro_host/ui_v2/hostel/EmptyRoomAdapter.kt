/*
 * Shows a list of rooms as cards, each with a name, a colored occupancy badge, a price in
 * millions, renter and vehicle counts, an area and the first photo. onCreateViewHolder inflates
 * the card layout, and onBindViewHolder hands each Room to ViewHolder.bind, which fills every
 * field. It also attaches a click handler that forwards the row position to the optional
 * onItemClickListener. Badge text comes from getLanguageValue, with a built-in default when no
 * translation is found.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide

/**
 * getItemCount and onBindViewHolder read list directly, so after list is replaced or changed,
 * RecyclerView must be told through a notify call before rows update.
 */
class EmptyRoomAdapter(var list: ArrayList<Room>): RecyclerView.Adapter<EmptyRoomAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_empty_room, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        // Each bind replaces the listener on the recycled row, and the position captured here is
        // the one at bind time. A null onItemClickListener makes clicks do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(room: Room) {
            itemView.findViewById<TextView>(R.id.txt_name).text = room.name

            // Branches are checked in order: typeRent 0 wins over every other field, and a
            // reserveData badge shows only when the room is neither typeRent 0 nor matched by the
            // isEmpty check.
            when {
                room.hostel?.typeRent == 0 -> {
                    // Null counts are treated as 0. For example, 2 renters and a maximum of 4
                    // gives the LBL_EMPTY text plus " 2/4" on the empty background, while 4 of 4
                    // gives the LBL_LIVE_IN text plus " 4/4".
                    if ((room.numberRenters ?: 0) < (room.maxRenters ?: 0)) {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text = (getLanguageValue("LBL_EMPTY", "Đang trống", itemView.context) + " " + ((room.maxRenters ?: 0) - (room.numberRenters ?: 0)) + "/" + room.maxRenters)
                        itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_empty)
                    } else {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text = (getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context) + " " + room.numberRenters + "/" + room.maxRenters)
                        itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_rented)
                    }
                }
                // This is an exact match against a literal status string. A non-empty
                // dateAvailable turns such a room into the "empty soon" badge instead of the
                // rented one.
                room.isEmpty == "Đã thuê" -> {
                    if (room.dateAvailable != null && room.dateAvailable?.isNotEmpty() == true) {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text = getLanguageValue("STATUS_EMPTY_SOON", "Sắp trống", itemView.context)
                        itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_empty_soon)
                    } else {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text = getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)
                        itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_rented)
                    }
                }
                room.reserveData != null -> {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).text = getLanguageValue("STATUS_DEPOSIT", "Đang cọc", itemView.context)
                    itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_reserve)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).text = getLanguageValue("LBL_EMPTY", "Đang trống", itemView.context)
                    itemView.findViewById<TextView>(R.id.txt_empty_state).setBackgroundResource(R.drawable.bg_room_empty)
                }
            }

            // The price is shown in millions with one decimal, and a trailing ".0" is removed. For
            // example, 2500000 gives "2.5 tr" and 3000000 gives "3 tr".
            itemView.findViewById<TextView>(R.id.txt_price).text =
                ("${String.format("%.1f", (room.price?:0) * 1.0 / 1000000).replace(".0", "")} tr")
            itemView.findViewById<TextView>(R.id.txt_number_renter).text = " x " + (room.numberRenters ?: 0)
            itemView.findViewById<TextView>(R.id.txt_size).text = " ${room.size}${itemView.context.getString(R.string.m2)}"
            itemView.findViewById<TextView>(R.id.txt_number_vehicle).text = " x " + (room.numberBike ?: 0)
            // The image is set to VISIBLE here because a recycled row may have been hidden by an
            // earlier bind. The first image path is appended to a fixed host prefix before Glide
            // loads it.
            if (room.images != null && (room.images?.size ?: 0) > 0) {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                Glide.with(itemView)
                    .load("https://host.example" + room.images?.get(0))
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row. The caller looks up the room in list.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}

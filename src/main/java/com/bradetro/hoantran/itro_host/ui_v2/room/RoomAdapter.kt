/*
 * Shows rooms in a RecyclerView, one item_room_2 row per entry of arrayList, and narrows that list
 * with a name search. filter rebuilds arrayList from arrayListCopy, which has to keep the full set
 * of rooms, then notifies the adapter so every row is bound again through ViewHolder.bind. bind
 * picks one status label per room, fills in the price, renter, size and vehicle fields, and loads
 * the first image. Row clicks and taps on the status label go to onItemClickListener, which must
 * be set before any click, because each call site dereferences it with !!.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.text.TextUtils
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
 * type only changes how a per-person room that is not full gets its label: 1 shows occupancy, and
 * any other value shows free places.
 */
class RoomAdapter(
    var arrayList: ArrayList<Room>,
    val arrayListCopy: java.util.ArrayList<Room>,
    val type: Int
) :
    RecyclerView.Adapter<RoomAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_room_2, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room: Room = arrayList[position]
        holder.bind(room)

        holder.itemView.setOnClickListener {
            // The index passed here points into arrayList as currently filtered, not into
            // arrayListCopy.
            onItemClickListener!!.onClick(position)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * A null or empty query restores every room from arrayListCopy; any other query keeps the
     * rooms whose name contains it, in arrayListCopy order. For example, the query "a1" keeps
     * "A101" and "a12". arrayList is cleared and refilled in place, so it must be a different list
     * object from arrayListCopy, or clearing it would also empty the source.
     */
    fun filter(text: CharSequence?) {
        val collection = ArrayList<Room>()
        if (!TextUtils.isEmpty(text)) {
            for (room in arrayListCopy) {
                // Stops at the first room without a name
                val name = room.name ?: break
                // Both the room name and the query are lowercased, so matching ignores case.
                if (name.toLowerCase()
                        .contains(text!!.toString().toLowerCase())
                ) {
                    collection.add(room)
                }
            }
        } else {
            collection.addAll(arrayListCopy)
        }
        arrayList.clear()
        arrayList.addAll(collection)
        notifyDataSetChanged()
        // Clearing collection does not affect arrayList, because addAll has already copied its
        // elements across.
        collection.clear()
    }

    /**
     * onClick receives row taps. The other two methods receive taps on the status label, which
     * gets a listener only for deposit rooms and plain empty rooms.
     */
    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onClickRoomDeposite(room: Room)
        fun onClickRoomEmpty(room: Room)
    }

    /**
     * Declared inner so that bind can read the adapter's type and onItemClickListener.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(room: Room) {
            itemView.findViewById<TextView>(R.id.txt_name).text = room.name

            // Because the label is reset on every bind, only the deposit and empty branches below
            // make it clickable again, since setting a listener turns clickability back on.
            itemView.findViewById<TextView>(R.id.txt_empty_state).apply { setOnClickListener(null); isClickable = false }

            // Hostels rented per person show occupancy instead of the room status
            if (room.hostel != null && room.hostel?.typeRent != null && room.hostel?.typeRent == 0) {
                // Missing counts are treated as 0. For example, with 1 renter and a maximum of 3,
                // a type other than 1 shows the empty label with 2/3, while type 1 shows 1/3 on
                // the rented background. A room that is full always falls through to the rented
                // label.
                if ((room.numberRenters ?: 0) < (room.maxRenters ?: 0)) {
                    if (type == 1) {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                            "${getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)} ${room.numberRenters}/${room.maxRenters}"
                        itemView.findViewById<TextView>(R.id.txt_empty_state)
                            .setBackgroundResource(R.drawable.bg_room_rented)
                    } else {
                        itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                            "${getLanguageValue("LBL_EMPTY", "Đang trống ", itemView.context)} ${(room.maxRenters ?: 0) - (room.numberRenters ?: 0)}/${room.maxRenters}"
                        itemView.findViewById<TextView>(R.id.txt_empty_state)
                            .setBackgroundResource(R.drawable.bg_room_empty)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                        "${getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)} ${room.numberRenters}/${room.maxRenters}"
                    itemView.findViewById<TextView>(R.id.txt_empty_state)
                        .setBackgroundResource(R.drawable.bg_room_rented)
                }
            } else if (room.isEmpty == "Đã thuê") {
                if (room.leaveDay == null || room.leaveDay!!.isEmpty()) {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                        "${getLanguageValue("LBL_LIVE_IN", "Đang ở", itemView.context)} ${room.numberRenters}/${room.maxRenters}"
                    itemView.findViewById<TextView>(R.id.txt_empty_state)
                        .setBackgroundResource(R.drawable.bg_room_rented)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                        getLanguageValue("STATUS_EMPTY_SOON", "Sắp trống", itemView.context)
                    itemView.findViewById<TextView>(R.id.txt_empty_state)
                        .setBackgroundResource(R.drawable.bg_room_empty_soon)
                }
            } else if (room.reserveData != null) {
                itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                    getLanguageValue("STATUS_DEPOSIT", "Đang cọc", itemView.context)
                itemView.findViewById<TextView>(R.id.txt_empty_state)
                    .setBackgroundResource(R.drawable.bg_room_reserve)
                // The deposit and empty click listeners are cleared at the start of bind, so a
                // recycled view does not keep the listener of an earlier room in another state.
                itemView.findViewById<TextView>(R.id.txt_empty_state).setOnClickListener {
                    onItemClickListener!!.onClickRoomDeposite(room)
                }
            } else {
                // This is the fallback for every other room, and it is the only branch that routes
                // label taps to onClickRoomEmpty.
                itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                    "${getLanguageValue("LBL_EMPTY", "Đang trống ", itemView.context)}"
                itemView.findViewById<TextView>(R.id.txt_empty_state).setOnClickListener {
                    onItemClickListener!!.onClickRoomEmpty(room)
                }
                itemView.findViewById<TextView>(R.id.txt_empty_state)
                    .setBackgroundResource(R.drawable.bg_room_empty)
            }

            // Price shown in millions
            itemView.findViewById<TextView>(R.id.txt_price).text =
                "${
                    String.format(
                        "%.1f",
                        (room.price ?: 0) * 1.0 / 1000000
                    ).replace(".0", "")
                } tr"
            // A null renter count or bike count is shown as 0.
            itemView.findViewById<TextView>(R.id.txt_number_renter).text =
                " x ${room.numberRenters ?: 0}"
            itemView.findViewById<TextView>(R.id.txt_size).text =
                " ${room.size.toString()}${itemView.context.getString(R.string.m2)}"
            itemView.findViewById<TextView>(R.id.txt_number_vehicle).text =
                " x ${room.numberBike ?: 0}"

            // Only the first image is shown, and its stored path is appended to a fixed host. When
            // there are no images, the view is hidden with GONE so the row does not keep a blank
            // space.
            if (room.images != null && (room.images?.size ?: 0) > 0) {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                // Glide.with(itemView) ties the load to this view's lifecycle. Loading into the
                // same ImageView replaces any earlier request made for a recycled row.
                Glide.with(itemView)
                    .load("https://rooms.example" + room.images?.get(0))
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else {
                itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
            }
        }
    }

}

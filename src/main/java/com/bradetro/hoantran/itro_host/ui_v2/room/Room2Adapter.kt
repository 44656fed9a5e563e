/*
 * Binds each Room in arrayList to one row inflated from item_room_row. A tap on a row is passed to
 * the listener as the row's current position. Both the item count and the binding read arrayList
 * only.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * The room list in rows (the other mode of ListRoomBlockFragment, beside RoomAdapter's grid): name,
 * occupancy and price.
 */
class Room2Adapter(var arrayList: ArrayList<Room>, val arrayListCopy: ArrayList<Room>) :
    RecyclerView.Adapter<Room2Adapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_row, parent, false))
    }

    override fun getItemCount(): Int = arrayList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(arrayList[position])
        // The listener is looked up when the tap happens. adapterPosition gives the row's position
        // at that moment, not the one it had when bound, and it can be -1 while a layout update is
        // pending.
        holder.itemView.setOnClickListener { onItemClickListener?.onClick(holder.adapterPosition) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(room: Room) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.txt_name).text = room.name
            // With numberRenters 2 and maxRenters 4 the text is the live-in label followed by 2/4;
            // a null max shows as 0. A room with zero or null renters shows the empty label.
            itemView.findViewById<TextView>(R.id.txt_empty_state).text =
                if ((room.numberRenters ?: 0) > 0) {
                    "${getLanguageValue("LBL_LIVE_IN", "Đang ở", context)} ${room.numberRenters}/${room.maxRenters ?: 0}"
                } else {
                    getLanguageValue("LBL_EMPTY", "Đang trống ", context)
                }
            // A null price is formatted as 0.
            itemView.findViewById<TextView>(R.id.txt_price).text = Toolbox.formatNumber((room.price ?: 0).toLong())
        }
    }

    interface OnItemClickListener {
        fun onClick(positionRoom: Int)
    }
}

/*
 * Lists rooms by name and reports the tapped Room to onClickListener, if one is set.
 */
package com.bradetro.hoantran.itro_host.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room

/**
 * The list is held as given, and the adapter never changes it.
 */
class SelectRoomAdapter(private val rooms: List<Room>) :
    RecyclerView.Adapter<SelectRoomAdapter.ViewHolder>() {
    var onClickListener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_room, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = rooms[position]

        if (room.name != null) {
            holder.txtNameRoom.text = room.name
        }
        // The listener is replaced on each bind, so it captures the room at this position.
        // onClickListener is read at tap time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onClickListener?.onClick(room)
            }
        })

    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNameRoom: TextView
        init {
            // The text view is looked up once per holder and reused on every later bind.
            txtNameRoom = itemView.findViewById(R.id.txtNameRoom)

        }
    }

    interface OnClickListener {
        fun onClick(room: Room)
    }
}

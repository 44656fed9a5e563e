/*
 * Applies a room picked in the dialog. It stores the room id and shows the room name, then reloads
 * the tenants filtered by the kept hostel and the new room.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment

class RoomSelectedListener internal constructor(private val owner: RoomClickListener) : SelectRoomFragment.OnRoomSelectListener {
        override fun onSelected(room: Room) {
            owner.fragment.roomId = room.id
            owner.fragment.requireView().findViewById<TextView>(R.id.txt_room).text = room.name
            owner.fragment.viewModel.getListTenant(true, owner.fragment.hostelId, owner.fragment.roomId)
        }
    }

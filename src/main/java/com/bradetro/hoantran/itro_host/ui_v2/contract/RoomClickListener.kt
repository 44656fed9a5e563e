/*
 * Opens a room picker for the hostel already chosen, then stores the picked room's id in roomId
 * and its name in txt_room. It depends on HostelClickListener having set hostelId first.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomClickListener(private val fragment: AddTenantFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // hostelId 0 means no hostel yet, for example on a first click of the room field: a toast
        // asks for a hostel and no picker opens.
        if (fragment.hostelId == 0) {
            fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", fragment.requireActivity()))
            return
        }

        val selectRoomFragment = SelectRoomFragment.newInstance(fragment.hostelId, 1)
        selectRoomFragment.onRoomSelectListener = object : SelectRoomFragment.OnRoomSelectListener {
            override fun onSelected(room: Room) {
                // A null room id is stored as 0.
                fragment.roomId = room.id ?: 0
                val roomTextView = fragment.view!!.findViewById<TextView>(R.id.txt_room)
                roomTextView.text = room.name
            }
        }
        selectRoomFragment.show(fragment.childFragmentManager, null)
    }
}

/*
 * Serves both as the room field's click listener and as the receiver of SelectRoomFragment's
 * choice. A picked room's id and name are written straight back to CreateProblemFragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomClickListener(private val fragment: CreateProblemFragment) : View.OnClickListener,
    SelectRoomFragment.OnRoomSelectListener {
    override fun onClick(view: View?) {
        // The room picker lists the rooms of one hostel, so a hostel must be chosen first.
        val hostelId = fragment.hostelId
        if (hostelId == null) {
            fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST", "Vui lòng chọn nhà trước", fragment.requireActivity()))
            return
        }
        val dialog = SelectRoomFragment.newInstance(hostelId, SelectRoomFragment.TYPE_ALL)
        // The listener is set before show, so the choice comes back to onSelected here.
        dialog.onRoomSelectListener = this
        dialog.show(fragment.childFragmentManager, null)
    }

    override fun onSelected(room: Room) {
        // Only roomId and the label change; hostelId is left as it was.
        fragment.roomId = room.id
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = room.name
    }
}

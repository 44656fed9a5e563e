/*
 * Opens the room picker for the chosen hostel and stores the chosen room on the vehicle form.
 * Choosing a room clears the previous tenant and asks the view model for the new room's renters.
 * The listener acts as both the click handler and the picker callback.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomClickListener(private val fragment: CreateVehicleFragment) : View.OnClickListener,
    SelectRoomFragment.OnRoomSelectListener {
    override fun onClick(view: View?) {
        val hostelId = fragment.hostelId
        // With no hostel chosen there are no rooms to list, so the user sees a toast and no picker
        // opens.
        if (hostelId == null) {
            fragment.toast(getLanguageValue("ALERT_SELECT_HOSTEL", "Vui lòng chọn nhà", fragment.requireActivity()))
            return
        }
        // Only rooms with tenants can own a vehicle.
        val dialog = SelectRoomFragment.newInstance(hostelId, SelectRoomFragment.TYPE_DANG_O)
        dialog.onRoomSelectListener = this
        dialog.show(fragment.childFragmentManager, null)
    }

    override fun onSelected(room: Room) {
        fragment.roomId = room.id
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = room.name
        // The tenant picker lists the new room's tenants.
        fragment.tenantId = null
        fragment.requireView().findViewById<TextView>(R.id.txt_tenant).text = ""
        // Requests the renters of the new room, using 0 when the room has no id; the fragment's
        // tenants list is not changed here.
        fragment.viewModel.getListRenter(room.id ?: 0)
    }
}

/*
 * Opens the hostel picker for the vehicle form and writes the chosen hostel back onto the
 * fragment. The listener registers itself as the picker's callback, so the choice arrives in
 * onSelected.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

class HostelClickListener(private val fragment: CreateVehicleFragment) : View.OnClickListener,
    SelectHostelFragment.OnHostelSelectListener {
    override fun onClick(view: View?) {
        val dialog = SelectHostelFragment.newInstance(false)
        dialog.onHostelSelectListener = this
        dialog.show(fragment.childFragmentManager, null)
    }

    /**
     * Stores the hostel id and shows its name. It then clears the room, the tenant and the cached
     * tenants, which RoomClickListener and TenantClickListener read later.
     */
    override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
        fragment.hostelId = hostelId
        fragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
        // Room and tenant belonged to the previous hostel.
        fragment.roomId = null
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = ""
        fragment.tenantId = null
        fragment.tenants.clear()
        fragment.requireView().findViewById<TextView>(R.id.txt_tenant).text = ""
    }
}

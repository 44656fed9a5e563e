/*
 * Applies a hostel picked in the dialog to the notification screen. It stores the id and shows the
 * name, then clears any earlier room choice and reloads the tenant list for the new filter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

class HostelSelectedListener internal constructor(private val owner: HostelClickListener) :
        SelectHostelFragment.OnHostelSelectListener {
        override fun onSelected(id: Int?, name: String?, type: Int?, hostel: Hostel?) {
            owner.fragment.hostelId = id
            owner.fragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
            // A new hostel invalidates the previously chosen room
            owner.fragment.roomId = null
            owner.fragment.requireView().findViewById<TextView>(R.id.txt_room).text = ""
            // This runs after roomId is set to null, so the reload is filtered by hostel only.
            owner.fragment.viewModel.getListTenant(true, owner.fragment.hostelId, owner.fragment.roomId)
        }
    }

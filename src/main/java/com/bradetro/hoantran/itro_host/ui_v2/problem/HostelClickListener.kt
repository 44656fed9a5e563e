/*
 * Opens the hostel picker from the problem form. On a selection it stores the hostel id and name
 * on the fragment and clears the room.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

class HostelClickListener(private val fragment: CreateProblemFragment) : View.OnClickListener,
    SelectHostelFragment.OnHostelSelectListener {
    override fun onClick(view: View?) {
        val dialog = SelectHostelFragment.newInstance(false)
        // This object also receives the selection, so the click and its result are handled in one
        // place.
        dialog.onHostelSelectListener = this
        // The child fragment manager ties the dialog to the problem form.
        dialog.show(fragment.childFragmentManager, null)
    }

    override fun onSelected(hostelId: Int?, name: String?, type: Int?, hostel: Hostel?) {
        fragment.hostelId = hostelId
        fragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
        // A new hostel invalidates the room picked for the previous one.
        fragment.roomId = null
        fragment.requireView().findViewById<TextView>(R.id.txt_room).text = ""
    }
}

/*
 * Shows a work place list as a dialog in the fragment's child fragment manager and copies the
 * tapped place's title into tvWorkPlace and its id into workPlaceId.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWorkPlaceFragment

class WorkPlaceClickListener(private val fragment: AddTenantFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listWorkPlaceFragment = ListWorkPlaceFragment()
        listWorkPlaceFragment.listener = object : ListWorkPlaceFragment.SelectMonthListener {
            override fun onPlaceClick(place: WorkPlaceResponse) {
                // view!! throws if the fragment has no view when a place is tapped.
                val tvWorkPlace = fragment.view!!.findViewById<TextView>(R.id.tvWorkPlace)
                tvWorkPlace.text = place.title
                fragment.workPlaceId = place.id
            }
        }
        listWorkPlaceFragment.show(fragment.childFragmentManager, null)
    }
}

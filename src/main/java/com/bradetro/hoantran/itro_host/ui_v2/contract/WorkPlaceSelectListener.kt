/*
 * Receives the place chosen in ListWorkPlaceFragment through its SelectMonthListener interface,
 * then shows the place's title on tvWorkPlace and stores its id in workPlaceId.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.WorkPlaceResponse
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListWorkPlaceFragment

class WorkPlaceSelectListener internal constructor(private val owner: ChooseWorkPlaceClickListener) :
    ListWorkPlaceFragment.SelectMonthListener {
    override fun onPlaceClick(place: WorkPlaceResponse) {
        owner.fragment.requireView().findViewById<TextView>(R.id.tvWorkPlace).text = place.title
        owner.fragment.workPlaceId = place.id
    }

}

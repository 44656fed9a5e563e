/*
 * Handles a multi-province choice by replacing the form's region ids and rebuilding the location
 * label from the chosen names.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment

internal class LocationMultipleSelectListener(private val fragment: RegistrationFragment) :
    ListProvinceFragment.OnMultipleProvinceSelectListener {
    override fun onSelected(provinces: ArrayList<Province>) {
        fragment.regions.clear()
        fragment.requireView().findViewById<TextView>(R.id.txt_location).text = ""
        // Each name gets ", " appended, so picking A then B shows "A, B, "; a null id is stored as
        // an empty string.
        provinces.forEach {
            fragment.requireView().findViewById<TextView>(R.id.txt_location).text =
                "${fragment.requireView().findViewById<TextView>(R.id.txt_location).text.toString()}${it.name}, "
            fragment.regions.add(it.provinceid ?: "")
        }

    }

}

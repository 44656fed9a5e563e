/*
 * Handles a single-province choice: regions is cleared so it holds exactly one id, and the
 * location label shows that province's name; a null id is stored as an empty string.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Province
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment

internal class LocationSingleSelectListener(private val fragment: RegistrationFragment) :
    ListProvinceFragment.OnProvinceSelectListener {
    override fun onSelected(province: Province) {
        fragment.regions.clear()
        fragment.requireView().findViewById<TextView>(R.id.txt_location).text = province.name
        fragment.regions.add(province.provinceid ?: "")
    }

}

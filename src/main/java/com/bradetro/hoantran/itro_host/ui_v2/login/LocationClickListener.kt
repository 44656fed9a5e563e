/*
 * Opens the province picker when the location field is tapped, choosing single select when the
 * fragment's type is 2 and multiple select otherwise, and wires both selection listeners back to
 * the registration form.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ListProvinceFragment

internal class LocationClickListener(private val fragment: RegistrationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other type, including null, gets multiple selection.
        val listProvinceFragment = if(fragment.type == 2) ListProvinceFragment.newInstance(ListProvinceFragment.TYPE_SINGLE)
        else  ListProvinceFragment.newInstance(ListProvinceFragment.TYPE_MULTIPLE)
        listProvinceFragment.setOnMultipleProvinceSelectListener(LocationMultipleSelectListener(fragment))
        listProvinceFragment.setOnProvinceSelectListener(LocationSingleSelectListener(fragment))
        listProvinceFragment.show(fragment.childFragmentManager, null)
    }

}

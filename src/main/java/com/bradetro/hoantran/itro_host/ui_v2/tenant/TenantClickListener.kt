/*
 * Opens a chooser over the fragment's cached tenants and stores the chosen tenant's id. A room
 * must be chosen first, because the tenants come from that room. The listener receives the choice
 * through SelectFragment.OnSelectListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.widget.SelectFragment

class TenantClickListener(private val fragment: CreateVehicleFragment) : View.OnClickListener,
    SelectFragment.OnSelectListener {
    override fun onClick(view: View?) {
        // Without a room there is no tenant list to show, so the user gets a toast instead of a
        // dialog.
        if (fragment.roomId == null) {
            fragment.toast(getLanguageValue("LBL_ALERT_SELECT_ROOM", "Vui lòng chọn phòng", fragment.requireActivity()))
            return
        }
        val dialog = SelectFragment.newInstance(
            fragment.tenants,
            getLanguageValue("LBL_PLEASE_CHOOSE_TENANT", "Vui lòng chọn khách thuê", fragment.requireActivity())
        )
        dialog.onSelectListener = this
        dialog.show(fragment.childFragmentManager, null)
    }

    override fun onSelected(position: Int, name: String?) {
        // The position indexes fragment.tenants, the same list the dialog was built from; the
        // stored id is whatever getIdSelect returns for that entry.
        fragment.tenantId = fragment.tenants[position].getIdSelect()
        fragment.requireView().findViewById<TextView>(R.id.txt_tenant).text = name
    }
}

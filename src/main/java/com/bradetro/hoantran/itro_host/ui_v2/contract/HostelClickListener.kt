/*
 * Opens a hostel picker as a dialog in the fragment's child fragment manager and, on selection,
 * writes the chosen id into hostelId and the name into txt_hostel. RoomClickListener reads that
 * hostelId, so this pick comes before any room choice.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment

class HostelClickListener(private val fragment: AddTenantFragment) : View.OnClickListener  {
    override fun onClick(v: View?) {
        val selectHostelFragment = SelectHostelFragment.newInstance(HostelDetail.BAO_PHONG, false)
        selectHostelFragment.onHostelSelectListener = object : SelectHostelFragment.OnHostelSelectListener {
            override fun onSelected(hostelId: Int?, hostelName: String?, hostelType: Int?, hostel: Hostel?) {
                // A null id becomes 0, which RoomClickListener treats as no hostel chosen.
                fragment.hostelId = hostelId ?: 0
                // view!! throws if the fragment has no view when the selection arrives.
                val hostelTextView = fragment.view!!.findViewById<TextView>(R.id.txt_hostel)
                hostelTextView.text = hostelName
            }
        }
        selectHostelFragment.show(fragment.childFragmentManager, null)
    }
}

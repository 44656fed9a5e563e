/*
 * Applies a hostel picked in SelectHostelFragment. It stores the hostel's id and type, resets the
 * room choice and shows or hides the bed rows. It then sets the invoice-day spinner and asks for
 * the new hostel's fees.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.util.PrefUtilRoom

class HostelSelectListener internal constructor(private val owner: ChooseHostelClickListener) :
    SelectHostelFragment.OnHostelSelectListener {
    override fun onSelected(hostelId_: Int?, name: String?, type: Int?, hostel: Hostel?) {
        owner.fragment.hostelId = hostelId_
        owner.fragment.requireView().findViewById<TextView>(R.id.txt_hostel).text = name
        owner.fragment.hostelType = type?:HostelDetail.BAO_PHONG
        owner.fragment.roomId = null
        owner.fragment.requireView().findViewById<TextView>(R.id.txt_room).text = ""
        // Bed rows are hidden only when type equals BAO_PHONG, and any other value, null included,
        // shows them.
        if (type != null && type == HostelDetail.BAO_PHONG) {
            owner.fragment.requireView().findViewById<LinearLayout>(R.id.bed_title).visibility = View.GONE
            owner.fragment.requireView().findViewById<TextView>(R.id.txt_bed).visibility = View.GONE
        } else {
            owner.fragment.requireView().findViewById<LinearLayout>(R.id.bed_title).visibility =
                View.VISIBLE
            owner.fragment.requireView().findViewById<TextView>(R.id.txt_bed).visibility =
                View.VISIBLE
        }
        // The same key is also cleared on close and after a successful save. In the spinner step,
        // dateMoney 5 gives index 4, and a null hostel or dateMoney gives 31, index 30.
        PrefUtilRoom.delete(owner.fragment.requireActivity(), "itrohostandroid1")
        // spinner entries start at day 1, so the index is one less than the day
        owner.fragment.requireView().findViewById<Spinner>(R.id.txt_date_create_invoice)
            .setSelection((hostel?.dateMoney ?: 31) - 1)
        // The fee list is emptied and the adapter refreshed before getListFee is asked about the
        // new hostel, and 0 is sent when hostelId is null.
        owner.fragment.services.clear()
        owner.fragment.adapter.notifyDataSetChanged()
        owner.fragment.viewModel.getListFee(owner.fragment.hostelId ?: 0)
    }

}

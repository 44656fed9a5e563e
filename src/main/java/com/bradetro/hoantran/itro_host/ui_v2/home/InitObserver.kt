/*
 * Drives the home screen's setup prompt from the hostel list. It finds the earliest missing setup
 * step, shows a getLanguageValue message for it and points btn_create at the matching create
 * listener. Once every hostel has rooms, services and contracts, it hides the prompt instead. Each
 * listener keeps this observer so it can reach the fragment and its view model, and their success
 * callbacks refetch hostels, which can run this method again.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class InitObserver(val fragment: HomeFragment) : Observer<List<Hostel>> {
    override fun onChanged(t: List<Hostel>) {
        // Both views are shown again on every change because the fully set-up branch hides them;
        // without this reset, a later list with a gap would leave the prompt invisible.
        fragment.view!!.findViewById<TextView>(R.id.txt_init_title).visibility = View.VISIBLE
        fragment.view!!.findViewById<LinearLayout>(R.id.view_init).visibility = View.VISIBLE
        // Set only by the contract check. The contract prompt is applied after the chain, and a
        // true value also skips the final all-set branch.
        var isCreateContract = false
        if (t.isEmpty()) {
            fragment.view!!.findViewById<TextView>(R.id.txt_init_content).text = getLanguageValue(
                "ALERT_QUICK_ACTION_NO_HOSTEL",
                "Bạn chưa tạo nhà nào để quản lý",
                fragment.requireActivity()
            )
            fragment.view!!.findViewById<TextView>(R.id.btn_create).setOnClickListener(
                CreateHostelClickListener(this)
            )
        } else if (t.any {
                it.numberRooms == 0
            }) {
            fragment.view!!.findViewById<TextView>(R.id.txt_init_content).text = getLanguageValue(
                "ALERT_QUICK_ACTION_NO_ROOM",
                "Bạn có nhà chưa tạo phòng nào",
                fragment.requireActivity()
            )
            fragment.view!!.findViewById<TextView>(R.id.btn_create).setOnClickListener(
                CreateRoomClickListener(this)
            )

        } else if (t.any {
                it.numberServices == 0
            }) {
            fragment.view!!.findViewById<TextView>(R.id.txt_init_content).text = getLanguageValue(
                "ALERT_QUICK_ACTION_NO_SERVICE_FEE",
                "Bạn có nhà chưa tạo phí dịch vụ nào",
                fragment.requireActivity()
            )
            fragment.view!!.findViewById<TextView>(R.id.btn_create).setOnClickListener(
                CreateServiceClickListener(this)
            )

        } else if (t.any {
                it.numberContracts == 0
            }) {
            isCreateContract = true
        }

        if (isCreateContract) {
            fragment.view!!.findViewById<TextView>(R.id.txt_init_content).text = getLanguageValue(
                "ALERT_QUICK_ACTION_NO_CONTRACT",
                "Bạn có nhà chưa tạo hợp đồng nào với khách thuê",
                fragment.requireActivity()
            )
            fragment.view!!.findViewById<TextView>(R.id.btn_create).setOnClickListener(
                CreateContractClickListener(this)
            )

        } else if (t.isNotEmpty() && t.none { item ->
                item.numberRooms == 0
                        || item.numberServices == 0
                        || item.numberContracts == 0
            }) {
            // Reached only when the list is non-empty and every hostel has non-zero rooms,
            // services and contracts, which is exactly the case where no earlier branch set a
            // prompt.
            fragment.view!!.findViewById<TextView>(R.id.txt_init_title).visibility = View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.view_init).visibility = View.GONE
            fragment.view!!.findViewById<TextView>(R.id.txt_init_content).text = getLanguageValue(
                "ALERT_QUICK_ACTION_ALL_DATE_SET",
                "Chúc mừng bạn đã khởi tạo dữ liệu đầy đủ",
                fragment.requireActivity()
            )
        }

    }
}

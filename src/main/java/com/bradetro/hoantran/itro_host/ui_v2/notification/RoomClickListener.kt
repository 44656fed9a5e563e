/*
 * Opens a room picker for the chosen hostel when tapped. If no hostel has been chosen yet, it
 * shows a localized toast instead.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class RoomClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (fragment.hostelId == null) {
                fragment.toast(getLanguageValue("LBL_CHOOSE_HOSTEL_FIRST",
                        "Vui lòng chọn nhà trước", fragment.requireActivity()))
                return
            }
            // The guard above returns when hostelId is null, so the ?: 0 fallback only turns the
            // nullable value into an Int.
            val dialog = SelectRoomFragment.newInstance(fragment.hostelId ?: 0, 3)
            dialog.onRoomSelectListener = RoomSelectedListener(this)
            dialog.show(fragment.childFragmentManager, null)
        }
    }

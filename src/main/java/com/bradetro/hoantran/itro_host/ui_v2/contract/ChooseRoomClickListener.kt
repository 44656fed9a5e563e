/*
 * Handles clicks on the contract form's room chooser: with no hostel set it only shows a localized
 * toast, otherwise it opens a room-picking dialog for that hostel whose selection comes back
 * through a RoomSelectListener built on this listener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * INTERNAL CLASS FOR SHOW SELECT ROOM DIALOG
 */
internal
class ChooseRoomClickListener(private val contract: CreateContractFragment) :
    View.OnClickListener {
    /**
     * Lets holders of this listener, such as that RoomSelectListener, reach the contract screen.
     */
    internal val fragment get() = contract

    override fun onClick(v: View) {
        if (contract.hostelId == null) {
            contract.toast(
                getLanguageValue(
                    "LBL_CHOOSE_HOSTEL_FIRST",
                    "Vui lòng chọn nhà trước",
                    contract.requireActivity()
                )
            )
        } else {
            val dialog: DialogFragment =
                SelectRoomFragment.newInstance(
                    contract.hostelId ?: 0,
                    2
                )
            (dialog as SelectRoomFragment).onRoomSelectListener =
                RoomSelectListener(
                    this
                )
            // The child fragment manager ties the dialog to the contract screen, and no tag is
            // given.
            dialog.show(contract.childFragmentManager, null)
        }
    }

}

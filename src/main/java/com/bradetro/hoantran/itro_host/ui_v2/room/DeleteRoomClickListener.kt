/*
 * Asks the user to confirm before deleting the room a RoomInfoFragment shows. Only the agree
 * button of the alert dialog acts: it asks the fragment's view model to delete the room by the
 * fragment's roomId.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class DeleteRoomClickListener(private val fragment: RoomInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.showAlertDialog(
            getLanguageValue("LBL_DELETE_ROOM", "Bạn có chắc chắn muốn xoá phòng này?", fragment.requireActivity()),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // This asks only for the deletion. The success reply comes later, and this
                    // listener does nothing with it.
                    fragment.viewModel.deleteRoom(fragment.roomId)
                }
            })
    }
}

package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View
import com.bradetro.hoantran.itro_host.util.switchFragment

/**
 * Opens the room form in edit mode; a saved edit reloads the room shown here.
 */
class UpdateRoomClickListener(private val fragment: RoomInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val form = CreateRoomFragment.newInstance(fragment.roomId)
        form.setOnCreateSuccessListener(object : CreateRoomFragment.OnCreateSuccessListener {
            override fun onSuccess() {
                fragment.viewModel.getRoomInfo(fragment.roomId)
            }
        })
        fragment.switchFragment(form, android.R.id.content)
    }
}

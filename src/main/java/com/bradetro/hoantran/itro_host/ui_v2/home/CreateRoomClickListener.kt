/*
 * On click, shows CreateRoomFragment over android.R.id.content. Its success callback, registered
 * before the switch, asks the home fragment's view model to fetch the hostel list again so the
 * home screen reflects the new room.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.room.CreateRoomFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class CreateRoomClickListener(private val observer: InitObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = CreateRoomFragment.newInstance()
        fragment.setOnCreateSuccessListener(object : CreateRoomFragment.OnCreateSuccessListener {
            override fun onSuccess() {
                observer.fragment.viewModel.getListHostel()
            }
        })
        observer.fragment.switchFragment(
            fragment,
            android.R.id.content
        )
    }
}

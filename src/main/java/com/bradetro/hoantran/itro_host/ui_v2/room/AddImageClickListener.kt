/*
 * Passes any click to RoomInfoFragment's cameraTask; the clicked view is ignored.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View

class AddImageClickListener(private val fragment: RoomInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.cameraTask()
    }
}

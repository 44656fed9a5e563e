/*
 * Handles a finished room deletion. On true it posts a sticky RoomEvent for the room lists, then
 * shows a localized success dialog whose button leaves the room's screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.eventbus.RoomEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import org.greenrobot.eventbus.EventBus

class DeleteSuccessObserver(private val fragment: RoomInfoFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        // Null and false are both ignored. Only a confirmed delete posts the event and opens the
        // dialog.
        if (success != true) return
        // The room lists reload on the sticky event, even those not attached yet.
        EventBus.getDefault().postSticky(RoomEvent("delete"))
        fragment.showSuccessDialog(
            getLanguageValue("LBL_SUCCESS", "Thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // The deleted room's detail screen closes.
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

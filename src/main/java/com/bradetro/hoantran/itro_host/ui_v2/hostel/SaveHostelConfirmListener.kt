/*
 * On confirmation, this notifies the fragment's onCreateSuccessListener, reached through the
 * owning CreateHostelSaveObserver. It then posts a sticky EventHostel("update") on the default
 * EventBus and goes back. Because the event is sticky, subscribers that register later still
 * receive it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import com.bradetro.hoantran.itro_host.eventbus.EventHostel
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import org.greenrobot.eventbus.EventBus

class SaveHostelConfirmListener internal constructor(private val listener: CreateHostelSaveObserver) :
    OnButtonClickListener {
    override fun onClick() {
        listener.fragment.onCreateSuccessListener?.onCreateSuccess()
        EventBus.getDefault().postSticky(
            EventHostel(
                "update"
            )
        )
        listener.fragment.activity?.onBackPressed()
    }
}

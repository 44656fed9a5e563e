/*
 * After UpdateRoomInvoiceFragment saves, notifies the activity's update listener, posts a sticky
 * "done" ActionEvent and finishes the activity, in the same way as CreateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import org.greenrobot.eventbus.EventBus

internal class UpdateSuccessListener(private val listener: EditBillClickListener) : UpdateRoomInvoiceFragment.OnUpdateListener {

    override fun onSuccess() {
        listener.activity.onInvoiceUpdateListener?.onUpdate()
        EventBus.getDefault().postSticky(ActionEvent("done"))
        listener.activity.finish()
    }
}

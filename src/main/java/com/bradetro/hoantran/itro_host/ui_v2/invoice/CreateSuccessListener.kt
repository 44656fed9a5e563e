/*
 * Runs after an invoice is re-created: it notifies the activity's update listener, posts a sticky
 * "done" ActionEvent, then finishes the detail activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import org.greenrobot.eventbus.EventBus

internal class CreateSuccessListener(private val listener: EditBillClickListener) : CreateInvoiceFragment1.OnCreateSuccessListener {
    override fun onSuccess() {
        listener.activity.onInvoiceUpdateListener?.onUpdate()
        EventBus.getDefault().postSticky(ActionEvent("done"))
        listener.activity.finish()
    }
}

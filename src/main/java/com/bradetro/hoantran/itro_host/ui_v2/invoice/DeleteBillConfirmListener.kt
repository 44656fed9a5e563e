/*
 * When the delete dialog is confirmed, asks the activity's view model to delete the bill whose id
 * is the activity's invoiceId.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

internal class DeleteBillConfirmListener(private val listener: DeleteBillClickListener) : OnButtonClickListener {

    override fun onClick() {
        listener.activity.viewModel.deleteBill(listener.activity.invoiceId)
    }
}

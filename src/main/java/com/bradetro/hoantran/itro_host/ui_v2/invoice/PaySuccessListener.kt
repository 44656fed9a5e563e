/*
 * After a payment succeeds, reloads both the detail data and the PDF for the current activity
 * type. The type decides what is reloaded: 1 the invoice id, 2 the invoice and contract ids, 3 the
 * month and contract, 4 the contract's unpaid bills. Any other type reloads nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

internal class PaySuccessListener(private val listener: PayClickListener) : PayFragment.OnPaySuccessListener {
    override fun onSuccess() {
        when(listener.activity.type) {
            1 -> {
                listener.activity.viewModel.getBillDetail(listener.activity.invoiceId)
                listener.activity.viewModel.getBillPDF(listener.activity.invoiceId, null)
            }
            2 -> {
                listener.activity.viewModel.getBillMonthDetail(listener.activity.invoiceId, listener.activity.contractId)
                listener.activity.viewModel.getBillMonthPDF(listener.activity.invoiceId, listener.activity.contractId, null)
            }
            3 -> {
                listener.activity.viewModel.getBillRoomAndService(listener.activity.month, listener.activity.contractId)
                listener.activity.viewModel.getBillRoomAndServicePDF(listener.activity.month, listener.activity.contractId, null)
            }
            4 -> {
                listener.activity.viewModel.callAPIGetBillUnpaid(listener.activity.contractId)
                listener.activity.viewModel.getBillUnpaidPDF(listener.activity.contractId, null)
            }
        }

        // The update listener is notified for every type, including types that reloaded nothing.
        listener.activity.onInvoiceUpdateListener?.onUpdate()
    }
}

/*
 * Runs when the invoice prompt is confirmed and asks the view model to generate the next invoice
 * for the fragment's contractId.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener

class GenerateInvoiceConfirmListener internal constructor(private val clickListener: GenerateInvoiceClickListener) :
    OnButtonClickListener {
    override fun onClick() {
        clickListener.detailFragment.viewModel.genNextInvoice(clickListener.detailFragment.contractId)
    }
}

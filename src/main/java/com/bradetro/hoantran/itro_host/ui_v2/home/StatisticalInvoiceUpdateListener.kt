/*
 * When the unpaid-invoice list reports an update, asks the home fragment's view model, reached
 * through the outer listener, to reload statistics.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListUnpaidInvoiceFragment

class StatisticalInvoiceUpdateListener(private val outer: UnpaidInvoiceClickListener) :
    ListUnpaidInvoiceFragment.OnInvoiceUpdateListener {
    override fun onUpdate() {
        outer.homeFragment.viewModel.getStatistic()
    }
}

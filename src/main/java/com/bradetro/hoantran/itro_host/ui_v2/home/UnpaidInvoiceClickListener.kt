/*
 * Opens the unpaid invoice list in the activity's content area on click, giving it a
 * StatisticalInvoiceUpdateListener built from this listener, which exposes homeFragment publicly.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import com.bradetro.hoantran.itro_host.ui_v2.invoice.ListUnpaidInvoiceFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

class UnpaidInvoiceClickListener(val homeFragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listUnpaidInvoiceFragment = ListUnpaidInvoiceFragment.newInstance()
        listUnpaidInvoiceFragment.onInvoiceUpdateListener = StatisticalInvoiceUpdateListener(this)
        homeFragment.switchFragment(listUnpaidInvoiceFragment, android.R.id.content)
    }
}

/*
 * Opens PayFragment over the detail screen when the pay button is drawn at CLEAR alpha and a bill
 * is loaded. On success, PaySuccessListener reloads the activity's data.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import com.bradetro.hoantran.itro_host.util.switchFragment

internal class PayClickListener(val activity: InvoiceDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(v?.alpha != activity.CLEAR)
            return

        activity.bill?.let {bill->
            var fragment: PayFragment? = null
            // Type 1 pays a single bill by id. Types 2 to 4 pay every id in bill.ids. Each passes
            // the remaining amount and the contract name.
            when(activity.type) {
                1 -> fragment = PayFragment.newInstance(bill.id?:0, bill.remain.toLong(), bill.contract?.name)
                // as? yields null when ids is not an ArrayList.
                2 -> fragment = PayFragment.newInstance(bill.ids as? ArrayList<Int>, bill.remain.toLong(), bill.contract?.name)
                3 -> fragment = PayFragment.newInstance(bill.ids as? ArrayList<Int>, bill.remain.toLong(), bill.contract?.name)
                4 -> fragment = PayFragment.newInstance(bill.ids as? ArrayList<Int>, bill.remain.toLong(), bill.contract?.name)
            }
            // For any other type, fragment stays null and nothing opens.
            fragment?.let {
                it.onPaySuccessListener = PaySuccessListener(this)
                activity.switchFragment(it, android.R.id.content)
            }
        }
    }
}

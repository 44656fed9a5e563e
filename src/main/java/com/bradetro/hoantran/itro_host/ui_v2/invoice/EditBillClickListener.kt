/*
 * Opens an editor for the bill shown in InvoiceDetailActivity. A button whose alpha is not CLEAR
 * counts as inactive, and the click then only shows a toast when the activity type is not 1.
 * Otherwise the bill's type picks the editor, and a success listener is attached that refreshes
 * and closes the activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

internal class EditBillClickListener(val activity: InvoiceDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if(v.alpha != activity.CLEAR) {

            if(activity.type != 1) {
                activity.toast(getLanguageValue("LBL_PAYMENT_SUCCESS","Bạn đang xem gộp các hóa đơn nên không thể sửa." +
                        "Bạn chỉ có thể sửa khi xem riêng từng hóa đơn", activity))
            }

            return
        }
        // A click before the bill has loaded does nothing.
        val bill = activity.bill ?: return

        if(bill.type == 2) {
            val fragment = CreateInvoiceFragment1.newInstance(bill.hostelName?:"", bill.roomId?:0, bill.roomName?:"", bill.contract?.id?:0, bill.user?:"", bill.dateAction?:"", bill.note?:"")
            fragment.onCreateSuccessListener = CreateSuccessListener(this)
            activity.switchFragment(fragment, android.R.id.content)
        }

        if(bill.type == 0 || bill.type == 1) {
            // Unit price is the first item's price, or 0 when items is null or empty. Other
            // nullable fields fall back to 0 or an empty string.
            val fragment = UpdateRoomInvoiceFragment.newInstance(bill.id?:0, bill.startDate?:"", bill.endDate?:"", if(bill.items.isNullOrEmpty()) 0 else bill.items?.get(0)?.price?:0, bill.discount?:0, bill.amount?:0)
            fragment.onUpdateListener = UpdateSuccessListener(this)
            activity.switchFragment(fragment, android.R.id.content)
        }
    }
}

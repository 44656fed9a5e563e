/*
 * Handles the delete button. When the button is active, it shows a confirmation dialog, and
 * DeleteBillConfirmListener issues the deletion on agreement.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class DeleteBillClickListener(val activity: InvoiceDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The button is only active while drawn at the CLEAR alpha
        if(v.alpha != activity.CLEAR)
            return

        // The confirm handler is given this listener so that it can reach the activity and its
        // view model.
        activity.showAlertDialog(getLanguageValue("LBL_DELETE_INVOICE","Bạn muốn xoá hoá đơn?", activity), getLanguageValue("LBL_AGREE","Đồng ý", activity), DeleteBillConfirmListener(this))
    }
}

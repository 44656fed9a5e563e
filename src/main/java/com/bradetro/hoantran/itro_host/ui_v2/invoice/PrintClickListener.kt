/*
 * Handles the print button by asking for confirmation, and PrintConfirmListener starts printing on
 * agreement. Unlike delete, edit and pay, this button has no alpha check.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class PrintClickListener(val activity:InvoiceDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showAlertDialog(getLanguageValue("LBL_PRINT_INVOICE","Bạn muốn in hoá đơn?", activity), getLanguageValue("LBL_AGREE","Đồng ý", activity), PrintConfirmListener(this))
    }
}

/*
 * Asks for confirmation before generating the next invoice. The message and the agree label are
 * looked up by language key with built-in fallback texts, and only confirming runs
 * GenerateInvoiceConfirmListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View

import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class GenerateInvoiceClickListener(val detailFragment: DetailContractFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        detailFragment.showAlertDialog(getLanguageValue("ALERT_GENERATE_NEXT_BILL", "Bạn có chắc chắn muốn sinh trước hóa đơn tiền nhà?", detailFragment.requireActivity()), getLanguageValue("LBL_AGREE", "Đồng ý", detailFragment.requireActivity()), GenerateInvoiceConfirmListener(this))
    }
}

/*
 * Asks for confirmation before leaving contract creation: a click shows an alert whose confirm
 * button is handled by CloseAlertConfirmListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class BackClickListener(val fragment: CreateContractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The listener gets this object so that, when the user agrees, it can reach the same
        // fragment.
        fragment.showAlertDialog(
            getLanguageValue(
                "LBL_CLOSE_ALERT",
                "Thao tác này sẽ hủy tất cả những thay đổi của bạn",
                fragment.requireActivity()
            ),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            CloseAlertConfirmListener(this)
        )
    }

}

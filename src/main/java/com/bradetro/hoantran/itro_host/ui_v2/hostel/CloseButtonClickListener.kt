/*
 * Handles a close click by showing a confirmation dialog. Its message and button label come from
 * getLanguageValue, with built-in fallback text. The host activity's onBackPressed is called only
 * from the dialog's confirm button.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class CloseButtonClickListener(private val fragment: CreateHostelFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showAlertDialog(
            getLanguageValue(
                "LBL_CLOSE_ALERT",
                "Thao tác này sẽ hủy tất cả những thay đổi của bạn",
                fragment.requireActivity()
            ),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // The activity is nullable here, so if the fragment is already detached when
                    // the button is tapped, the tap does nothing.
                    fragment.activity?.onBackPressed()
                }
            }
        )
    }
}

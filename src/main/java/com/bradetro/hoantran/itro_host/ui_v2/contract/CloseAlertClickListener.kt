/*
 * Guards leaving a screen: a click shows an alert with a localized message and agree label, and
 * only the agree button triggers back navigation on the host fragment's activity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class CloseAlertClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showAlertDialog(getLanguageValue("LBL_CLOSE_ALERT", "Thao tác này sẽ hủy tất cả những thay đổi của bạn", fragment.requireActivity())
            , getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity())
            ,object : OnButtonClickListener{
                override fun onClick() {
                    // The ?. call does nothing if the fragment is detached by the time the button
                    // is tapped.
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

/*
 * On click, a logged-in user starts a message about the hostel through the fragment's sendMessage,
 * but only once the hostel detail has loaded. With no stored user data, the click shows a
 * localized login-required alert whose button opens the login screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class MessageClickListener(val hostelFragment: HostelFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(PrefUtil.getDataUser(
                App.applicationContext()
            ) == null){
            hostelFragment.showAlertDialog(
                getLanguageValue("ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                    "Bạn cần đăng nhập để có thể thực hiện tính năng này",hostelFragment.requireActivity()),
                getLanguageValue("LBL_LOGIN","Đăng nhập",hostelFragment.requireActivity()), MessageLoginRedirectListener(this))
        } else if(hostelFragment.hostel != null) {
           hostelFragment.sendMessage()
        }
    }
}

/*
 * Opens the report screen for the hostel over the whole activity content when a user is logged in.
 * Otherwise it shows the localized login-required alert, whose button leads to LoginActivity.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment

class ReportClickListener(val hostelFragment: HostelFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(PrefUtil.getDataUser(
                App.applicationContext()
            ) == null){
           hostelFragment.showAlertDialog(
               getLanguageValue("ALERT_LOGIN_REQUIRED_FOR_FUNCTION",
                   "Bạn cần đăng nhập để có thể thực hiện tính năng này",hostelFragment.requireActivity()),
               getLanguageValue("LBL_LOGIN","Đăng nhập",hostelFragment.requireActivity()),ReportLoginRedirectListener(this))
        } else {
            // Unlike the message and review-list clicks, this does not wait for the hostel detail.
            // It needs only hostelId and the TYPE_HOSTEL report kind.
            val reportFragment = ReportFragment.newInstance(hostelFragment.hostelId, ReportFragment.TYPE_HOSTEL)
            hostelFragment.switchFragment(reportFragment, android.R.id.content)
        }
    }
}

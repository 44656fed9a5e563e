/*
 * Deletes the hostel only after confirmation: a click shows an alert with localized message and
 * agree-button text, and only the confirm callback passed to that alert starts the deletion.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class DeleteHostelClickListener(val hostelFragment: HostelFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        hostelFragment.showAlertDialog(getLanguageValue("ALERT_DELETE_INN",
            "Bạn muốn xoá nhà trọ này ?",hostelFragment.requireActivity()),
                 getLanguageValue("LBL_AGREE", "Đồng ý", hostelFragment.requireActivity()),
            DeleteHostelConfirmListener(this) )
    }
}

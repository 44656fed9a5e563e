package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.view.View

import com.bradetro.hoantran.itro_host.extensions.showAlertDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

// Asks the user to confirm before discarding the changes made on the create staff screen.
class CloseClickListener(val fragment: CreateStaffFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // requireActivity() throws if the fragment is detached when the click arrives. The
        // dialog's confirm action goes to ConfirmCloseListener, which receives this listener
        // rather than the fragment.
        fragment.showAlertDialog(getLanguageValue("LBL_CLOSE_ALERT", "Thao tác này sẽ hủy tất cả những thay đổi của bạn", fragment.requireActivity()),
            getLanguageValue("LBL_AGREE", "Đồng ý", fragment.requireActivity()),
            ConfirmCloseListener(this))
    }
}

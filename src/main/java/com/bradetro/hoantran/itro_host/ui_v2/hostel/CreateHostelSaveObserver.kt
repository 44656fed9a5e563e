/*
 * Watches a Boolean save result for the hostel-creation fragment. On true it shows a localized
 * success dialog whose button is handled by SaveHostelConfirmListener, and on false it does
 * nothing.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.Observer

import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class CreateHostelSaveObserver(val fragment: CreateHostelFragment) :
    Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        if (t) {
            fragment.showSuccessDialog(
                getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", fragment.requireActivity()),
                SaveHostelConfirmListener(this)
            )
        }
    }

}

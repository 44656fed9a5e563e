/*
 * Observes a Boolean save result. On true it shows a success dialog with localized text, or its
 * fallback, and a false value shows nothing. Tapping the dialog button notifies
 * onCreateSuccessListener and then goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

internal class SaveSuccessObserver(private val fragment: CreateHostelFragment) : Observer<Boolean> {
    override fun onChanged(onCreateSuccess: Boolean?) {
        if (onCreateSuccess!!) {
            fragment.showSuccessDialog(
                getLanguageValue(
                    "LBL_CREATE_INN_SUCCESS",
                    "Tạo nhà trọ thành công",
                    fragment.requireActivity()
                ),
                object : OnButtonClickListener {
                    override fun onClick() {
                        // Both calls use safe calls, so a missing listener or a detached activity
                        // is skipped without error.
                        fragment.onCreateSuccessListener?.onCreateSuccess()
                        fragment.activity?.onBackPressed()
                    }
                }
            )
        }
    }
}

/*
 * Shows a success dialog each time the update result emits a value, and the dialog's button runs
 * UpdateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class UpdateObserver(val fragment: DetailContractFragment) :
    Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        // Any non-null value, false included, shows the success dialog; only null is skipped.
        if (success != null) {
            fragment.showSuccessDialog(
                getLanguageValue(
                    "ALERT_UPDATE_SUCCESSFULLY",
                    "C\u1eadp nh\u1eadt th\u00e0nh c\u00f4ng", fragment.requireActivity()
                ),
                UpdateSuccessListener(this)
            )
        }
    }
}

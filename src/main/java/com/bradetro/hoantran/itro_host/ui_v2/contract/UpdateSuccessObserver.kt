/*
 * Reacts to an update result the same way the add observer does: a success dialog whose button
 * goes back, with onAddSuccessListener notified straight away.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class UpdateSuccessObserver(private val fragment: AddTenantFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        fragment.showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    fragment.activity?.onBackPressed()
                }
            })
        // Runs right after the dialog is shown, not when its button is tapped.
        fragment.onAddSuccessListener?.onSuccess()
    }
}

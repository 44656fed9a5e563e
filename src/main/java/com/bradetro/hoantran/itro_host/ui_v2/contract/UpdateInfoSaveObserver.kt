package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/**
 * Tells the owner of UpdateContractInfoFragment right away, and closes the form once the success
 * dialog is acknowledged.
 */
class UpdateInfoSaveObserver(private val fragment: UpdateContractInfoFragment) : Observer<Boolean>, OnButtonClickListener {
    override fun onChanged(t: Boolean?) {
        fragment.showSuccessDialog(getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", fragment.requireActivity()), this)
        fragment.onUpdateSuccessListener?.onSuccess()
    }

    override fun onClick() {
        fragment.activity?.onBackPressed()
    }
}

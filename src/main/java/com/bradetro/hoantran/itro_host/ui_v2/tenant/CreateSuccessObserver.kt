/*
 * Reacts to a finished vehicle creation by showing a success dialog. The dialog's OK button calls
 * the fragment's create listener, if one is set, and then goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class CreateSuccessObserver(private val fragment: CreateVehicleFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        // Only a true value opens the dialog; null and false are ignored.
        if (success != true) return
        fragment.showSuccessDialog(
            getLanguageValue("LBL_SUCCESS", "Thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    fragment.onCreateSuccessListener?.onSuccess()
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

/*
 * Reacts to a finished vehicle edit by showing an update success dialog. Its OK button calls the
 * fragment's create listener, if one is set, and then goes back, just as CreateSuccessObserver
 * does for a new vehicle.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class UpdateSuccessObserver(private val fragment: CreateVehicleFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        // Only true triggers the dialog; null and false leave the screen as it is.
        if (success != true) return
        fragment.showSuccessDialog(
            getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // An edit is reported through the same listener as a new vehicle.
                    fragment.onCreateSuccessListener?.onSuccess()
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

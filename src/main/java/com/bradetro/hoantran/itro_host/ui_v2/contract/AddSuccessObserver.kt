/*
 * Reacts to an add result by showing a success dialog whose button navigates back, and notifies
 * the fragment's onAddSuccessListener at once instead of waiting for the tap.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class AddSuccessObserver(private val fragment: AddTenantFragment) : Observer<Boolean> {
    /**
     * The emitted value is never read, so true, false or null all lead to the same dialog.
     */
    override fun onChanged(t: Boolean?) {
        fragment.showSuccessDialog(getLanguageValue("LBL_ADD_SUCCESS", "Thêm thành công", fragment.requireActivity()),
            object :
                OnButtonClickListener {
                override fun onClick() {
                    fragment.activity?.onBackPressed()
                }
            })
        fragment.onAddSuccessListener?.onSuccess()
    }
}

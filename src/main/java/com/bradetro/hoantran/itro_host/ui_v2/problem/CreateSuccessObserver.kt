/*
 * Reacts to a successful problem save by showing a success dialog. Its button notifies the
 * fragment's callback, broadcasts a refresh and closes the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import org.greenrobot.eventbus.EventBus

class CreateSuccessObserver(private val fragment: CreateProblemFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        // Null or false values never open the dialog.
        if (success != true) return
        fragment.showSuccessDialog(
            getLanguageValue("LBL_SUCCESS", "Thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // The callback runs first, while the fragment is still attached, before the
                    // back press closes it.
                    fragment.onCreateSuccessListener?.onSuccess()
                    // Every problem list reloads, including those not yet attached.
                    EventBus.getDefault().postSticky(ProblemEvent("refresh"))
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

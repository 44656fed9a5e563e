/*
 * Answers a successful problem update with a success dialog; null or false values are ignored.
 * Confirming the dialog notifies CreateProblemFragment's listener, posts a sticky refresh
 * ProblemEvent and goes back.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.eventbus.ProblemEvent
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import org.greenrobot.eventbus.EventBus

class UpdateSuccessObserver(private val fragment: CreateProblemFragment) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        if (success != true) return
        fragment.showSuccessDialog(
            getLanguageValue("ALERT_UPDATE_SUCCESSFULLY", "Cập nhật thành công", fragment.requireActivity()),
            object : OnButtonClickListener {
                override fun onClick() {
                    // The edit is reported through the same listener as a create.
                    fragment.onCreateSuccessListener?.onSuccess()
                    // The event is sticky, so a subscriber that registers after this post still
                    // receives it.
                    EventBus.getDefault().postSticky(ProblemEvent("refresh"))
                    // Goes back last, after the listener and the event have been sent.
                    fragment.activity?.onBackPressed()
                }
            })
    }
}

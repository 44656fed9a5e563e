/*
 * Reacts to a save result by re-enabling the save button, showing a success dialog, posting a
 * sticky ActionEvent and calling onCreateSuccessListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.Button
import androidx.lifecycle.Observer
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.eventbus.ActionEvent
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import org.greenrobot.eventbus.EventBus

internal class SaveSuccessObserver(val fragment: CreateContractFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // This runs for every emitted value, whether true, false or null, because t is never read.
        fragment.requireView().findViewById<Button>(R.id.btn_save).isEnabled = true
        fragment.showSuccessDialog(
            getLanguageValue(
                "LBL_ADD_SUCCESS",
                "Thêm thành công",
                fragment.requireActivity()
            ),
            SuccessDialogListener(this)
        )
        // Because it is sticky, the default EventBus keeps the event for subscribers that register
        // later.
        EventBus.getDefault().postSticky(ActionEvent("done"))
        fragment.onCreateSuccessListener?.onSuccess()
    }

}

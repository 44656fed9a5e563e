/*
 * On click, closes the dialog in the shared reference and opens a confirmation that names the
 * conversation. Send hands off to SendConfirmClickListener, which sends a confirm for the other
 * user, and Cancel closes it through DismissClickListener.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlin.jvm.internal.Ref

class ShowDialogClickListener(val activity: ChatActivity, val dialogRef: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The first dialog is cancelled before the new one is shown, so it is not left open
        // beneath the confirmation.
        dialogRef.element!!.cancel()
        // If the conversation is null, the message ends with the text "null".
        AlertDialog.Builder(activity)
            .setTitle(getLanguageValue("LBL_CONFIRM", "Xác nhận", activity))
            .setMessage(
                getLanguageValue(
                    "LBL_ITRO_SEND_MESSAGE",
                    "ITRO sẽ gửi tin nhắn xác nhận đến",
                    activity
                ) + " " + activity.conversation?.name
            )
            .setPositiveButton(
                activity.getString(R.string.label_send),
                SendConfirmClickListener(this)
            )
            .setNegativeButton(
                activity.getString(R.string.huy),
                DismissClickListener()
            )
            .create()
            .show()
    }
}

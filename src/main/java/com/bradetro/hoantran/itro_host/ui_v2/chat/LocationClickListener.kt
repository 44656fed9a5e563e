/*
 * Handles the send-location button in a chat. For a conversation that is not archived, it shows a
 * confirm dialog whose texts come from getLanguageValue by key. Agreeing passes this listener to
 * AgreeLocationClickListener, which reaches the activity through it to request permission, and the
 * negative button only cancels. For an archived conversation it shows a cannot-reply message
 * instead.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Conversation
import com.bradetro.hoantran.itro_host.util.Util
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class LocationClickListener(val activity: ChatActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {

        // The conversation must be set before the click, and its archive status alone decides
        // between the dialog and the message.
        if (activity.conversation!!.status != Conversation.STATUS_ARCHIVE) {
            AlertDialog.Builder(activity)
                .setTitle(getLanguageValue("LBL_CONFIRM", "Xác nhận", activity))
                .setMessage(
                    getLanguageValue(
                        "LBL_WANT_SUBMIT_LOCATION",
                        "Bạn muốn gửi vị trí hiện tại của mình?",
                        activity
                    )
                )
                .setPositiveButton(
                    getLanguageValue("LBL_AGREE", "Đồng ý", activity),
                    AgreeLocationClickListener(this)
                )
                .setNegativeButton(activity.getString(R.string.huy), CancelClickListener)
                .create()
                .show()
        } else {
            // Archived conversations get only this message, and no dialog or permission request
            // follows.
            Util.showMessenger(
                getLanguageValue(
                    "LBL_CANNOT_REPLY",
                    "Bạn không thể trả lời cuộc hội thoại này",
                    activity
                ),
                activity
            )
        }
    }
}

package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bradetro.hoantran.itro_host.ui_v2.hostel.ReportFragment
import com.bradetro.hoantran.itro_host.util.switchFragment

/**
 * "Report" in the chat's action dialog: closes the dialog and opens the report form for this
 * conversation.
 */
class ReportClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
        // The dialog's views run in a themed wrapper around the chat screen.
        var context: Context? = view?.context
        while (context is ContextWrapper && context !is ChatActivity) context = context.baseContext
        val activity = context as? ChatActivity ?: return
        activity.switchFragment(
            ReportFragment.newInstance(activity.conversationId, ReportFragment.TYPE_CONVERSATION),
            android.R.id.content
        )
    }
}

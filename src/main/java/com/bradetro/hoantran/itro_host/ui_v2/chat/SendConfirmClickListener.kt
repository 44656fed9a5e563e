package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.content.DialogInterface

class SendConfirmClickListener(val listener: ShowDialogClickListener) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        val listId = ArrayList<Int>()
        // A missing otherUserId is sent as 0 rather than skipped, so the list always has one entry.
        listId.add(listener.activity.otherUserId ?: 0)
        listener.activity.viewModel.sendConfirm(
            listener.activity.conversationId,
            listId
        )
        p0?.cancel()
    }
}

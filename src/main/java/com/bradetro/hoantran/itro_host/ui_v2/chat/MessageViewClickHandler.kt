/*
 * Accepts clicks on message views in the chat list and ignores them, so no message gets any
 * action.
 */
package com.bradetro.hoantran.itro_host.ui_v2.chat

import android.view.View
import com.bradetro.hoantran.itro_host.chatkit.messages.MessagesListAdapter
import com.bradetro.hoantran.itro_host.model.Message

class MessageViewClickHandler : MessagesListAdapter.OnMessageViewClickListener<Message> {
    override fun onMessageViewClick(view: View?, message: Message?) {

    }
}

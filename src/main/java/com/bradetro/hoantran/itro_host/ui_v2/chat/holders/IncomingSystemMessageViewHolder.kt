package com.bradetro.hoantran.itro_host.ui_v2.chat.holders

import android.view.View
import com.bradetro.hoantran.itro_host.chatkit.messages.MessageHolders
import com.bradetro.hoantran.itro_host.model.Message

/**
 * A system notice in the conversation: its text only, the same for both sides.
 */
open class IncomingSystemMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload)

package com.bradetro.hoantran.itro_host.manager

/**
 * Channel and event names shared with the chat server. Presence channels start with "presence-"
 * and private ones with "private-", as Pusher requires; events a client triggers itself start with
 * "client-".
 */
object PusherVariable {
    /** Everyone logged in joins this channel, so the server knows who is online. */
    const val ONLINE_PRESENCE_CHANNEL = "presence-online"
    /** Prefix; the conversation id is appended. Joined while the conversation is open. */
    const val READ_CONVERSATION_PRESENCE = "presence-read-conversation."
    const val TYPING_STATUS_CHANNEL = "private-typing-status"
    /** Prefix of the user's own channel; the user id is appended. */
    const val CHAT_CHANNEL = "chat."

    const val EVENT_CHAT = "chat"
    const val EVENT_ONLINE_STATUS = "online-status"
    const val EVENT_ON_TYPING_MESSAGE = "client-typing"
}

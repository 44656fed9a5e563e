package com.bradetro.hoantran.itro_host.manager

import com.bradetro.hoantran.itro_host.network.BuildConfig
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.connection.ConnectionState
import com.pusher.client.util.HttpAuthorizer

/**
 * Holds the one Pusher client of the app. Private and presence channels are authorised by the
 * backend with the stored login token; the chat channel is the logged-in user's own channel.
 */
class PusherManager private constructor() {

    private val client: Pusher = Pusher(
        PUSHER_KEY,
        PusherOptions().setCluster(PUSHER_CLUSTER).setUseTLS(true).setAuthorizer(TokenAuthorizer())
    )

    private var chatUserId: Int? = null

    /**
     * The client, connected on first use.
     */
    val pusher: Pusher?
        get() {
            if (client.connection.state == ConnectionState.DISCONNECTED) client.connect()
            return client
        }

    /**
     * The chat channel of the logged-in user, or null when nobody is logged in. After another
     * user logs in, the previous user's channel is left and the new one joined.
     */
    val channel: Channel?
        get() {
            val userId = PrefUtil.getDataUser(App.applicationContext())?.user?.id ?: return null
            val pusher = pusher ?: return null
            val previous = chatUserId
            if (previous != null && previous != userId) {
                pusher.unsubscribe(PusherVariable.CHAT_CHANNEL + previous)
            }
            chatUserId = userId
            val name = PusherVariable.CHAT_CHANNEL + userId
            return pusher.getChannel(name) ?: pusher.subscribe(name)
        }

    /**
     * Sends the stored token with every authorisation request, so a token obtained after the
     * client was built is used.
     */
    private class TokenAuthorizer : HttpAuthorizer(BuildConfig.BASEURL + "/broadcasting/auth") {
        override fun authorize(channelName: String?, socketId: String?): String {
            val token = PrefUtil.getDataUser(App.applicationContext())?.token
            setHeaders(mapOf("Authorization" to "Bearer $token", "Accept" to "application/json"))
            return super.authorize(channelName, socketId)
        }
    }

    companion object {
        private const val PUSHER_KEY = "app-key"
        private const val PUSHER_CLUSTER = "ap1"

        @get:JvmName("sharedInstance")
        val instance: PusherManager by lazy { PusherManager() }

        fun getInstance(): PusherManager = instance
    }
}

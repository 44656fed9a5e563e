/*
 * Logs a QuickBlox user in to chat for each start request. If the caller passed a PendingIntent,
 * the outcome goes back through it. Each request ends itself by its own start id once it is
 * answered. A request with no user is dropped without any reply, and a request made while chat is
 * already logged in is answered as a success at once.
 */
package com.bradetro.hoantran.itro_host.quickbloc.services

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.quickblox.chat.QBChatService
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.exception.QBResponseException
import com.quickblox.users.model.QBUser

/**
 * Logs the QuickBlox user in to chat, which calls need. When a PendingIntent is given, the result
 * goes back through it with result code 1002 and the extras "login_result" (Boolean) and
 * "login_error_message".
 */
class LoginService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The user arrives as the Serializable extra that start puts in; a missing extra gives
        // null here.
        val qbUser = intent?.getSerializableExtra(EXTRA_QB_USER) as QBUser?
        val pendingIntent = intent?.getParcelableExtra<PendingIntent>(EXTRA_PENDING_INTENT)
        if (qbUser == null) {
            // stopSelf(startId) stops the service only if no newer start has arrived since, so a
            // later request that is still logging in keeps it running.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val chatService = QBChatService.getInstance()
        if (chatService.isLoggedIn) {
            sendResult(pendingIntent, true, null)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // The login answers later through this callback, so stopSelf is called from there and not
        // here; the service stays up until the login succeeds or fails.
        chatService.login(qbUser, object : QBEntityCallback<Void> {
            override fun onSuccess(result: Void?, params: Bundle?) {
                sendResult(pendingIntent, true, null)
                stopSelf(startId)
            }

            override fun onError(exception: QBResponseException?) {
                sendResult(pendingIntent, false, exception?.message)
                stopSelf(startId)
            }
        })
        return START_NOT_STICKY
    }

    private fun sendResult(pendingIntent: PendingIntent?, success: Boolean, errorMessage: String?) {
        // With no PendingIntent, as from the two-argument start, nobody is waiting, so nothing is
        // sent.
        if (pendingIntent == null) return
        val result = Intent()
            .putExtra(EXTRA_LOGIN_RESULT, success)
            .putExtra(EXTRA_LOGIN_ERROR_MESSAGE, errorMessage)
        try {
            // The extras of this intent are filled into the PendingIntent's own intent, and result
            // code 1002 goes with them.
            pendingIntent.send(this, EXTRA_LOGIN_RESULT_CODE, result)
        } catch (e: PendingIntent.CanceledException) {
            // The screen that asked is gone.
        }
    }

    companion object {
        const val EXTRA_LOGIN_RESULT_CODE = 1002
        const val EXTRA_LOGIN_RESULT = "login_result"
        const val EXTRA_LOGIN_ERROR_MESSAGE = "login_error_message"
        private const val EXTRA_QB_USER = "qb_user"
        private const val EXTRA_PENDING_INTENT = "pending_intent"

        fun start(context: Context, qbUser: QBUser) {
            start(context, qbUser, null)
        }

        fun start(context: Context, qbUser: QBUser, pendingIntent: PendingIntent?) {
            val intent = Intent(context, LoginService::class.java)
            intent.putExtra(EXTRA_QB_USER, qbUser)
            intent.putExtra(EXTRA_PENDING_INTENT, pendingIntent)
            context.startService(intent)
        }
    }
}

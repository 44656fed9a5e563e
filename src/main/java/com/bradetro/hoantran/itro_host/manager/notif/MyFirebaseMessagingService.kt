/*
 * Turns Firebase Cloud Messaging pushes into system notifications whose tap opens a screen picked
 * from the push's data map. A notification is posted only when a push carries both a non-empty
 * data payload and a notification part. sendNotification chooses the target through
 * isAppInBackground: a foreground app gets a NotificationActivity or ChatActivity intent picked by
 * the "type" key, and a background app goes through SplashActivity with the values as strings.
 * That intent becomes a one-shot PendingIntent on the channel named by a string resource, and the
 * channel is created first on Android O and later. New tokens are only logged.
 */
package com.bradetro.hoantran.itro_host.manager.notif

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Pushes with only a notification part, or only data, post nothing: both checks below must
        // pass.
        val notification = remoteMessage.notification
        val data = remoteMessage.data
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            if (notification != null) {
                sendNotification(notification, data)
            }
        }

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification: " + remoteMessage.notification!!)
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: " + token)
        // sendRegistrationToServer only writes a log line, so the token goes nowhere else here.
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    private fun sendNotification(
        notification: RemoteMessage.Notification,
        data: Map<String, String>
    ) {
        // Set only in the numeric branch below, where it selects the target screen.
        var type:Int? = null
        var checkinType:Int? = null
        try {
            // A missing "type" gives 1, "3" gives 3, and a non-numeric value such as "MESSAGE"
            // throws NumberFormatException, which is caught and leaves checkinType null.
            checkinType = data["type"]?.toInt()?: 1
        } catch (e:Exception) {
            e.printStackTrace()
        }
        // A missing object_id gives 1; this parse is outside the try, so a non-numeric value
        // throws out of sendNotification.
        val extraContractId = data["object_id"]?.toInt() ?: 1
        val context: Context = this
        val intent = if (!isAppInBackground(context)){
            // Default target, carrying the contract id and checkinType; it survives only when the
            // override below is skipped or picks case 8.
            var callingIntent = NotificationActivity.getCallingIntent(context).apply {
                putExtra("id", extraContractId)
                putExtra("renew_contract", checkinType)
            }
            // The override needs both keys present; the value of "id" is never read.
            if (data != null && data["type"] != null && data["id"] != null) {
                // data is a Map<String, String>, so a non-numeric type takes this branch and the
                // integer codes below handle numeric ones.
                if (data["type"]?.toIntOrNull() == null) {
                    val action = data["type"]
                    // "MESSAGE" opens the chat for conversation_id, defaulting to 0; any other
                    // text opens NotificationActivity without the extras set above.
                    callingIntent = when (action) {
                        "MESSAGE" -> {
                            val extraMessageId = data["conversation_id"]?.toInt() ?: 0
                            ChatActivity.getCallingIntent(context, extraMessageId)
                        }
                        else -> NotificationActivity.getCallingIntent(context)
                    }
                }else{
                    type = data["type"]?.toInt()
                    // Example: type "8" and object_id "15" give NotificationActivity with id 15
                    // and renew_contract 8; type "4" opens chat; any other number drops the
                    // extras.
                    when(type) {
                        4 -> {
                            val extraMessageId:Int = data["conversation_id"]?.toInt() ?: 0
                            callingIntent = ChatActivity.getCallingIntent(context, extraMessageId)
                        }
                        8 -> {
                            // keeps the intent built above
                        }
                        else -> callingIntent = NotificationActivity.getCallingIntent(context)
                    }
                }
            }
            callingIntent
        }else {
            // SplashActivity reads them as the system tray hands a push's data: strings, the id
            // under object_id.
            Intent(context, SplashActivity::class.java).apply {
                // With a non-numeric type checkinType is null, so the "type" extra is a null
                // String.
                putExtra("object_id", extraContractId.toString())
                putExtra("type", checkinType?.toString())
            }


        }

        // PendingIntents are matched by intent target and action, not extras, so with request code
        // 0 FLAG_UPDATE_CURRENT lets a newer push overwrite the extras of an earlier pending one
        // to the same activity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0 /* Request code */,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The same id names both the builder's channel and the channel created below, so they must
        // stay in step.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A missing title or body is shown as empty text.
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(resources.getColor(R.color.colorPrimary))
            .setContentTitle(notification.title?: "")
            .setContentText(notification.body?: "")
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // repeating this on every message does not reset them.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new notification replace the one before.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * Returns false only when a process with foreground importance lists this package; on API 20
     * and below it checks the package of the top task's activity instead.
     */
    private fun isAppInBackground(context: Context): Boolean {
        var isInBackground = true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            // Reads only the most recent task, and a null top activity throws instead of
            // returning.
            val taskInfo = am.getRunningTasks(1)
            val componentInfo = taskInfo[0].topActivity

            if (componentInfo == null) {
                throw NullPointerException()

            } else if (componentInfo.packageName == context.packageName) {
                isInBackground = false
            }
        }
        return isInBackground
    }

    companion object {

        private val TAG = "MyFirebaseMessaging"
    }
}

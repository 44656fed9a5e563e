/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService and reads what it posts through
 * Robolectric's NotificationManager shadow. Each test takes the saved Intent of the posted
 * notification's content PendingIntent. It then checks that intent's target class or starts it, to
 * see which screen a tap reaches. The first test marks the app's process as cached, so the service
 * sees the app as in the background.
 */
package com.bradetro.hoantran.itro_host.manager.notif

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.notification.NotificationActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J106: a push with a notification shows it; its tap opens the chat for a message, else the
 * notifications, through the launcher when the app is in the background.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Builds a fresh service for each call. With shown, the bundle gets the notification keys
     * (title "iTro", body "Tin nhan moi"), and each given pair is added after them as a data
     * field.
     */
    private fun push(vararg data: Pair<String, String>, shown: Boolean = true) = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage(Bundle().apply {
            if (shown) { putString("gcm.n.e", "1"); putString("gcm.n.title", "iTro"); putString("gcm.n.body", "Tin nhan moi") }
            data.forEach { (k, v) -> putString(k, v) }
        }))

    private fun posted() = shadowOf(Programs.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun tappedWhileTheAppIsInTheBackgroundThePushOpensTheNotificationsThroughTheLauncher() {
        Programs.begin()
        Programs.signedIn(1)
        // Sets one running process for the app's package with IMPORTANCE_CACHED, which is what
        // routes this test's tap through the launcher.
        shadowOf(Programs.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = Programs.app.packageName; pkgList = arrayOf(Programs.app.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        push("type" to "7", "id" to "3", "object_id" to "3")
        val tap = shadowOf(posted().single().contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        // Starting the launcher with the tap intent must pass it on until NotificationActivity
        // opens.
        assertEquals(NotificationActivity::class.java, Programs.start(SplashActivity::class.java, tap).javaClass)
    }

    @Test
    fun aMessagePushOpensItsChatAndAnotherTypeTheNotifications() {
        Programs.begin()
        val me = Programs.signedIn(1).user!!.id!!
        val c = Backend.add("conversation", mapOf("name" to "Phong 101", "owner_id" to me))

        // A push without the notification keys carries only data and must post nothing.
        push("type" to "MESSAGE", "id" to "1", "conversation_id" to c["id"].toString(), shown = false)
        assertEquals(0, posted().size)

        push("type" to "MESSAGE", "id" to "1", "conversation_id" to c["id"].toString())
        val shown = posted().single()
        assertEquals("Tin nhan moi", shadowOf(shown).contentText)
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The tap intent alone has to be enough for ChatActivity to find the conversation and show
        // its name.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, tap).setup().get()
        Programs.settle(2)
        assertEquals("Phong 101", chat.findViewById<TextView>(R.id.txt_name)!!.text.toString())

        push("type" to "7", "id" to "3", "object_id" to "3")
        // single() still holds after a second shown push, so the later notification takes the
        // earlier one's place instead of adding one. No process is marked as background in this
        // test, and the tap targets NotificationActivity directly.
        assertEquals(NotificationActivity::class.java.name, shadowOf(posted().single().contentIntent).savedIntent.component!!.className)
    }
}

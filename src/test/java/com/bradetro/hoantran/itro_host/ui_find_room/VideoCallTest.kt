package com.bradetro.hoantran.itro_host.ui_find_room

import android.content.Intent
import android.provider.Settings
import com.bradetro.hoantran.itro_host.quickbloc.services.LoginService
import org.robolectric.Shadows.shadowOf
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.eventbus.CallEvent
import com.bradetro.hoantran.itro_host.quickbloc.SharedPrefsHelper
import com.bradetro.hoantran.itro_host.quickbloc.call.CallActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * J103: a call link (user id in a dynamic link) brings the landlord, signed in to QuickBlox by the
 * launcher, to the find-room screen, which asks and starts a video call (QuickBlox stand-in: no media).
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {
    @Test
    fun theLinkedUserIsCalledAfterTheLandlordAgrees() {
        Programs.begin()
        Programs.signedIn(1)
        PrefUtil.saveInt(Programs.app, "MODE", 1)
        Settings.Secure.putString(Programs.app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Programs.settle(1)
        // the chat login the launcher starts; its result comes back through createPendingResult,
        // which Robolectric does not make, so it is handed to the launcher as the system would
        Robolectric.buildService(LoginService::class.java, shadowOf(Programs.app).nextStartedService).create().startCommand(0, 1)
        Programs.settle(1)
        SplashActivity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(splash, 1002, 1002, Intent().putExtra("login_result", true))
        assertEquals(MainFindRoomActivity::class.java, Programs.follow(splash).javaClass)
        assertTrue(SharedPrefsHelper.getQbUser().id != null)

        // what SplashActivity does with a link that carries a user id
        EventBus.getDefault().postSticky(CallEvent("call"))
        val linked = Robolectric.buildActivity(MainFindRoomActivity::class.java,
            Intent(Programs.app, MainFindRoomActivity::class.java).putExtra("idUserCall", " 42 ")).setup().get()
        Programs.settle(1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val call = Programs.follow(linked)
        assertEquals(CallActivity::class.java, call.javaClass)
        assertTrue(Programs.texts(call.window.decorView).toString(), Programs.texts(call.window.decorView).any { it.contains("video") && it.contains("42") })
    }
}

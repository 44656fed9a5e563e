package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * J10: a landlord logs out from the home drawer, confirms, and is back at the login screen with nothing stored.
 * J9: a landlord whose session the server no longer refreshes is sent back to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun loggingOutFromTheDrawerEndsTheSession() {
        Programs.begin()
        Programs.signedIn(1)
        val main = Programs.start(SplashActivity::class.java)
        main.findViewById<View>(R.id.btn_menu)!!.performClick()
        repeat(20) { Screen.frame(main) }
        val rows = main.findViewById<RecyclerView>(R.id.rcv_menu)!!
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        Screen.frame(main)
        Screen.tap(rows, "Đăng xuất", 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok)!!.performClick()
        assertEquals(LoginActivity::class.java, Programs.follow(main).javaClass)
        assertNull(PrefUtil.getDataUser(Programs.app))
    }

    @Test
    fun aSessionThatCanNoLongerBeRefreshedReturnsToTheLogin() {
        Programs.begin()
        Programs.signedIn(1, phone = "0987654321")
        Backend.revokeTokens("0987654321")
        assertEquals(LoginActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }
}

package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J5, J6: the login screen hands Facebook and Zalo login to their sign-in services (Facebook's login screen,
 * the Zalo app), which can't be had here; their answers and the profile lookups stay theirs.
 */
@RunWith(RobolectricTestRunner::class)
class SocialLoginTest {
    private lateinit var login: LoginActivity

    @Before
    fun openLogin() {
        Programs.begin()
        PrefUtil.saveBoolean(Programs.app, "firstTime", false)
        login = Programs.start(SplashActivity::class.java) as LoginActivity
    }

    @Test
    fun facebookLoginOpensFacebooksLoginScreen() {
        login.findViewById<View>(R.id.btn_login_facebook)!!.performClick()
        val asked = shadowOf(login).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", asked.intent.component!!.className)
    }

    @Test
    fun zaloLoginAsksTheZaloApp() {
        login.findViewById<View>(R.id.btn_login_zalo)!!.performClick()
        val asked = shadowOf(login).nextStartedActivityForResult
        assertEquals(ZaloSDK.ACTION_LOGIN to ZaloSDK.REQUEST_CODE, asked.intent.action to asked.requestCode)
    }
}

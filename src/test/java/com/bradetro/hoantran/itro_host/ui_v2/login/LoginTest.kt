/*
 * Tests password login of a landlord. begin seeds the account with a far-off package. logIn starts
 * from the splash, checks that it lands on LoginActivity, types the phone and the given password,
 * and returns the activity the login button leads to.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.widget.Button
import android.widget.EditText
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J2: a landlord logs in with phone and password from the login screen that the launcher reaches (a wrong one is told so). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun begin() {
        Programs.begin()
        // With firstTime false, the splash goes straight to the login screen, which logIn asserts.
        PrefUtil.saveBoolean(Programs.app, "firstTime", false)
        Backend.addAccount("0912345678", "secret1", 1)
        Backend.setPackage("0912345678", "31/12/2099")
    }

    private fun logIn(password: String) = Programs.start(SplashActivity::class.java).run {
        assertEquals(LoginActivity::class.java, javaClass)
        findViewById<EditText>(R.id.edt_user)!!.setText("0912345678")
        findViewById<EditText>(R.id.edt_password)!!.setText(password)
        findViewById<Button>(R.id.btn_login)!!.performClick()
        Programs.follow(this)
    }

    @Test
    fun theRightPasswordOpensTheMainScreenAndKeepsTheAccount() {
        // The right password reaches MainActivity and stores the signed-in user with its phone.
        assertEquals(MainActivity::class.java, logIn("secret1").javaClass)
        assertEquals("0912345678", PrefUtil.getDataUser(Programs.app)!!.user!!.phone)
    }

    @Test
    fun aWrongPasswordStaysOnTheLoginScreen() {
        // A wrong password keeps LoginActivity, and the later check requires that no user is
        // stored.
        assertEquals(LoginActivity::class.java, logIn("wrong1").javaClass)
        assertEquals("Số điện thoại hoặc mật khẩu không đúng", ShadowToast.getTextOfLatestToast())  // the server's message, in the app's language
        assertNull(PrefUtil.getDataUser(Programs.app))
    }
}

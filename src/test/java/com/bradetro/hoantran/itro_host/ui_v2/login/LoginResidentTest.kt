package com.bradetro.hoantran.itro_host.ui_v2.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J8: in the resident program a tenant logs in with phone and password and reaches the tenant home; one who types
 * her phone without its leading 0 logs in with the code sent to it.
 */
@RunWith(RobolectricTestRunner::class)
class LoginResidentTest {
    /** The resident program's login screen, for a tenant who is a renter in a hostel of that name. */
    private fun loginOfTenantIn(hostelName: String, phone: String): Activity {
        Programs.begin()
        val hostel = Backend.add("hostel", mapOf("name" to hostelName))
        Backend.addAccount(phone, "secret1", 2)
        Backend.add("renter", mapOf("phone" to phone, "hostel_id" to hostel["id"]))
        return Programs.start(SplashResidentActivity::class.java)
    }

    @Test
    fun aTenantLogsInToTheTenantHome() {
        val login = loginOfTenantIn("Nha tro Hoa Binh", "0912345678")
        login.findViewById<EditText>(R.id.edt_user)!!.setText("0912345678")
        login.findViewById<EditText>(R.id.edt_password)!!.setText("secret1")
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        assertEquals(MainTenantActivity::class.java, Programs.follow(login).javaClass)
        assertEquals(2, PrefUtil.getDataUser(Programs.app)!!.user!!.type)
    }

    @Test
    fun aTenantTypingHerPhoneWithoutTheZeroLogsInByCode() {
        val login = loginOfTenantIn("Nha tro Song Hong", "0988112244")
        login.findViewById<View>(R.id.btn_login_phone)!!.performClick()
        Programs.settle(1)
        login.findViewById<EditText>(R.id.edt_phone)!!.setText("988112244")
        login.findViewById<View>(R.id.btn_request_code)!!.performClick()
        Programs.settle(1)
        login.findViewById<EditText>(R.id.edt_code)!!.setText(PhoneAuthProvider.getInstance().getSentCode("+84988112244"))
        assertEquals(MainTenantActivity::class.java, Programs.follow(login).javaClass)
        assertEquals("0988112244", PrefUtil.getDataUser(Programs.app)!!.user!!.phone)
    }

    @Test
    fun aTenantTypingHerPhoneWithTheZeroGetsTheCodeOnThatNumber() {
        val login = loginOfTenantIn("Nha tro Song Hong", "0988112244")
        login.findViewById<View>(R.id.btn_login_phone)!!.performClick()
        Programs.settle(1)
        login.findViewById<EditText>(R.id.edt_phone)!!.setText("0988112244")
        login.findViewById<View>(R.id.btn_request_code)!!.performClick()
        Programs.settle(1)
        assertNotNull(PhoneAuthProvider.getInstance().getSentCode("+84988112244"))  // the zero after +84 left out
    }
}

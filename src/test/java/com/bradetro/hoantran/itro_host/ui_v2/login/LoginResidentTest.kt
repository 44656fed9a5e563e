package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import android.widget.EditText
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J8: in the resident program a tenant logs in with phone and password and reaches the tenant home; one who types
 * her phone without its leading 0 logs in with the code sent to it.
 */
@RunWith(RobolectricTestRunner::class)
class LoginResidentTest {
    @Test
    fun aTenantLogsInToTheTenantHome() {
        Programs.begin()
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh"))
        Backend.addAccount("0912345678", "secret1", 2)
        Backend.add("renter", mapOf("phone" to "0912345678", "hostel_id" to hostel["id"]))
        val login = Programs.start(SplashResidentActivity::class.java)
        login.findViewById<EditText>(R.id.edt_user)!!.setText("0912345678")
        login.findViewById<EditText>(R.id.edt_password)!!.setText("secret1")
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        assertEquals(MainTenantActivity::class.java, Programs.follow(login).javaClass)
        assertEquals(2, PrefUtil.getDataUser(Programs.app)!!.user!!.type)
    }

    @Test
    fun aTenantTypingHerPhoneWithoutTheZeroLogsInByCode() {
        Programs.begin()
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Song Hong"))
        Backend.addAccount("0988112244", "secret1", 2)
        Backend.add("renter", mapOf("phone" to "0988112244", "hostel_id" to hostel["id"]))
        val login = Programs.start(SplashResidentActivity::class.java)
        login.findViewById<View>(R.id.btn_login_phone)!!.performClick()
        Programs.settle(1)
        login.findViewById<EditText>(R.id.edt_phone)!!.setText("988112244")
        login.findViewById<View>(R.id.btn_request_code)!!.performClick()
        Programs.settle(1)
        login.findViewById<EditText>(R.id.edt_code)!!.setText(PhoneAuthProvider.getInstance().getSentCode("+84988112244"))
        assertEquals(MainTenantActivity::class.java, Programs.follow(login).javaClass)
        assertEquals("0988112244", PrefUtil.getDataUser(Programs.app)!!.user!!.phone)
    }
}

package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import android.widget.EditText
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J8: in the resident program a tenant logs in with phone and password and reaches the tenant home. */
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
}

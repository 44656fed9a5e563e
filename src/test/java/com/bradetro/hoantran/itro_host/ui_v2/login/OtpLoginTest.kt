/*
 * Tests login by SMS code. enterCode runs the whole path each test needs: it seeds one landlord
 * account, starts from the splash, switches to phone login, requests a code for the phone, and
 * types the code after passing it through a transform. It then returns whichever fragment holds
 * the content area. An identity transform types the sent code. The tests then check the screen
 * reached, pick an account on the list, or register a tenant.
 */
package com.bradetro.hoantran.itro_host.ui_v2.login

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J3: logging in by phone: the code sent by SMS opens the account list, a wrong one keeps the code screen.
 * J4: on that list the user picks the landlord account of the phone and enters the app.
 * J7: a phone without a tenant account registers one from that list and enters room finding.
 */
@RunWith(RobolectricTestRunner::class)
class OtpLoginTest {
    private fun enterCode(code: (String) -> String): Fragment {
        Programs.begin()
        PrefUtil.saveBoolean(Programs.app, "firstTime", false)
        Backend.addAccount("0912345678", "secret1", 1)
        Backend.setPackage("0912345678", "31/12/2099")
        val login = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // The fragment is looked up afresh on each use because each step replaces the fragment in
        // the content area.
        fun screen() = login.supportFragmentManager.findFragmentById(android.R.id.content)!!
        login.findViewById<View>(R.id.btn_login_phone)!!.performClick()
        Programs.settle(1)
        screen().requireView().findViewById<EditText>(R.id.edt_phone)!!.setText("0912345678")
        screen().requireView().findViewById<View>(R.id.btn_request_code)!!.performClick()
        Programs.settle(1)
        // lastSentCode is the code the request just sent, and the transform decides what is typed
        // in its place.
        screen().requireView().findViewById<EditText>(R.id.edt_code)!!.setText(code(PhoneAuthProvider.getInstance().lastSentCode!!))
        Programs.settle(1)
        return screen()
    }

    @Test
    fun theSentCodeOpensTheAccountsOfThePhone() {
        // The identity transform types the right code, which must lead to the list of the phone's
        // accounts.
        assertEquals(ListAccountFragment::class.java, enterCode { it }.javaClass)
    }

    @Test
    fun theLandlordAccountPickedFromTheListEntersTheMainScreen() {
        val accounts = enterCode { it }
        val list = accounts.requireView()
        assertFalse(Programs.texts(list).contains("Quản lý"))  // the phone has no staff account
        Screens.tap(list, "Chủ nhà", 0)
        list.findViewById<View>(R.id.btn_login)!!.performClick()
        // The picked landlord account enters MainActivity and is stored as the signed-in user with
        // type 1.
        assertEquals(MainActivity::class.java, Programs.follow(accounts.requireActivity()).javaClass)
        assertEquals(1, PrefUtil.getDataUser(Programs.app)!!.user!!.type)
    }

    @Test
    fun aWrongCodeStaysOnTheCodeScreen() {
        // The transform always types something other than the sent code: a sent 123456 becomes
        // 000000, and a sent 000000 becomes 111111.
        assertEquals(OTPFragment::class.java, enterCode { if (it == "000000") "111111" else "000000" }.javaClass)
    }

    @Test
    fun aPhoneWithoutATenantAccountRegistersOneAndFindsRooms() {
        val accounts = enterCode { it }
        // The phone has no tenant account, so logging in as a tenant leads to RegistrationFragment
        // instead of a home screen.
        Screens.tap(accounts.requireView(), "Khách thuê", 0)
        accounts.requireView().findViewById<View>(R.id.btn_login)!!.performClick()
        Programs.settle(1)
        val form = accounts.requireActivity().supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertEquals(RegistrationFragment::class.java, form.javaClass)
        form.requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Lan")
        form.requireView().findViewById<EditText>(R.id.edt_password)!!.setText("secret2")
        form.requireView().findViewById<EditText>(R.id.edt_confirm_password)!!.setText("secret2")
        // Clicking the avatar opens the gallery, and pickInGallery answers it with the named image
        // file.
        Programs.pickInGallery(form.requireActivity(), "lan.jpg") { form.requireView().findViewById<View>(R.id.img_avatar)!!.performClick() }
        while (shadowOf(Programs.app).nextStartedActivity != null) Unit  // (the screens the picker started are not the program's)
        form.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        val home = Programs.follow(form.requireActivity())
        assertEquals(MainFindRoomTenantActivity::class.java, home.javaClass)
        // single fails unless exactly one type 2 account exists, which must be the one just
        // registered, holding the typed name and password.
        val tenant = Backend.records("account").single { it["type"] == 2 }
        assertEquals("Lan" to "secret2", tenant["name"] to tenant["password"])
        val tab = Programs.tab(home, R.id.navigation_account)  // its account tab shows the avatar it registered with
        // The account tab's avatar must load the address of the uploaded file, which ends in the
        // picked file's name.
        assertEquals("https://rental-app.example/files/1/lan.jpg", Programs.loaded(tab.requireView().findViewById(R.id.img_avatar)!!))
    }
}

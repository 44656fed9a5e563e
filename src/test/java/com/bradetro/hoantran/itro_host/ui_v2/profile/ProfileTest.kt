/*
 * Checks the profile and its sub-screens. Each test calls profile(), which signs in with a name
 * and referral code, then seeds a referral link, one referred user and a translation record. It
 * starts from the splash screen, stores the main screen in main and opens the profile. Sub-screens
 * are opened from the profile's buttons and found on main with Screens.find, settling after each
 * step. Results are read back from the stored account and refer records or from the screens.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui.fragment.ListUserReferedFragment
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.language.LanguageFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J107: the landlord's profile from the drawer: name, phone, package, referral link.
 * J108: the name changed on the edit screen. J109: the password changed, after a mismatch and a
 * wrong current one. J110: a referral code entered; the referred users listed.
 * J111: English chosen; it stays after a restart.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Set by profile(); each test reaches its sub-screens through it.
     */
    private lateinit var main: AppCompatActivity

    private fun profile(): View {
        Programs.begin()
        Programs.signedIn(1, fields = mapOf("name" to "Nguyen Van Chu", "refer_code" to "CHU01"))
        // The only account, the one just signed in, owns the seeded records.
        val me = Backend.records("account").single()["id"]
        Backend.add("refer-link", mapOf("content" to "https://app.example/?ref=CHU01", "owner_id" to me))
        Backend.add("refer", mapOf("name" to "Tran Van Gioi", "phone" to "0966666666", "owner_id" to me))
        // Vietnamese and English labels for two keys; the English value of MENU_CHAT is the tab
        // title the language test expects.
        Backend.add("trans", mapOf("MENU_CHAT" to mapOf("vi" to "Nhắn tin", "en" to "Chat"),
            "LBL_PROFILE" to mapOf("vi" to "Thông tin cá nhân", "en" to "Profile")))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.btn_profile)!!.performClick()
        Programs.settle(2)
        return Screens.find<ProfileFragment>(main).requireView()
    }

    /**
     * Reads a TextView's text by id; a missing view fails on !!.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theProfileShowsTheAccountItsPackageAndLinkAndTheEditedName() {
        val p = profile()
        assertEquals("Nguyen Van Chu", text(p, R.id.txt_name))
        assertEquals("090000001", text(p, R.id.txt_phone))
        assertEquals("Package 2", text(p, R.id.txt_package))
        assertEquals("31/12/2099", text(p, R.id.txt_end_date))
        assertEquals("https://app.example/?ref=CHU01", text(p, R.id.txt_link))
        val shown = Programs.texts(p)
        assertTrue(shown.toString(), shown.none { it in listOf("Email", "Address", "Birthday") })  // no e-mail, address or birthday: nothing in their place

        p.findViewById<View>(R.id.btn_update)!!.performClick()
        Programs.settle(1)
        val edit = Screens.find<UpdateProfileFragment>(main).requireView()
        // An empty name must be refused with the required-fields toast.
        edit.findViewById<EditText>(R.id.edt_name)!!.setText("")
        edit.findViewById<View>(R.id.btn_save)!!.performClick()
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.edt_name)!!.setText("Nguyen Van Chu Nha")
        edit.findViewById<View>(R.id.btn_save)!!.performClick()
        // Once saved, the account's stored name changes; the result dialog is then closed and the
        // profile should show the new name.
        Programs.settle(4)
        assertEquals("Nguyen Van Chu Nha", Backend.records("account").single()["name"])
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_close)!!.performClick()
        Programs.settle(2)
        assertEquals("Nguyen Van Chu Nha", text(Screens.find<ProfileFragment>(main).requireView(), R.id.txt_name))
    }

    @Test
    fun thePasswordChangesOnlyWithTheRightCurrentOneAndAMatchingConfirmation() {
        val p = profile()
        p.findViewById<View>(R.id.btn_change_pass)!!.performClick()
        Programs.settle(1)
        val dialog = Screens.find<ChangePasswordFragment>(main).requireView()
        // Fills current, new and confirmation fields, then saves; each call reuses the same
        // dialog.
        fun change(old: String, new: String, confirm: String) {
            dialog.findViewById<EditText>(R.id.edt_current_password)!!.setText(old)
            dialog.findViewById<EditText>(R.id.edt_new_password)!!.setText(new)
            dialog.findViewById<EditText>(R.id.edt_password_confirm)!!.setText(confirm)
            dialog.findViewById<View>(R.id.btn_save)!!.performClick()
            Programs.settle(2)
        }
        // A confirmation that differs from the new password is refused with this toast.
        change("secret1", "newpass1", "newpass2")
        assertEquals("Mật khẩu và xác nhận mật khẩu không trùng nhau", ShadowToast.getTextOfLatestToast())
        // A wrong current password leaves the stored password unchanged.
        change("wrong11", "newpass1", "newpass1")
        assertEquals("secret1", Backend.records("account").single()["password"])
        // Only the right current password with a matching confirmation is stored.
        change("secret1", "newpass1", "newpass1")
        assertEquals("newpass1", Backend.records("account").single()["password"])
    }

    @Test
    fun aReferralCodeIsSentAndTheReferredUsersAreListed() {
        val p = profile()
        p.findViewById<View>(R.id.btn_enter_refer_code)!!.performClick()
        Programs.settle(1)
        val code = Screens.find<AddCodeFragment>(main).requireView()
        code.findViewById<EditText>(R.id.edt_code)!!.setText("BAN02")
        code.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        // The entered code is expected on the last refer record.
        assertEquals("BAN02", Backend.records("refer").last()["refer_code"])

        p.findViewById<View>(R.id.btn_list_refered)!!.performClick()
        Programs.settle(2)
        val list = Programs.texts(Screens.find<ListUserReferedFragment>(main).requireView())
        // The referred user seeded in profile() should be listed by name and phone.
        assertTrue(list.toString(), list.containsAll(listOf("Tran Van Gioi", "0966666666")))
    }

    @Test
    fun englishChosenRestartsTheMainScreenInEnglishAndStaysSoAfterARestart() {
        val p = profile()
        p.findViewById<View>(R.id.tvChangeLanguage)!!.performClick()
        Programs.settle(1)
        Screens.find<LanguageFragment>(main).requireView().findViewById<View>(R.id.tvEnglish)!!.performClick()
        // Choosing English is expected to restart the main screen, which follow returns.
        val again = Programs.follow(main)
        fun chatTab(a: android.app.Activity) = a.findViewById<BottomNavigationView>(R.id.nav_view)!!.menu.findItem(R.id.navigation_chat).title.toString()
        assertEquals(MainActivity::class.java, again.javaClass)
        assertEquals("Chat", chatTab(again))
        // A new start from the splash screen still shows the English title, so the choice was
        // kept.
        assertEquals("Chat", chatTab(Programs.start(SplashActivity::class.java)))
    }
}

/*
 * Drives the landlord's settings screens through the drawer under Robolectric and checks what the
 * backend then stores. Each test first calls home, which runs Programs.begin, signs in account 1
 * and keeps its user id. It then seeds Backend records owned by that user before launching
 * SplashActivity, so the screens find them when they open. Screens.menu opens a drawer entry and
 * Screens.find returns the fragment shown. Programs.settle runs the work a tap starts, so it is
 * called before any toast or Backend.records is read.
 */
package com.bradetro.hoantran.itro_host.ui_v2.profile

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui.fragment.UpdateSignatureFragment
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J112: the landlord's general settings from the drawer, saved and shown again.
 * J113: the landlord signs for a hostel ticked in the list; the signature is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * Activity of the running test; it is lateinit, so it may be read only after Programs.start
     * has set it.
     */
    private lateinit var main: AppCompatActivity
    /**
     * Id of the signed-in user, written as owner_id on seeded records so that they belong to this
     * landlord.
     */
    private var me = 0

    private fun home() {
        Programs.begin()
        // The two !! make the test fail at once if signing in gives no user or no id.
        me = Programs.signedIn(1).user!!.id!!
    }

    @Test
    fun theSettingsSavedAreShownWhenOpenedAgain() {
        home()
        // Seeded before the app starts, so the settings screen reads these values when it opens;
        // flags 0, 1, 0 are expected on the switches as false, true, false.
        Backend.add("setting", mapOf("allow_renter_make_group" to 0, "allow_renter_view_hostel_group" to 1,
            "allow_renter_view_room_group" to 0, "money_unit" to 1, "owner_id" to me))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.menu(main, "general_setting", "Cài đặt", "Cài đặt chung")
        var s = Screens.find<SettingFragment>(main).requireView()
        assertEquals(listOf(false, true, false), listOf(R.id.switch_make_group, R.id.switch_view_hostel_group, R.id.switch_view_room_group)
            .map { s.findViewById<Switch>(it)!!.isChecked })
        // Flipping the first switch turns its 0 into 1, so the saved flags should read 1, 1, 0,
        // with money_unit left at 1.
        s.findViewById<Switch>(R.id.switch_make_group)!!.performClick()
        s.findViewById<View>(R.id.btn_save)!!.performClick()
        // The save runs as pending work; settle(2) lets it finish before the toast and the stored
        // record are read.
        Programs.settle(2)
        assertEquals("Cập nhật thành công", ShadowToast.getTextOfLatestToast())
        // single() also checks that saving changed the seeded record instead of adding a second
        // one.
        val kept = Backend.records("setting").single()
        assertEquals(listOf("1", "1", "0", "1"), listOf("allow_renter_make_group", "allow_renter_view_hostel_group",
            "allow_renter_view_room_group", "money_unit").map { kept[it].toString() })

        // Going back and opening the screen again checks that the switch state is read back into a
        // new fragment's view.
        main.onBackPressed(); Programs.settle(1)
        Screens.menu(main, "general_setting", "Cài đặt", "Cài đặt chung")
        s = Screens.find<SettingFragment>(main).requireView()
        assertTrue(s.findViewById<Switch>(R.id.switch_make_group)!!.isChecked)
    }

    @Test
    fun aSignatureIsSavedForTheTickedHostelAndNotWithoutOne() {
        home()
        Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh", "owner_id" to me))
        // Only the second hostel is kept, since its id is the one the signature must point at.
        val second = Backend.add("hostel", mapOf("name" to "Nha tro An Phu", "owner_id" to me))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.menu(main, "signature", "Cài đặt", "Chữ ký")
        val s = Screens.find<UpdateSignatureFragment>(main).requireView()
        val pad = s.findViewById<View>(R.id.signature_pad)!!
        // One base time for all events, so the strokes form one gesture with rising event times.
        val t = SystemClock.uptimeMillis()
        // Down, two moves and up, 50 ms apart, draw a line from (10, 5) to (150, 75), since y is x
        // / 2; this gives the pad content before done is pressed.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 150f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, x / 2, 0)) }
        s.findViewById<View>(R.id.btn_done)!!.performClick()
        Programs.settle(1)
        // Pressing done with no hostel ticked must show the pick-a-house toast and store no
        // signature.
        assertEquals("Vui lòng chọn nhà", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Backend.records("signature").size)

        val hostels = s.findViewById<ListView>(R.id.lv_hostel)!!
        // The row index is found by the item's text, so the list order does not matter; first
        // throws if the name is missing.
        val at = (0 until hostels.count).first { hostels.getItemAtPosition(it) == "Nha tro An Phu" }
        // performItemClick ticks the row as a user tap would, so the list's item listener runs.
        hostels.performItemClick(hostels.getChildAt(at), at, at.toLong())
        s.findViewById<View>(R.id.btn_done)!!.performClick()
        Programs.settle(2)
        val signed = Backend.records("signature").single()
        // The hostel field is found by key prefix and stripped of brackets, so it matches whether
        // the backend keeps a single id or a one-element list.
        assertEquals(second["id"].toString(), signed.entries.first { it.key.startsWith("hostel") }.value.toString().trim('[', ']'))
        // Only some stored value has to contain "/files/", so the name of the field holding the
        // uploaded file does not matter.
        assertTrue(signed.values.any { it.toString().contains("/files/") })
    }
}

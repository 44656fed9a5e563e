/*
 * A single Robolectric scenario for the landlord's viewing appointments. It seeds one hostel for
 * account 1, has a second signed-in account book a viewing through the network service, saves the
 * landlord's user data again, and adds a second appointment directly in Backend. It then opens the
 * list from the home tile and creates a third appointment through the form and its date dialog.
 * Finally it opens the seeker's appointment and deletes it, checking the screen texts and the
 * order of Backend's schedule-meeting records after each step.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.app.AlertDialog
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.click
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.has
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.tap
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.top
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * J27: the landlord's viewing appointments, from the main tile: listed (one a room seeker booked for its hostel, J26), one made for a
 * hostel, one opened and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListSeeHomeTest {
    @Test
    fun appointmentsAreListedMadeAndDeleted() {
        Programs.begin()
        val landlord = Programs.signedIn(1)
        val owner = landlord.user!!.id
        // The id stays as Any? and is cast to Number where the service call needs an Int.
        val hostel = Backend.add("hostel", mapOf("name" to "Nhà Hoa Sen", "owner_id" to owner))["id"]
        Programs.signedIn(2, "0922222222")  // a room seeker books a viewing of the hostel, as its form (SeeHomeFragment) sends it
        // blockingFirst waits for the call's first emission, so the meeting exists before the
        // landlord's screens load.
        NetworkModule.getService().createMeeting((hostel as Number).toInt(), null, "2026-12-20 09:00", "Anh Tuấn", "0922222222", "").blockingFirst()
        // Saves the landlord's user after the seeker's sign-in and before the home screen is
        // opened.
        PrefUtil.saveDataUser(landlord, Programs.app)
        Backend.add("schedule-meeting", mapOf("hostel_id" to hostel, "name" to "Chị Hà", "phone" to "0933333333", "schedule" to "2026-12-21 10:00", "owner_id" to owner))
        val a = HostelSteps.home()
        tap(a, "Lịch xem nhà")
        assertTrue(top(a) is ListSeeHomeFragment)
        assertTrue(has(a, "Khách Anh Tuấn đặt lịch hẹn xem nhà của bạn"))
        assertTrue(has(a, "Khách Chị Hà đặt lịch hẹn xem nhà của bạn"))

        click(a, R.id.ivPlus)
        assertTrue(top(a) is CreateSeeHomeFragment)
        click(a, R.id.txt_hostel)
        tap(a, "Nhà Hoa Sen")
        val form = top(a).requireView()
        form.findViewById<EditText>(R.id.edName)!!.setText("Bà Lan")
        form.findViewById<EditText>(R.id.edPhone)!!.setText("0944444444")
        click(a, R.id.tvDate)
        ((top(a) as DialogFragment).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Programs.settle(1)
        click(a, R.id.btn_save)
        assertEquals("Thành công", ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is ListSeeHomeFragment)
        assertTrue(has(a, "Khách Bà Lan đặt lịch hẹn xem nhà của bạn"))
        val made = Backend.records("schedule-meeting").last()
        // The stored hostel_id equals the id's text form, hence the string template.
        assertEquals(listOf("$hostel", "Bà Lan", "0944444444"), listOf(made["hostel_id"], made["name"], made["phone"]))

        tap(a, "Khách Anh Tuấn đặt lịch hẹn xem nhà của bạn")
        assertTrue(top(a) is DetailSeeHomeFragment)
        assertTrue(HostelSteps.shown(a).toString(), HostelSteps.shown(a).containsAll(listOf("Nhà Hoa Sen", "Anh Tuấn", "0922222222", "2026-12-20 09:00")))
        click(a, R.id.btnDelete)
        // Confirms the delete prompt, after which the list is on top again.
        HostelSteps.agree()
        assertTrue(top(a) is ListSeeHomeFragment)
        assertFalse(has(a, "Khách Anh Tuấn đặt lịch hẹn xem nhà của bạn"))
        assertTrue(has(a, "Khách Chị Hà đặt lịch hẹn xem nhà của bạn"))
        // Only the seeker's booking is gone, and the other two keep their insertion order.
        assertEquals(listOf("Chị Hà", "Bà Lan"), Backend.records("schedule-meeting").map { it["name"] })
    }
}

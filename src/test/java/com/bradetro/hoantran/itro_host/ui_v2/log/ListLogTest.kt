/*
 * Checks the landlord's activity log. Two log records are seeded, and the log is opened from the
 * drawer menu. Their descriptions must show with the braces removed, and tapping the hostel entry
 * must open HostelFragment for that hostel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.log

import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J125: the activity log from the drawer; a hostel's entry opens that hostel. */
@RunWith(RobolectricTestRunner::class)
class ListLogTest {
    @Test
    fun theLogListsWhatWasDoneAndAnEntryOpensItsHostel() {
        Programs.begin()
        val me = Programs.signedIn(1).user!!.id!!
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh", "owner_id" to me, "promotions" to emptyList<Any>()))
        Backend.add("log", mapOf("type" to "update-hostel", "object_id" to hostel["id"], "hostel_id" to hostel["id"],
            "desc" to "{Chu nha} sua nha {Nha tro Hoa Binh}", "owner_id" to me))
        // This entry has an object id but no hostel_id, so only the first entry is tied to the
        // seeded hostel.
        Backend.add("log", mapOf("type" to "create-contract", "object_id" to 77, "desc" to "{Chu nha} tao hop dong {Phong 101}", "owner_id" to me))
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.menu(main, "log", "Nhân viên", "Nhật ký hoạt động")
        val log = Screens.find<ListLogFragment>(main).requireView()
        val shown = Programs.texts(log)
        assertTrue(shown.toString(), shown.containsAll(listOf("Chu nha tao hop dong Phong 101", "Chu nha sua nha Nha tro Hoa Binh")))
        // The empty-list text must not show once entries exist.
        assertFalse(shown.contains("Không có dữ liệu"))

        Screens.tap(log, "Chu nha sua nha Nha tro Hoa Binh")
        // The hostel screen's hostelId argument must equal the seeded hostel's id, compared as
        // strings.
        assertEquals(hostel["id"].toString(), Screens.find<HostelFragment>(main).requireArguments().get("hostelId").toString())
    }
}

/*
 * Exercises the problems screens against records seeded through Backend, with every test running
 * under a tall-screen qualifier. seed() adds one hostel and one room and keeps both in h and r.
 * problem() adds a report-break record tied to them. problemsTab() signs in only if no account
 * exists, starts from the splash screen and switches to the problems tab. The tests move through
 * lists, details and dialogs with OpsUi by visible text or view id, then check the stored records.
 * Across the tests, status 0 lists under "Mới", 1 under "Đang xử lý" and 2 under "Hoàn thành".
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.app.Activity
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J96–J98: problems (reported breakdowns) by status, received, completed, deleted; a problem filed and edited; its detail and rating. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ProblemTest {
    /**
     * The hostel record added by seed(); its id ties the room and the problems to it.
     */
    private lateinit var h: Map<String, Any?>
    /**
     * The room record added by seed() inside hostel h.
     */
    private lateinit var r: Map<String, Any?>

    @Before
    fun seed() {
        Programs.begin()
        h = Backend.add("hostel", mapOf("name" to "Nha A"))
        r = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"]))
    }

    /**
     * The base fields come first and more is added after them, so a pair in more replaces a base
     * field with the same key; content is built from the title, which later detail checks match
     * exactly.
     */
    private fun problem(title: String, status: Int, vararg more: Pair<String, Any?>) = Backend.add("report-break",
        mapOf("hostel_id" to h["id"], "room_id" to r["id"], "title" to title, "content" to "Mo ta $title", "status" to status, "images" to emptyList<Any>()) + more)

    private fun problemsTab(): Activity {
        // Skips signing in when the test has already created an account, for example to set the
        // reporter before calling this.
        if (Backend.records("account").isEmpty()) Programs.signedIn(1)
        val main = Programs.start(SplashActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_trouble
        Programs.settle(2)
        return main
    }

    /**
     * Reads the stored status as text, so an Int or a Long 2 both give "2"; single fails if the id
     * is missing or repeated.
     */
    private fun status(p: Map<String, Any?>) = "${Backend.records("report-break").single { it["id"] == p["id"] }["status"]}"

    /** J96: a new problem is taken on (the badge counts the new ones; its detail tells when), then completed */
    @Test
    fun aNewProblemIsTakenOnThenCompleted() {
        // Status 0 makes it new, which the problems badge counts as 1.
        val p = problem("Hong voi nuoc", 0)
        val badge = problemsTab().findViewById<TextView>(R.id.tvNotifiReport)!!
        assertEquals("1", badge.text.toString())
        OpsUi.tap("Hong voi nuoc")
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().none { it in listOf("Sửa", "Xoá", "Tiếp nhận lúc", "Số sao đánh giá", "Nội dung đánh giá") })  // new: no tenant's buttons, taking on or rating
        // Taking it on moves it to status 1 and out of the new count, so the badge is expected to
        // hide once the dialog is closed.
        OpsUi.tapId(R.id.btn_processing)
        OpsUi.tapId(R.id.btn_close)
        assertEquals(View.GONE, badge.visibility)
        OpsUi.tap("Đang xử lý")
        OpsUi.tap("Hong voi nuoc")
        assertTrue(OpsUi.shown().contains("Tiếp nhận lúc"))
        val taken = (OpsUi.find { it.id == R.id.txt_processing_date } as TextView).text.toString()
        // Only the shape is checked, two digits/two digits/four digits then hh:mm, not the value.
        assertTrue(taken, Regex("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}").matches(taken))
        OpsUi.tapId(R.id.btn_finish)
        OpsUi.type(R.id.edt_comment, "Da thay voi moi")
        // Saving the finish form with a comment is expected to set status 2 and store the comment
        // as response_content.
        OpsUi.tapId(R.id.btn_save)
        assertEquals("2", status(p))
        assertEquals("Da thay voi moi", Backend.records("report-break").single { it["id"] == p["id"] }["response_content"])
        OpsUi.tapId(R.id.btn_close)
        OpsUi.tap("Hoàn thành")
        OpsUi.tap("Hong voi nuoc")
        // The completed detail's date field should show date_finish exactly as stored; single()
        // holds because this test made one problem.
        assertEquals(Backend.records("report-break").single()["date_finish"], (OpsUi.find { it.id == R.id.txt_processing_date } as TextView).text.toString())
        assertTrue(OpsUi.shown().contains("Đánh giá"))  // its fix not rated yet (J98)
    }

    /** J96 */
    @Test
    fun aProblemIsDeleted() {
        problem("Hong voi nuoc", 0)
        // A second problem is kept, so the check proves only the tapped one was removed.
        val keep = problem("Ro nuoc", 0)
        problemsTab()
        OpsUi.tap("Hong voi nuoc")
        OpsUi.tapId(R.id.btn_delete)
        // Deletion needs the confirmation's OK; afterwards the stored ids are exactly keep's id.
        OpsUi.tapId(R.id.btn_ok)
        assertEquals(listOf(keep["id"]), Backend.records("report-break").map { it["id"] })
    }

    /** J97, J98: the photo a problem is filed with shows in its detail, and the one it is finished with as its repair's */
    @Test
    fun aProblemsPhotoAndItsRepairsShowInItsDetail() {
        val main = problemsTab()
        // Starts a gallery pick by tapping row 0 of the image list on whichever form is open.
        fun pick(name: String) = Programs.pickInGallery(main, name) { Programs.row(OpsUi.find { it.id == R.id.rcv_image } as RecyclerView, 0).performClick() }
        // Lists the URL loaded into each item's image, one per adapter position, for the list with
        // the given id.
        fun photos(id: Int) = (OpsUi.find { it.id == id } as RecyclerView).let { l -> (0 until l.adapter!!.itemCount).map { Programs.loaded(Programs.row(l, it).findViewById(R.id.img)!!) } }
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "Hong cua"); OpsUi.type(R.id.edt_content, "Cua khong khoa duoc")
        OpsUi.tapId(R.id.txt_hostel); OpsUi.tap("Nha A")
        OpsUi.tapId(R.id.txt_room); OpsUi.tap("P101")
        // Picked on the filing form, so it belongs to the problem itself.
        pick("cua.jpg")
        OpsUi.tapId(R.id.btn_save); OpsUi.tapId(R.id.btn_close)
        OpsUi.tap("Hong cua")
        OpsUi.tapId(R.id.btn_processing); OpsUi.tapId(R.id.btn_close)
        OpsUi.tap("Đang xử lý"); OpsUi.tap("Hong cua")
        OpsUi.tapId(R.id.btn_finish)
        OpsUi.type(R.id.edt_comment, "Da thay khoa")
        // Picked on the finish form, so it is expected among the repair's photos.
        pick("khoa.jpg")
        OpsUi.tapId(R.id.btn_save); OpsUi.tapId(R.id.btn_close)
        OpsUi.tap("Hoàn thành"); OpsUi.tap("Hong cua")
        // Each list should hold exactly one URL: the filed photo in rcv_image and the repair photo
        // in rcv_image_fix.
        assertEquals(listOf(listOf("https://rental-host.example/files/1/cua.jpg"), listOf("https://rental-host.example/files/2/khoa.jpg")),
            listOf(photos(R.id.rcv_image), photos(R.id.rcv_image_fix)))
    }

    /** J97 */
    @Test
    fun aProblemIsFiledForAHostel() {
        problemsTab()
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "Hong cua")
        OpsUi.type(R.id.edt_content, "Cua khong khoa duoc")
        OpsUi.tapId(R.id.btn_save)
        // Saving without a hostel is refused with this toast; the later single() confirms it
        // stored nothing.
        assertEquals("Vui lòng chọn nhà trọ", ShadowToast.getTextOfLatestToast())
        OpsUi.tapId(R.id.txt_hostel); OpsUi.tap("Nha A")
        OpsUi.tapId(R.id.txt_room); OpsUi.tap("P101")
        OpsUi.tapId(R.id.btn_save)
        assertTrue(OpsUi.shown().contains("Thành công"))
        val p = Backend.records("report-break").single()
        // Every field goes through a string template, so numeric ids compare whatever their type.
        assertEquals(listOf("${h["id"]}", "${r["id"]}", "Hong cua", "Cua khong khoa duoc"), listOf("hostel_id", "room_id", "title", "content").map { "${p[it]}" })
        OpsUi.tapId(R.id.btn_close)
        for ((tab, listed) in listOf("Đang xử lý" to false, "Mới" to true)) {  // a new problem
            OpsUi.tap(tab)
            // Picked by having exactly three pages, the status tabs, so no other pager is taken.
            val pager = OpsUi.find { it is ViewPager && it.adapter?.count == 3 } as ViewPager  // the status tabs, in the main screen's pager
            // instantiateItem at the current index gives that page's fragment, whose texts should
            // contain the title only on the new tab; the tab name is the failure message.
            assertEquals(tab, listed, Programs.texts((pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment).requireView()).contains("Hong cua"))
        }
        OpsUi.tap("Hong cua")
        assertTrue(OpsUi.find { it.id == R.id.btn_edit } != null)  // its reporter may edit it
    }

    /** J97 */
    @Test
    fun itsReporterEditsAProblem() {
        // Marks the signed-in user as reporter; since an account now exists, problemsTab() will
        // not sign in again.
        val p = problem("Hong cua", 0, "user_report_id" to Programs.signedIn(1).user!!.id)
        problemsTab()
        OpsUi.tap("Hong cua")
        OpsUi.tapId(R.id.btn_edit)
        OpsUi.type(R.id.edt_name, "Hong khoa cua")
        OpsUi.tapId(R.id.btn_save)
        assertEquals("Hong khoa cua", Backend.records("report-break").single { it["id"] == p["id"] }["title"])
    }

    /** J98 */
    @Test
    fun aCompletedProblemIsShownAndItsFixRated() {
        // A completed problem with a response and no rating yet.
        val p = problem("Hong voi nuoc", 2, "response_content" to "Da thay voi", "processed_date" to "10/12/2026", "is_rate" to false)
        problemsTab()
        OpsUi.tap("Hoàn thành")
        OpsUi.tap("Hong voi nuoc")
        // The description is shown in quotes with a trailing space, so that exact string is
        // matched.
        assertTrue(OpsUi.shown().containsAll(listOf("Nha A", "P101", "\"Mo ta Hong voi nuoc\" ")))
        assertTrue(OpsUi.shown().none { it in listOf("Sửa", "Xoá") })  // the tenant's buttons are not the landlord's
        OpsUi.tapId(R.id.btnRating)
        OpsUi.tapId(R.id.btn_save)
        // Saving with no stars chosen leaves rate unset.
        assertEquals(null, Backend.records("report-break").single()["rate"])
        (OpsUi.find { it.id == R.id.rating_bar } as RatingBar).rating = 4f
        // At four stars the label is expected to show before saving.
        assertTrue(OpsUi.shown().contains("Tốt"))
        OpsUi.type(R.id.edt_comment, "Sua nhanh")
        OpsUi.tapId(R.id.btn_save)
        val rated = Backend.records("report-break").single { it["id"] == p["id"] }
        // rate is stored as a float, so its text is 4.0.
        assertEquals(listOf("4.0", "Sua nhanh"), listOf("${rated["rate"]}", "${rated["content_rate"]}"))
        // Closes the topmost dialog still showing so the list can be tapped again.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.isShowing }.dismiss()
        OpsUi.tap("Hong voi nuoc")  // opened again, it shows its rating, its text kept
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().containsAll(listOf("4/5", "\"Mo ta Hong voi nuoc\" ")) && !OpsUi.shown().contains("Đánh giá"))
    }

    /** J96–J98 tenant side: each status tab of the tenant's problems lists its own. */
    @Test
    fun aTenantsProblemsAreListedByStatus() {
        // A renter in hostel h and room r, with the phone the tenant signs in with below.
        Backend.add("renter", mapOf("phone" to "090000002", "hostel_id" to h["id"], "room_id" to r["id"]))
        // One problem for each status 0, 1 and 2, so each tab should hold exactly one.
        for ((title, status) in listOf("Hong voi nuoc" to 0, "Ro nuoc" to 1, "Mat dien" to 2)) problem(title, status)
        Programs.signedIn(2, phone = "090000002")
        Programs.start(SplashActivity::class.java)
        OpsUi.tap("Báo sự cố")
        val titles = listOf("Hong voi nuoc", "Ro nuoc", "Mat dien")
        for ((i, tab) in listOf("Mới", "Đang xử lý", "Hoàn thành").withIndex()) {
            OpsUi.tap(tab)
            val pager = OpsUi.find { it.id == R.id.view_pager } as ViewPager
            val page = Programs.texts((pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment).requireView())
            // filter keeps the titles' order, so the result must be just the title at the tab's
            // index; the tab name is the failure message.
            assertEquals(tab, listOf(titles[i]), titles.filter { it in page })
        }
        // one the tenant files carries its room (J97)
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "Hong den")
        OpsUi.type(R.id.edt_content, "Den khong sang")
        // No hostel or room is picked, yet the saved problem is expected to carry the renter's
        // room.
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        OpsUi.tap("Mới")
        OpsUi.tap("Hong den")
        assertEquals("P101", (OpsUi.find { it.id == R.id.txt_room } as TextView).text.toString())
        assertTrue(OpsUi.shown().containsAll(listOf("Sửa", "Xoá")))  // its own new problem: the tenant may edit or delete it
    }

    @Test
    fun theStaffsProblemsTabNeedsAReportBreakPermission() {
        problem("Hong voi nuoc", 0)
        val owner = Backend.addAccount("0911111111", "secret1", 1)
        Backend.setPackage("0911111111", "31/12/2099")
        Programs.signedIn(6, fields = mapOf("owner_id" to owner["id"]))
        for (allowed in listOf(false, true)) {
            // The permission record is added only before the second round, which then starts a new
            // screen.
            if (allowed) Backend.add("permission", mapOf("name" to "view-report-break"))
            val staff = Programs.start(SplashActivity::class.java)
            staff.findViewById<BottomNavigationView>(R.id.navigationMain)!!.selectedItemId = R.id.navigation_trouble
            Programs.settle(2)
            assertEquals(allowed, OpsUi.shown().contains("Hong voi nuoc"))
            assertEquals(!allowed, OpsUi.shown().any { it.startsWith("Bạn không có quyền truy cập") })
            // Closes the refusal dialog before finishing the screen.
            if (!allowed) OpsUi.tapId(R.id.btn_close)
            // Finished so the next round starts from a new splash launch.
            staff.finish()
        }
    }
}

/*
 * Drives the hostel detail screen through its jobs: viewing, photos and video, editing, deleting,
 * bookmarking, calling and reporting, reviews, and booking a viewing. Each test starts from a
 * landlord signed in as account 1 who owns two hostels. It reaches the detail by tapping the "Nhà"
 * tab and then the hostel's row. Afterwards it asserts both on the fragment that HostelSteps.top
 * finds and on the records the backend stores. The tall screen qualifier keeps more of each page
 * on screen, so lookups by isShown can reach it.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.app.AlertDialog
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.click
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.shown
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.tap
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.top
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.ui_v2.chat.VideoActivity
import com.bradetro.hoantran.itro_host.widget.SlideImage

/** J21 detail, J20 edit, J22 delete, J23 bookmark, J24 report, J25 reviews, J26 viewing appointment: from a hostel the landlord taps in the list (the call and the report: its tenant, from its home). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HostelDetailTest {
    /**
     * The id of "Nhà Hoa Sen", the hostel most tests open. It is reset in begin before every test.
     */
    private var hostel = 0L

    @Before
    fun begin() {
        Programs.begin()
        val owner = Programs.signedIn(1, fields = mapOf("name" to "Cô Lan")).user!!.id
        // A second hostel of the same owner, so the delete test can check that the list keeps it.
        Backend.add("hostel", mapOf("name" to "Nhà Cúc", "address" to "2 Lê Lợi", "owner_id" to owner))
        // The backend returns the id as a Number, so it is narrowed to Long. Records store it as a
        // string, hence the "$hostel" comparisons later.
        hostel = Backend.add("hostel", mapOf("name" to "Nhà Hoa Sen", "address" to "1 Lê Lợi", "owner_id" to owner,
            "province_id" to "01", "province_name" to "Hà Nội", "district_id" to "001", "district_name" to "Ba Đình",
            "ward_id" to "00001", "ward_name" to "Phúc Xá", "min_price" to 2000000, "max_price" to 3000000, "lat" to 21.03, "lng" to 105.8))["id"].let { (it as Number).toLong() }
    }

    /**
     * Opens the detail from the main screen and fails at once if the hostel's fragment is not on
     * top.
     */
    private fun detail(): FragmentActivity = HostelSteps.home().also {
        tap(it, "Nhà")
        tap(it, "Nhà Hoa Sen")
        assertTrue(top(it) is HostelFragment)
    }

    /**
     * isShown is false when this view or any of its ancestors is hidden, so it catches buttons
     * inside hidden containers too.
     */
    private fun seen(a: FragmentActivity, id: Int) = top(a).requireView().findViewById<android.view.View>(id)!!.isShown

    @Test
    fun theDetailShowsTheHostelItsEmptyRoomsAndNearbyPlaces() {
        Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel))
        Backend.add("room", mapOf("name" to "P102", "hostel_id" to hostel))
        // The venue sits at lat 21.032, about 0.002 degrees from the hostel's 21.03, so the detail
        // should list it among the nearby places.
        Backend.add("venue", mapOf("name" to "Trường Kim Đồng", "categories" to listOf(mapOf("id" to "4bf58dd8d48988d13b941735")), "location" to mapOf("lat" to 21.032, "lng" to 105.8)))
        val a = detail()
        // The price line is built from min_price 2000000 and max_price 3000000, grouped with dots
        // and suffixed with "đ".
        listOf("Nhà Hoa Sen", "1 Lê Lợi", "Giá: 2.000.000 đ - 3.000.000 đ", "P101", "P102", "Trường Kim Đồng", "Cô Lan").forEach {
            assertTrue(it, HostelSteps.has(a, it))
        }
        assertFalse(seen(a, R.id.btn_report) || seen(a, R.id.btn_call))  // the owner's own hostel: nothing to report, no one to call
    }

    @Test
    fun theCoverOpensThePhotosAndAVideoItsPlayer() {
        // Same owner as the hostels from begin, read from the first stored hostel. The media are
        // stored as relative URLs.
        Backend.add("hostel", mapOf("name" to "Nhà Mai", "owner_id" to Backend.records("hostel")[0]["owner_id"],
            "images" to listOf(mapOf("url" to "/h/1.jpg"), mapOf("url" to "/h/2.jpg")), "videos" to listOf(mapOf("url" to "/h/v.mp4"))))
        val a = HostelSteps.home()
        tap(a, "Nhà")
        tap(a, "Nhà Mai")
        click(a, R.id.img_cover)
        val slides = shadowOf(a).nextStartedActivity
        assertEquals(SlideImage::class.java.name, slides.component!!.className)
        // The image paths reach the slideshow with the host prefixed, while the video path below
        // is expected unchanged.
        assertEquals(listOf("https://hostel.example/h/1.jpg", "https://hostel.example/h/2.jpg"), slides.getStringArrayListExtra("images"))
        // Taps the first video row of the detail's video list.
        top(a).requireView().findViewById<RecyclerView>(R.id.rcv_video)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val video = shadowOf(a).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("/h/v.mp4", video.getStringExtra("videoUrl"))
    }

    @Test
    fun anUpdatedNameShowsOnTheDetailAndIsStored() {
        val a = detail()
        click(a, R.id.btn_update)
        assertTrue(top(a) is CreateHostelFragment)
        top(a).requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Nhà Sen Hồng")
        click(a, R.id.btn_save)
        // Dismisses the success dialog left by the save, which returns to the detail.
        HostelSteps.close()
        assertTrue(top(a) is HostelFragment)
        assertTrue(shown(a).contains("Nhà Sen Hồng"))
        assertEquals("Nhà Sen Hồng", Backend.records("hostel").first { it["id"] == hostel }["name"])
    }

    @Test
    fun aDeletedHostelLeavesTheList() {
        val a = detail()
        click(a, R.id.btn_delete)
        // Confirms the delete prompt with its OK button.
        HostelSteps.agree()
        assertTrue(top(a) is ListHostelFragment)
        assertFalse(shown(a).contains("Nhà Hoa Sen"))
        assertTrue(shown(a).contains("Nhà Cúc"))
        assertEquals(listOf("Nhà Cúc"), Backend.records("hostel").map { it["name"] })
    }

    @Test
    fun theHeartBookmarksTheHostelAndASecondTapRemovesIt() {
        val a = detail()
        click(a, R.id.btn_favorite)
        // The first tap stores exactly one bookmark and the second removes it, so a heart tap
        // toggles.
        assertEquals("$hostel", Backend.records("bookmark").single()["hostel_id"])
        click(a, R.id.btn_favorite)
        assertTrue(Backend.records("bookmark").isEmpty())
    }

    @Test
    fun aTenantCallsTheOwnerAndReportsTheHostelWithTheCheckedReasonsAndTheComment() {
        // Links phone 090000002 to the hostel as its tenant, with the same owner.
        Backend.add("renter", mapOf("phone" to "090000002", "hostel_id" to hostel, "owner_id" to Backend.records("hostel")[0]["owner_id"]))
        // Signs in as account 2 with the tenant's phone, so the home offers the tenant's view of
        // the hostel.
        Programs.signedIn(2, phone = "090000002")
        val a = HostelSteps.home()
        // The tenant's entry is on the home itself, so the search starts from the window's decor
        // view instead of a fragment's root.
        tap(a.window.decorView, "Thông tin nhà")
        assertTrue(top(a) is HostelFragment)
        assertFalse(seen(a, R.id.btn_update) || seen(a, R.id.btn_delete))  // the landlord's
        click(a, R.id.btn_call)  // the owner's phone
        // The dial intent carries the owner's phone, the one account 1 was signed in with.
        assertEquals("tel:090000001", shadowOf(a).nextStartedActivity.data.toString())
        click(a, R.id.btn_report)
        assertTrue(top(a) is ReportFragment)
        val report = top(a).requireView()
        report.findViewById<CheckBox>(R.id.cb_wrong_data)!!.isChecked = true
        report.findViewById<CheckBox>(R.id.cb_hired)!!.isChecked = true
        report.findViewById<EditText>(R.id.edt_comment)!!.setText("Giá sai")
        click(a, R.id.btn_save)
        val sent = Backend.records("sale").single()
        // The two checked boxes are expected to be sent as the type codes "0" and "3", beside the
        // hostel id and the comment.
        assertEquals(listOf("$hostel", listOf("0", "3"), "Giá sai"), listOf(sent["hostel_id"], sent["types"], sent["content"]))
        assertTrue(Programs.texts(HostelSteps.dialog().window!!.decorView).contains("Thành công"))
    }

    @Test
    fun reviewsAreListedAndANewOneIsStored() {
        Backend.add("rating", mapOf("hostel_id" to hostel, "rating" to 5, "comment" to "Sạch sẽ"))
        // This rating comes from account 3, so account 1, the caller, has not rated the hostel
        // yet.
        Backend.add("rating", mapOf("hostel_id" to hostel, "rating" to 2, "comment" to "Hơi ồn",  // a seeker's
            "owner_id" to Backend.addAccount("0977000111", "secret", 3)["id"]))
        val a = detail()
        // The average of 5 and 2 is 3.5, shown with a decimal comma as "3,5", over 2 reviews.
        assertTrue(shown(a).toString(), shown(a).containsAll(listOf("3,5", "2 Đánh giá")))
        assertTrue(shown(a).contains("Đánh giá của bạn"))  // not rated yet: the prompt with its stars
        assertTrue(Programs.texts(top(a).requireView().findViewById(R.id.nestedScrollView)!!).containsAll(listOf("2 Đánh giá", "Đánh giá của bạn")))  // in the page that scrolls
        click(a, R.id.btn_list_review)
        assertTrue(top(a) is ListReviewFragment)
        assertTrue(shown(a).toString(), shown(a).containsAll(listOf("Sạch sẽ", "Hơi ồn")))
        assertFalse(shown(a).contains("Trở thành người đầu tiên đánh giá"))  // the empty state's, not beside the reviews
        tap(a, "Đánh giá nhà")
        val review = (top(a) as DialogFragment).dialog!!.window!!.decorView
        review.findViewById<RatingBar>(R.id.rating_bar)!!.rating = 4f
        review.findViewById<EditText>(R.id.edt_comment)!!.setText("Chủ nhà thân thiện")
        // The block taps the first cell of the image list, which opens the gallery. pickInGallery
        // answers it with "review.jpg".
        Programs.pickInGallery(a, "review.jpg") { Programs.row(review.findViewById(R.id.rcv_image)!!, 0).performClick() }
        review.findViewById<android.view.View>(R.id.btn_save)!!.performClick()
        // Lets the save go through before the success dialog is read.
        Programs.settle(2)
        assertTrue(Programs.texts(HostelSteps.dialog().window!!.decorView).contains("Thêm thành công"))
        HostelSteps.close()
        assertTrue(top(a) is ListReviewFragment)
        // With the new 4-star rating, the average is (5 + 2 + 4) / 3 ≈ 3.67, which rounds to "3,7"
        // over 3 reviews.
        assertTrue(shown(a).toString(), shown(a).containsAll(listOf("Chủ nhà thân thiện", "Đã đánh giá", "3,7", "3 Đánh giá")))
        val stored = Backend.records("rating").last()
        // The rating is stored as the string "4.0", from the float set on the RatingBar.
        assertEquals(listOf("$hostel", "4.0", "Chủ nhà thân thiện"), listOf(stored["hostel_id"], stored["rating"], stored["comment"]))
        val mine = Programs.row(top(a).requireView().findViewById(R.id.rcv)!!, 0)  // the new review, with its photo
        // The first row of the review list is the new review. Its photo must load from the
        // uploaded file's URL.
        assertEquals("https://app-host.example/files/1/review.jpg", Programs.loaded(Programs.row(mine.findViewById(R.id.rcv_image)!!, 0).findViewById(R.id.image)!!))
        a.onBackPressed()  // the detail, reloaded after the review, knows the caller has rated the hostel: no stars to rate again
        Programs.settle(1)
        assertFalse(top(a).requireView().findViewById<android.view.View>(R.id.rating_bar)!!.isShown)
        assertFalse(shown(a).contains("Đánh giá của bạn"))  // nor its prompt
        click(a, R.id.btn_list_review)
        assertTrue(shown(a).toString(), shown(a).contains("Đã đánh giá"))
    }

    @Test
    fun aViewingAppointmentIsBookedForTheHostel() {
        val a = detail()
        click(a, R.id.ivSeeHome)
        assertTrue(top(a) is SeeHomeFragment)
        val form = (top(a) as DialogFragment).dialog!!.window!!.decorView
        form.findViewById<EditText>(R.id.edName)!!.setText("Chị Mai")
        // Opens the date picker, which shows as a dialog fragment above the form. Its positive
        // button then accepts the preset date.
        form.findViewById<android.view.View>(R.id.tvDate)!!.performClick()
        Programs.settle(1)
        ((top(a) as DialogFragment).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Programs.settle(1)
        form.findViewById<android.view.View>(R.id.btn_save)!!.performClick()
        // Lets the booking be sent before the toast and the backend are read.
        Programs.settle(2)
        assertEquals("Thành công", ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is HostelFragment)
        val booked = Backend.records("schedule-meeting").single()
        // The booking takes the typed name and the phone of the signed-in landlord.
        assertEquals(listOf("$hostel", "Chị Mai", "090000001"), listOf(booked["hostel_id"], booked["name"], booked["phone"]))
        // Only the form of the schedule is checked, yyyy-MM-dd HH:mm, because the picked date
        // depends on the day the test runs.
        assertTrue(booked["schedule"].toString().matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
    }
}

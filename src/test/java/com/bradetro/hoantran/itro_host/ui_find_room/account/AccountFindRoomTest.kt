/*
 * Opens the account tab of the find-room program through SplashActivity and taps its rows with
 * ShellFindRoomTest's helpers. account() must run first in each test, since it starts the launcher
 * and sets main. The landlord tests then ask main for started activities, and the seeker test asks
 * it for the bookmark fragments it adds.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.account

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.all
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapText
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J135: the account tab of the find-room program: a landlord goes on to managing its hostels, or is refused with the
 * renewal notice once its package has ended; a room seeker opens the posts and the hostels it has bookmarked.
 */
@RunWith(RobolectricTestRunner::class)
class AccountFindRoomTest {
    private lateinit var main: AppCompatActivity

    private fun account(): Fragment {
        // main is lateinit and set only here, so reading it before account() throws.
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        return Programs.tab(main, R.id.navigation_account) as AccountFragment
    }

    @Test
    fun aLandlordGoesOnToManagingItsHostels() {
        Programs.begin()
        Programs.signedIn(1)
        assertTrue(tapText(account().requireView(), "Quản lý nhà trọ"))
        // The tap must start MainActivity, read from main's next started activity.
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEndedPackageKeepsTheLandlordOutOfManagement() {
        Programs.begin()
        Programs.signedIn(1, "0900000001")
        // The package end date is set in the past after signing in and before the tab opens.
        Backend.setPackage("0900000001", "01/01/2020")
        val tab = account()
        // Clears activities started while the tab opened, so the null check below sees only what
        // the tap starts.
        shadowOf(main).clearNextStartedActivities()
        assertTrue(tapText(tab.requireView(), "Quản lý nhà trọ"))
        assertNull(shadowOf(main).nextStartedActivity)
        // The notice is looked for in every shown dialog, since no activity opens in this case.
        val notice = ShadowDialog.getShownDialogs().flatMap { all(it.window!!.decorView) }
        assertTrue(notice.toString(), notice.any { it.startsWith("Tài khoản của bạn đã hết hạn sử dụng") })
    }

    @Test
    fun aRoomSeekerOpensItsBookmarkedPostsAndHostels() {
        Programs.begin()
        // Of two posts only the first is wishlisted, so a list showing just "Phòng gần hồ" proves
        // the list is filtered.
        val liked = Backend.add("post", mapOf("title" to "Phòng gần hồ", "price" to 3000000))["id"]
        Backend.add("post", mapOf("title" to "Phòng khác", "price" to 2000000))
        Backend.add("crawl-wishlist", mapOf("post_id" to liked))
        val home = Backend.add("hostel", mapOf("name" to "Nhà trọ Hoa Sen", "address" to "5 Lý Thường Kiệt", "ward_name" to "Tràng Tiền",
            "district_name" to "Hoàn Kiếm", "province_name" to "Hà Nội"))
        Backend.add("bookmark", mapOf("hostel_id" to home["id"]))
        Programs.signedIn(2)
        val tab = account().requireView()
        assertTrue(tapText(tab, "Yêu thích"))
        // Gives the tab a 1080 by 4000 layout so the nested lists attach rows, which tapText needs
        // because it searches only attached rows.
        tab.measure(0, 0); tab.layout(0, 0, 1080, 4000)
        // Collects every RecyclerView under v depth first, nested ones included. last therefore
        // picks the innermost or latest list holding the text, not an outer list that merely
        // contains it.
        fun lists(v: View): List<RecyclerView> = (if (v is RecyclerView) listOf(v) else emptyList()) +
            if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
        assertTrue(tapText(lists(tab).last { "Tin đăng yêu thích" in all(it) }, "Tin đăng yêu thích"))
        val saved = main.supportFragmentManager.fragments.filterIsInstance<FavoritePostFragment>().single()
        // From each row, only the first text starting with "Phòng" is kept, so prices and other
        // texts do not affect the check.
        assertEquals(listOf("Phòng gần hồ"), items(saved.requireView().findViewById<RecyclerView>(R.id.rcv_post)!!).map { r -> r.first { it.startsWith("Phòng") } })
        assertTrue(tapText(lists(tab).last { "Nhà yêu thích" in all(it) }, "Nhà yêu thích"))
        val homes = main.supportFragmentManager.fragments.filterIsInstance<FavoriteHostelFragment>().single()
        // The address line joins address, ward, district and province with ", ", giving "5 Lý
        // Thường Kiệt, Tràng Tiền, Hoàn Kiếm, Hà Nội".
        assertEquals(listOf(listOf("Nhà trọ Hoa Sen", "5 Lý Thường Kiệt, Tràng Tiền, Hoàn Kiếm, Hà Nội")),
            items(homes.requireView().findViewById<RecyclerView>(R.id.rcv_hostel)!!).map { r -> r.filter { "Hoa Sen" in it || "Lý" in it } })
    }
}

/*
 * Checks the main screens reached from the splash screen once signed in. The landlord test seeds
 * unread messages and reports, reads both badges through badges(), then switches bottom tabs with
 * select() and asks the pager adapter which fragment each tab shows. staff() seeds an owner with
 * an owed money record and contracts, signs in a staff account with the given permission names and
 * returns its main screen. The last two tests check that screen's visible texts, its drawer menu
 * and the tabs and keys it refuses.
 */
package com.bradetro.hoantran.itro_host.ui_v2.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuSectionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.problem.ListProblemFragment
import com.bradetro.hoantran.itro_host.ui_v2.tenant.ListTenantFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J14, J12: the bottom tabs and their unread badges (landlord), the staff's permission-filtered home and tabs. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Before
    fun begin() = Programs.begin()

    /**
     * Returns the two badge texts in order, the chat badge first, or "hidden" for one that is not
     * VISIBLE, so a single list comparison checks both counts and visibility; a missing view fails
     * on !!.
     */
    private fun badges(main: Activity) = listOf(R.id.txt_notification_badge, R.id.tvNotifiReport).map { id ->
        main.findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else "hidden" }
    }

    /**
     * Selects a tab by item id on the given bottom bar, then settles so the new page is in place
     * before callers check it.
     */
    private fun select(main: Activity, nav: Int, item: Int) {
        main.findViewById<BottomNavigationView>(nav)!!.selectedItemId = item
        Programs.settle(2)
    }

    @Test
    fun theTabsOpenTheirListsAndTheBadgesCountUnreadMessagesAndReports() {
        val me = Programs.signedIn(1).user!!.id
        // Three messages and two reports owned by the signed-in user should give the badge texts
        // ["3", "2"] below.
        repeat(3) { Backend.add("message", mapOf("message" to "Chào anh", "owner_id" to me)) }
        repeat(2) { Backend.add("report-break", mapOf("title" to "Hỏng vòi nước", "owner_id" to me)) }

        val main = Programs.start(SplashActivity::class.java)
        assertEquals(listOf("3", "2"), badges(main))
        val pager = main.findViewById<ViewPager>(R.id.view_pager)!!
        // Asks the adapter for the fragment at the pager's current index; the cast makes the test
        // fail if the adapter is not MainActivity's.
        fun page() = (pager.adapter as MainActivity.MainPagerAdapter).getItem(pager.currentItem)
        select(main, R.id.nav_view, R.id.navigation_tenant)
        assertTrue(page() is ListTenantFragment)
        select(main, R.id.nav_view, R.id.navigation_trouble)
        assertTrue(page() is ListProblemFragment)
        select(main, R.id.nav_view, R.id.navigation_chat)
        assertTrue(page() is ConversationsFragment)
        assertEquals("hidden", badges(main)[0])  // on the chat tab its badge hides
    }

    /** The one tab screen the staff's main screen shows. */
    private fun shownTab(main: Activity) = (main as FragmentActivity).supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun theBadgesHideAtZero() {
        // Nothing is seeded after signing in, so both counts are zero and both badges are expected
        // hidden rather than showing "0".
        Programs.signedIn(1)
        assertEquals(listOf("hidden", "hidden"), badges(Programs.start(SplashActivity::class.java)))
    }

    /**
     * Seeds the owner a staff works for: an account, a package, one unpaid money record and two
     * contracts, then signs in a staff account under that owner with the given permission names.
     */
    private fun staff(vararg permissions: String): Activity {
        val owner = Backend.addAccount("0911111111", "secret1", 1)
        Backend.setPackage("0911111111", "31/12/2099")
        Backend.add("money-info", mapOf("amount" to 1500000, "remain" to 1500000, "owner_id" to owner["id"]))  // owed
        // The end date is today plus 10 days in dd/MM/yyyy, so both contracts fall inside the
        // 30-day window and the home line checked below reads 2.
        repeat(2) { Backend.add("contract", mapOf("status" to 0, "owner_id" to owner["id"],  // ending within 30 days
            "end_date" to java.time.LocalDate.now().plusDays(10).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")))) }
        Programs.signedIn(6, fields = mapOf("owner_id" to owner["id"], "name" to "Nhân viên Minh", "permissions" to permissions.toList()))
        // Fails at once if the splash screen routes this account to anything but
        // MainStaffActivity.
        return Programs.start(SplashActivity::class.java).also { assertEquals(MainStaffActivity::class.java, it.javaClass) }
    }

    @Test
    fun aStaffSeesOnlyTheMenuTilesLinesAndTabsItsPermissionsAllow() {
        val main = staff("view-room", "view-contract")
        val shown = Programs.texts(main.window.decorView)
        // With only the room and contract permissions, the contract line and these tiles and tabs
        // are expected among the window's texts.
        assertTrue(shown.toString(), shown.containsAll(listOf("Quản lý", "Phòng", "Hợp đồng", "Lịch xem nhà",
            "Số hợp đồng sắp hết hạn trong 30 ngày là: 2", "Trang chủ", "Nhắn tin", "Sự cố")))
        // None of these tiles, nor any line starting with the money total, may appear for these
        // permissions, even though an owed money record exists.
        assertTrue(shown.none { it in listOf("Nhà", "Hóa đơn", "Khách thuê") || it.startsWith("Tổng số tiền") })
        val menu = main.findViewById<RecyclerView>(R.id.rcv_menu)!!
        // Only the children currently laid out in the drawer's RecyclerView are read, so this is
        // the menu rows on screen, in order.
        assertEquals(listOf("Quản lý nhà", "Hợp đồng", "Tin nhắn", "Báo cáo", "Chia sẻ ứng dụng", "Đăng xuất"),
            (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.txt_name)!!.text.toString() })

        select(main, R.id.navigationMain, R.id.navigation_trouble)  // no report-break permission
        // The latest dialog must carry the refusal line, and the home fragment must still be the
        // shown tab, so the selection was not carried out.
        assertTrue(Programs.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Bạn không có quyền truy cập") })
        assertTrue(shownTab(main) is HomeFragment)
    }

    @Test
    fun aStaffWithAReportBreakPermissionOpensProblemsButNotTheLandlordsSettings() {
        // Only the process permission is given; it is expected to be enough to open the problems
        // tab.
        val main = staff("process-report-break")
        select(main, R.id.navigationMain, R.id.navigation_trouble)
        assertTrue(shownTab(main) is ListProblemFragment)
        // a settings key, as the drawer dispatches it, is refused to a staff
        (main.findViewById<RecyclerView>(R.id.rcv_menu)!!.adapter as MenuSectionAdapter).getOnItemClickListener()!!.onClick("general_setting")
        // The settings key goes straight to the drawer adapter's click listener, and the refusal
        // toast is the only result checked.
        assertEquals("Bạn chưa được phân quyền sử dụng tính năng này!", ShadowToast.getTextOfLatestToast())
    }
}

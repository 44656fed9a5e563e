/*
 * Drives the landlord's Invoices tab under Robolectric against the in-memory Backend. seed adds
 * one hostel with two rooms, two contracts and three invoices. invoicesTab starts from the splash
 * and switches the bottom navigation. page reads the pager's current month fragment, and filter
 * opens the filter screen, taps a status and saves. Each test first restarts Programs and clears
 * sticky EventBus events, so screen state from one test does not reach the next.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** J60: the landlord's invoices of a month, from the Invoices tab, with the filter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ListInvoiceTest {
    /**
     * Day 15 exists in every month, so withDayOfMonth never throws and minusMonths(1) keeps day
     * 15. The value is the ISO date plus a fixed time, in the backend's date-time form.
     */
    private val thisMonth = LocalDate.now().withDayOfMonth(15).toString() + " 10:00:00"
    private val lastMonth = LocalDate.now().withDayOfMonth(15).minusMonths(1).toString() + " 10:00:00"

    @Before
    fun seed() {
        Programs.begin()
        EventBus.getDefault().removeAllStickyEvents()
        val owner = Programs.signedIn(1).user!!.id
        val hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner))["id"]
        val r1 = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel, "owner_id" to owner))["id"]
        val r2 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to hostel, "owner_id" to owner))["id"]
        val c1 = Backend.add("contract", mapOf("name" to "Tran Van An", "room_id" to r1, "hostel_id" to hostel, "owner_id" to owner))["id"]
        val c2 = Backend.add("contract", mapOf("name" to "Le Thi Binh", "room_id" to r2, "hostel_id" to hostel, "owner_id" to owner))["id"]
        // pay is derived as amount minus remain. An's 3,000,000 invoice with remain 3,000,000 gets
        // pay 0, so it is unpaid; Binh's 2,500,000 invoice with remain 0 gets pay 2,500,000, so it
        // is fully paid.
        fun invoice(contract: Any?, room: Any?, amount: Int, remain: Int, date: String) = Backend.add("money-info", mapOf(
            "contract_id" to contract, "room_id" to room, "hostel_id" to hostel, "owner_id" to owner, "amount" to amount,
            "discount" to 0, "pay" to amount - remain, "remain" to remain, "date_action" to date, "name" to "Tien phong"))
        invoice(c1, r1, 3000000, 3000000, thisMonth)
        invoice(c2, r2, 2500000, 0, thisMonth)
        // An's last-month invoice is the only record dated in the previous month.
        invoice(c1, r1, 3100000, 3100000, lastMonth)
    }

    private fun invoicesTab(): AppCompatActivity {
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // Setting selectedItemId runs the navigation listener like a tap; settle then lets the
        // fragment transaction and its loading finish before the caller reads any views.
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_invoice
        Programs.settle()
        return main
    }

    /** The month page the pager shows. */
    private fun page(main: AppCompatActivity): View {
        val list = main.supportFragmentManager.fragments.filterIsInstance<ListInvoiceFragment>().first()
        val pager = list.requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // instantiateItem for the current position returns the fragment the pager already holds
        // there, so the view read is the page on screen.
        return (pager.adapter!!.instantiateItem(pager, pager.currentItem) as InvoiceFragment).requireView()
    }

    /** Opens the filter from the list's filter button, taps a status and saves. */
    private fun filter(main: AppCompatActivity, status: Int) {
        main.findViewById<View>(R.id.btn_filter)!!.performClick()
        // settle(1) lets the filter fragment be added before it is looked up; the later settle
        // waits for the list to reload with the saved status.
        Programs.settle(1)
        val f = main.supportFragmentManager.fragments.filterIsInstance<FilterInvoiceFragment>().first().requireView()
        f.findViewById<View>(status)!!.performClick()
        f.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle()
    }

    @Test
    fun theMonthShowsItsUnpaidInvoicesAndTheFilterPicksTheStatus() {
        val main = invoicesTab()
        var shown = Programs.texts(page(main))
        // With no filter saved, the page lists only unpaid invoices: An's appears with "hostel |
        // room" and a count of one, and Binh's paid one does not.
        assertTrue(shown.containsAll(listOf("Tran Van An", "Nha A | P101", "(1 Hoá đơn)")))
        assertFalse(shown.contains("Le Thi Binh"))
        filter(main, R.id.btn_all)
        shown = Programs.texts(page(main))
        // With all statuses, both of this month's invoices show, with the total 3,000,000 +
        // 2,500,000 = 5,500,000 in dotted format.
        assertTrue(shown.containsAll(listOf("Tran Van An", "Le Thi Binh", "(2 Hoá đơn)", "5.500.000 đ")))
        filter(main, R.id.btn_paid)
        shown = Programs.texts(page(main))
        // With paid only, Binh's invoice shows with its paid-in-full label and its 2,500,000, and
        // An's unpaid one drops out.
        assertTrue(shown.containsAll(listOf("Le Thi Binh", "Đã đóng đủ", "2.500.000 đ")))
        assertFalse(shown.contains("Tran Van An"))
        // the display choice is kept for the account too
        assertEquals(1, Backend.records("setting").size)
    }

    @Test
    fun theTabOfTheMonthBeforeShowsThatMonth() {
        val main = invoicesTab()
        // Selects the tab at index 96 and expects the page it turns to to show An's 3,100,000
        // invoice from last month.
        main.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(96)!!.select()
        Programs.settle()
        val shown = Programs.texts(page(main))
        assertTrue(shown.containsAll(listOf("Tran Van An", "3.100.000 đ")))
    }
}

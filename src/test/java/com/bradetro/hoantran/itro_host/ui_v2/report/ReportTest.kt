/*
 * Opens the report screens from the drawer and checks them against seeded collect and spend
 * records, or against the page given to a WebView. The first test seeds two hostels with income
 * from this month and from two months ago. It checks that the month totals count only the current
 * rows, then narrows them to one hostel through FilterBSFragment and SelectHostelFragment. The
 * second test only inspects what each report's WebView was asked to load, read through
 * Robolectric's shadow.
 */
package com.bradetro.hoantran.itro_host.ui_v2.report

import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * J115: this month's income, spending and profit, then those of one hostel picked in the filter.
 * J116, J117: the rent status and the tenants' debt reports, made by the server (here its stand-in page).
 */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Activity of the running test, set by Programs.start.
     */
    private lateinit var main: AppCompatActivity
    /**
     * Id of the signed-in user, used as owner_id on every seeded record.
     */
    private var me = 0

    private fun home() {
        Programs.begin()
        me = Programs.signedIn(1).user!!.id!!
    }

    @Test
    fun theMonthTotalsAndThoseOfTheHostelPickedInTheFilter() {
        home()
        // Dates are written in dd/MM/yyyy; before is two months back, so it falls outside the
        // current month.
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        val before = LocalDate.now().minusMonths(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        val a = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh", "owner_id" to me))
        val b = Backend.add("hostel", mapOf("name" to "Nha tro An Phu", "owner_id" to me))
        // This month collects 1,500,000 for a plus 2,000,000 for b, which is 3,500,000; the
        // 900,000 dated two months ago is left out.
        for ((hostel, amount, date) in listOf(Triple(a, 1500000, today), Triple(b, 2000000, today), Triple(a, 900000, before)))
            Backend.add("collect", mapOf("hostel_id" to hostel["id"], "amount" to amount, "date" to date, "type" to 1, "owner_id" to me))
        // One spend of 500,000 on hostel a gives a profit of 3,500,000 − 500,000 = 3,000,000, and
        // filtered to a, 1,500,000 − 500,000 = 1,000,000.
        Backend.add("spend", mapOf("hostel_id" to a["id"], "amount" to 500000, "date" to today, "type" to 2, "owner_id" to me))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.menu(main, "report", "Báo cáo", "Thống kê kinh doanh")
        val f = Screens.find<BusinessStatisticFragment>(main)
        // This local function finds the views again on each call, so it also reads the values
        // after filtering; substringBefore(' ') keeps only the dotted number and drops the text
        // after it.
        fun totals() = listOf(R.id.txt_collect, R.id.txt_spend, R.id.txt_profit).map { f.requireView().findViewById<TextView>(it)!!.text.toString().substringBefore(' ') }
        assertEquals(listOf("3.500.000", "500.000", "3.000.000"), totals())

        f.requireView().findViewById<android.view.View>(R.id.btn_filter)!!.performClick()
        Programs.settle(1)
        // The filter view is taken once and reused after the hostel picker closes, since the pick
        // lands back on this same filter.
        val filter = Screens.find<FilterBSFragment>(main).requireView()
        filter.findViewById<android.view.View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(2)
        Screens.tap(Screens.find<SelectHostelFragment>(main).requireView(), "Nha tro Hoa Binh")
        // Saving the filter should reload the totals for the picked hostel only.
        filter.findViewById<android.view.View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        assertEquals(listOf("1.500.000", "500.000", "1.000.000"), totals())
    }

    @Test
    fun theRentStatusAndDebtReportsShowTheServersPage() {
        home()
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        Screens.menu(main, "report_rent_status", "Báo cáo", "Tình trạng thuê phòng")
        // The rent-status page is checked through the HTML given to loadDataWithBaseURL; the
        // assertion message prints that HTML if the path is missing.
        val rent = shadowOf(Screens.find<ReportRentStatusFragment>(main).requireView().findViewById<WebView>(R.id.webView)!!)
        assertTrue(rent.lastLoadDataWithBaseURL.data, rent.lastLoadDataWithBaseURL.data.contains("/print/api/v1/report/rent-status"))
        // Back returns to the home screen before the next drawer entry is opened.
        main.onBackPressed(); Programs.settle(1)
        Screens.menu(main, "report_deposit", "Báo cáo", "Công nợ khách thuê")
        val debt = Programs.texts(Screens.find<CustomerDebtFragment>(main).requireView())
        val page = shadowOf(Screens.find<CustomerDebtFragment>(main).requireView().findViewById<WebView>(R.id.webView)!!)
        // The path is accepted in either the loaded HTML or the loaded URL; the message joins the
        // screen's texts and both sources to show what was loaded.
        assertTrue(debt.toString() + page.lastLoadedUrl + page.lastLoadDataWithBaseURL?.data,
            (page.lastLoadDataWithBaseURL?.data ?: page.lastLoadedUrl ?: "").contains("report/deposit"))
    }
}

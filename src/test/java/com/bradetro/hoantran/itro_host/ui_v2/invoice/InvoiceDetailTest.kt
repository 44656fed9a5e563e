/*
 * Robolectric tests of one invoice's detail screen: sharing, chat, deleting, paying in part or in
 * full, payment history, the month's receipts and editing the room charge. seed() signs in account
 * 1 and adds hostel Nha A, room P101, Tran Van An's contract and one room invoice of 3.000.000
 * that is still owed in full. detail() opens that invoice from the Invoices tab, on a fresh app or
 * an activity passed in, and returns the started activity. remain() reads the detail's owed label.
 * Each test acts on the detail and checks its texts, the activities it starts and the money-info
 * records left in Backend.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.ChatActivity
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.DetailReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuItemClickListener
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.root
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.shown
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.tap
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.ui_v2.report.BusinessStatisticFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * J64 invoice detail (share, chat, delete), J65 recording payments, J66 editing the room charge, J69 payment
 * history: from an invoice of the Invoices tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class InvoiceDetailTest {
    private var invoice: Any? = null
    /**
     * The room's id, later used to tie a conversation record to P101.
     */
    private var room: Any? = null

    @Before
    fun seed() {
        Programs.begin()
        EventBus.getDefault().removeAllStickyEvents()
        Taps.forgetUpdateListener()
        val owner = Programs.signedIn(1).user!!.id
        val hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner))["id"]
        room = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel, "owner_id" to owner))["id"]
        val contract = Backend.add("contract", mapOf("name" to "Tran Van An", "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))["id"]
        // One line item priced at the full 3.000.000, with nothing discounted or paid yet.
        invoice = Backend.add("money-info", mapOf("contract_id" to contract, "room_id" to room, "hostel_id" to hostel,
            "owner_id" to owner, "amount" to 3000000, "discount" to 0, "pay" to 0, "remain" to 3000000, "type" to 1,
            "date_action" to LocalDate.now().toString() + " 10:00:00", "name" to "Tien phong", "start_date" to "01/12/2026",
            "end_date" to "31/12/2026", "items" to listOf(mapOf("price" to 3000000))))["id"]
    }

    /** The invoice's detail, opened from its row on the Invoices tab. */
    private fun detail(main: AppCompatActivity = Programs.start(SplashActivity::class.java) as AppCompatActivity): AppCompatActivity {
        // With the default argument a new app is started; passing main reopens the tab in an
        // activity already running.
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_invoice
        Programs.settle()
        val pager = main.shown(ListInvoiceFragment::class.java).requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // Taps the tenant's row on the current month page.
        tap((pager.adapter!!.instantiateItem(pager, pager.currentItem) as InvoiceFragment).requireView(), "Tran Van An")
        // follow returns the activity the tap started, the invoice detail.
        return Programs.follow(main) as AppCompatActivity
    }

    /**
     * Returns the whole label, e.g. "Còn lại: 3.000.000 đ".
     */
    private fun remain(detail: AppCompatActivity) = detail.findViewById<android.widget.TextView>(R.id.txt_remain)!!.text.toString()

    @Test
    fun theDetailShowsTheInvoiceSharesItOpensTheChatAndDeletesIt() {
        // Adds a conversation named after the room before the detail opens.
        Backend.add("conversation", mapOf("name" to "P101", "room_id" to room))
        val detail = detail()
        assertEquals(InvoiceDetailActivity::class.java, detail.javaClass)
        assertTrue(Programs.texts(detail.window.decorView).containsAll(listOf("Nha A | P101", "Còn lại: 3.000.000 đ")))
        tap(detail.window.decorView, R.id.btn_share)
        tap(root(detail.shown(MenuFragment::class.java)), "Chia sẻ nội dung hóa đơn")
        // The text share goes through a chooser intent, whose action string contains CHOOSER.
        assertTrue(shadowOf(detail).nextStartedActivity.toString().contains("CHOOSER"))
        tap(detail.window.decorView, R.id.btn_share)
        tap(root(detail.shown(MenuFragment::class.java)), "Nhóm chat ITRO")
        // The group chat item starts ChatActivity, checked by its component class name.
        assertEquals(ChatActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        tap(detail.window.decorView, R.id.btn_delete)
        tap(Taps.dialog(), R.id.btn_ok)
        // Confirming the delete finishes the detail and removes the only invoice.
        assertTrue(detail.isFinishing)
        assertTrue(Backend.records("money-info").isEmpty())
    }

    @Test
    fun aPartPaymentLowersWhatIsOwedAndShowsInTheHistoryAndTooMuchCantBePaid() {
        val detail = detail()
        tap(detail.window.decorView, R.id.btn_pay)
        val pay = detail.shown(PayFragment::class.java).requireView()
        assertEquals("Tran Van An", pay.findViewById<EditText>(R.id.edt_payer)!!.text.toString())
        // 5.000.000 is more than the 3.000.000 owed, so the pay button is disabled.
        pay.findViewById<EditText>(R.id.edt_money)!!.setText("5000000")
        assertFalse(pay.findViewById<android.view.View>(R.id.btn_pay)!!.isEnabled)
        pay.findViewById<EditText>(R.id.edt_money)!!.setText("1000000")
        tap(pay, R.id.btn_pay)
        tap(Taps.dialog(), R.id.btn_close)
        // 3.000.000 − 1.000.000 = 2.000.000 left.
        assertEquals("Còn lại: 2.000.000 đ", remain(detail))
        tap(detail.window.decorView, R.id.btn_history)
        val history = Programs.texts(detail.shown(ListPaymentHistoryFragment::class.java).requireView())
        assertTrue(history.toString(), history.any { it.contains("1.000.000") })
    }

    @Test
    fun payingTellsOnlyTheListThatOpenedTheInvoiceAndPayingAllPaysItOff() {
        // paid from the home's unpaid list, that list shows what is left
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        tap(main.shown(HomeFragment::class.java).requireView(), R.id.txt_unpaid_money)
        // The unpaid list fragment is kept so its view can be read after the payment.
        val unpaid = main.shown(ListUnpaidInvoiceFragment::class.java)
        tap(unpaid.requireView(), "Tran Van An")
        val fromList = Programs.follow(main) as AppCompatActivity
        tap(fromList.window.decorView, R.id.btn_pay)
        fromList.shown(PayFragment::class.java).requireView().findViewById<EditText>(R.id.edt_money)!!.setText("1000000")
        tap(fromList.shown(PayFragment::class.java).requireView(), R.id.btn_pay)
        tap(Taps.dialog(), R.id.btn_close)
        // The list that opened the invoice now shows 2.000.000 owed.
        assertTrue(Programs.texts(unpaid.requireView()).contains("(Còn nợ 2.000.000 đ)"))
        // that list left, an invoice opened from the Invoices tab is paid without telling it (it crashed)
        tap(fromList.window.decorView, R.id.btn_back)
        // Both screens are left through their back buttons before the same activity reopens the
        // Invoices tab.
        tap(unpaid.requireView(), R.id.btn_back)
        val detail = detail(main)
        tap(detail.window.decorView, R.id.btn_pay)
        // Paying all clears the remaining 2.000.000.
        tap(detail.shown(PayFragment::class.java).requireView(), R.id.btn_pay_all)
        tap(Taps.dialog(), R.id.btn_close)
        assertEquals("Còn lại: 0 đ", remain(detail))
    }

    /** J65, J69, J71, J115: the room's invoices of the month, shown together, are paid together, and the payments are the month's receipts. */
    @Test
    fun theRoomsInvoicesOfTheMonthArePaidTogetherAsReceipts() {
        // Copies the invoice record without its id and _c keys, so Backend adds a new record for
        // the same room, then overrides its type, name, amounts and items.
        Backend.add("money-info", Backend.records("money-info").single().filterKeys { it != "id" && it != "_c" } +
            mapOf("type" to 2, "name" to "Hoa don dich vu", "amount" to 415000, "remain" to 415000, "items" to null))  // a service invoice too
        val detail = detail()  // the room's row: its group
        // The room's group sums 3.000.000 + 415.000 = 3.415.000.
        assertEquals("Còn lại: 3.415.000 đ", remain(detail))
        tap(detail.window.decorView, R.id.btn_pay)
        tap(detail.shown(PayFragment::class.java).requireView(), R.id.btn_pay_all)
        tap(Taps.dialog(), R.id.btn_close)
        assertEquals("Còn lại: 0 đ", remain(detail))
        // Both invoices end at zero, and substringBefore('.') makes "0" and "0.0" compare the
        // same.
        assertEquals(listOf("0", "0"), Backend.records("money-info").map { it["remain"].toString().substringBefore('.') })
        tap(detail.window.decorView, R.id.btn_history)
        val history = Programs.texts(detail.shown(ListPaymentHistoryFragment::class.java).requireView())
        assertTrue(history.toString(), history.any { it.contains("3.415.000") })  // what "Tất cả" paid
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // Opens the incomes screen through the home's menu listener.
        MenuItemClickListener(main.shown(HomeFragment::class.java)).onClick("incomes")
        Programs.settle()
        val receipts = main.shown(ListReceiptFragment::class.java).requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // Takes the current page of the receipts pager, cast to Fragment only to reach its view.
        val page = (receipts.adapter!!.instantiateItem(receipts, receipts.currentItem) as Fragment).requireView()
        val month = Programs.texts(page)
        // The month lists each invoice's payment, 3.000.000 and 415.000, and their sum.
        assertTrue(month.toString(), month.containsAll(listOf("3.000.000 đ", "415.000 đ", "3.415.000 đ")))
        tap(page.findViewById(R.id.rcv)!!, "3.000.000 đ")  // a payment's receipt has no attachments
        assertFalse(Programs.texts(root(main.shown(DetailReceiptFragment::class.java))).contains("Tài liệu đính kèm"))
        // The receipt detail is dismissed and a back press is made before the report menu is used.
        main.shown(DetailReceiptFragment::class.java).dismiss()
        main.onBackPressed(); Programs.settle(1)
        Screens.menu(main, "report", "Báo cáo", "Thống kê kinh doanh")
        val stats = Screens.find<BusinessStatisticFragment>(main).requireView()
        // The statistic's collected amount, the token before the first space, matches the
        // 3.415.000 paid.
        assertEquals("3.415.000", stats.findViewById<TextView>(R.id.txt_collect)!!.text.toString().substringBefore(' '))
    }

    @Test
    fun theRoomChargeIsRecalculatedAndSaved() {
        val detail = detail()
        tap(detail.window.decorView, R.id.btn_edit)
        val form = detail.shown(UpdateRoomInvoiceFragment::class.java).requireView()
        // A 200.000 discount off 3.000.000 gives 2.800.000.
        form.findViewById<EditText>(R.id.edt_discount)!!.setText("200000")
        Thread.sleep(1500)  // the screen recalculates a second after the typing stops
        Programs.settle(2)
        assertEquals("2.800.000 đ", form.findViewById<android.widget.TextView>(R.id.txt_money)!!.text.toString())
        tap(form, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        // The stored discount is compared as a double with zero tolerance, whatever numeric form
        // it is saved in.
        assertEquals(200000.0, Backend.records("money-info").single()["discount"].toString().toDouble(), 0.0)
        assertTrue(detail.isFinishing)
        // detail() with no argument starts a fresh app and reopens the invoice to read the owed
        // label.
        assertEquals("Còn lại: 2.800.000 đ", remain(detail()))  // the discount lowers what is owed
    }
}

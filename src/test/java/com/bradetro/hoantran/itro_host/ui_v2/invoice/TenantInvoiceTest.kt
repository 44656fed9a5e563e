/*
 * Checks what a tenant sees of its own invoices and payments, and that a MoMo attempt that is not
 * confirmed as paid changes nothing. seed builds the data, signs in as the landlord, and pays last
 * month's invoices of both rooms through the real list, detail and pay screens. It then signs in
 * as the tenant with the contract's phone. Both tests therefore start with one paid and one unpaid
 * invoice of the tenant, plus one paid invoice of another tenant. Taps supplies the taps and
 * screen lookups, and Programs.follow steps to the activity a tap started.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.DetailReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.root
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.shown
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.tap
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J70 the tenant's own invoices and paid history (paid on the landlord's pay form), from the tenant's home; its invoice paid by MoMo (J64). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class TenantInvoiceTest {
    @Before
    fun seed() {
        Programs.begin()
        EventBus.getDefault().removeAllStickyEvents()
        // InvoiceDetailActivity keeps updateListener in a static field, which Programs.begin does
        // not reset. Clearing it keeps a screen registered by an earlier test out of this test's
        // invoice updates.
        Taps.forgetUpdateListener()
        val landlord = Backend.addAccount("0911111111", "secret1", 1)["id"]
        // Gives the landlord's account a package that expires far ahead, as the other landlord
        // tests do before using landlord screens.
        Backend.setPackage("0911111111", "31/12/2099")
        val hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to landlord))["id"]
        val room = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel, "owner_id" to landlord))["id"]
        val contract = Backend.add("contract", mapOf("name" to "Tran Van An", "phone" to "090000002", "room_id" to room,
            "hostel_id" to hostel, "owner_id" to landlord, "status" to 0))["id"]
        val now = LocalDate.now()
        // Adds two 3,000,000 rent invoices of the tenant, dated the 10th of this month and of last
        // month, both fully owed. The current month's is added first, which the MoMo test relies
        // on when it reads the first money-info record.
        for (month in listOf(now, now.minusMonths(1))) Backend.add("money-info", mapOf(
            "contract_id" to contract, "room_id" to room, "hostel_id" to hostel, "owner_id" to landlord, "amount" to 3000000,
            "remain" to 3000000, "type" to 1, "name" to "Tien phong", "date_action" to month.withDayOfMonth(10).toString() + " 10:00:00"))
        val other = Backend.add("room", mapOf("name" to "P102", "hostel_id" to hostel, "owner_id" to landlord))["id"]  // another tenant's room, its invoice not the tenant's
        // Le Thi Binh's 4,500,000 invoice of last month gets paid too. The tenant screens are then
        // checked to leave out another tenant's paid record, not only an unpaid one.
        Backend.add("money-info", mapOf("contract_id" to Backend.add("contract", mapOf("name" to "Le Thi Binh", "phone" to "090000003", "room_id" to other,
            "hostel_id" to hostel, "owner_id" to landlord, "status" to 0))["id"], "room_id" to other, "hostel_id" to hostel, "owner_id" to landlord, "amount" to 4500000,
            "remain" to 4500000, "type" to 1, "name" to "Tien phong", "date_action" to now.minusMonths(1).withDayOfMonth(10).toString() + " 10:00:00"))
        // the landlord takes last month's rent of both rooms on the pay form
        Programs.signedIn(1, "0911111111")
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        for (name in listOf("Tran Van An", "Le Thi Binh")) {
            // Each pass turns the Invoices tab to last month's page, whose title is in MM/yyyy
            // form, before looking up the pager. The previous pass left main through a detail
            // activity.
            Taps.monthPage(main, now.minusMonths(1).format(DateTimeFormatter.ofPattern("MM/yyyy")))
            val pager = main.shown(ListInvoiceFragment::class.java).requireView().findViewById<ViewPager>(R.id.view_pager)!!
            tap((pager.adapter!!.instantiateItem(pager, pager.currentItem) as InvoiceFragment).requireView(), name)
            // This is the detail activity opened by the row tap. Its pay button shows PayFragment,
            // and the pay-all button settles the whole remain and opens a result dialog, which is
            // closed next.
            val detail = Programs.follow(main) as AppCompatActivity
            tap(detail.window.decorView, R.id.btn_pay)
            tap(detail.shown(PayFragment::class.java).requireView(), R.id.btn_pay_all)
            tap(Taps.dialog(), R.id.btn_close)
            // Finishing the detail returns to main, so the next name is tapped on the list again.
            detail.finish()
        }
        // From here on the tenant signs in with the contract's phone and account type 2; home()
        // starts from this account.
        Programs.signedIn(2, "090000002")
    }

    private fun home() = Programs.start(SplashActivity::class.java) as AppCompatActivity

    @Test
    fun theTenantSeesItsInvoicesByMonthAndWhatItPaid() {
        val home = home()
        tap(home.window.decorView, "Hóa đơn")
        val list = Programs.follow(home)
        assertEquals(ListTenantInvoiceActivity::class.java, list.javaClass)
        val shown = Programs.texts(list.window.decorView)
        // The current month shows as still owing 3,000,000 and last month as paid in full. The
        // other tenant's 4,500,000 must not appear anywhere on the list.
        assertTrue(shown.toString(), shown.containsAll(listOf("(Còn nợ 3.000.000 đ)", "Đã đóng đủ")))
        assertTrue(shown.toString(), shown.none { it.contains("4.500.000") })
        tap(list.window.decorView, "Đã đóng đủ")  // the invoice's history, and the home's: its payment, not the other room's
        val detail = Programs.follow(list) as AppCompatActivity
        // The history of the paid invoice must list the 3,000,000 payment made earlier on the
        // landlord's pay form.
        tap(detail.window.decorView, R.id.btn_history)
        val history = Programs.texts(detail.shown(ListPaymentHistoryFragment::class.java).requireView())
        assertTrue(history.toString(), history.any { it.contains("3.000.000") })
        // The home activity is still alive under the list and detail activities, so its payment
        // history entry is tapped on it directly.
        tap(home.window.decorView, "Lịch sử thanh toán")
        val paid = Programs.texts(home.shown(ListPaidFragment::class.java).requireView())
        assertTrue(paid.toString(), paid.any { it.contains("3.000.000") } && paid.none { it.contains("4.500.000") })
        // The paid row is found by its own text, and root() reads the receipt detail whether it
        // shows as a plain fragment or as a dialog.
        tap(home.shown(ListPaidFragment::class.java).requireView(), paid.first { it.contains("3.000.000") })  // its detail: no files, no heading for them
        assertFalse(Programs.texts(root(home.shown(DetailReceiptFragment::class.java))).contains("Tài liệu đính kèm"))
    }

    @Test
    fun aMomoPaymentThatIsNotMadeLeavesTheInvoiceUnpaid() {
        val home = home()
        tap(home.window.decorView, "Hóa đơn")
        val list = Programs.follow(home)
        tap(list.window.decorView, "(Còn nợ 3.000.000 đ)")
        val detail = Programs.follow(list)
        tap(detail.window.decorView, R.id.btn_pay)
        // No answer was staged on the MoMo library, so the first attempt ends with this toast.
        assertEquals("Nothing was paid", ShadowToast.getTextOfLatestToast())
        // Stages a paid answer, with a token and the tenant's phone, for the next request. The app
        // must still report the invoice as not paid and leave the full amount owing.
        vn.momo.momo_partner.AppMoMoLib.getInstance().answerNextRequestPaid("token-1", "090000002")
        tap(detail.window.decorView, R.id.btn_pay)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Chưa thanh toán"))
        assertEquals("Còn lại: 3.000.000 đ", detail.findViewById<android.widget.TextView>(R.id.txt_remain)!!.text.toString())
        // The first money-info record is this month's invoice. remain is compared as a Double
        // parsed from its string, so the check holds whatever numeric type the backend stores.
        assertEquals(3000000.0, Backend.records("money-info").first()["remain"].toString().toDouble(), 0.0)
    }
}

/*
 * Robolectric tests of the Invoices tab: a service invoice built from a contract's fees, the
 * month's room invoices generated for a hostel, and sending unpaid invoices. seed() signs in
 * account 1 and adds hostel Nha A with room P101, two flat fees, a metered fee and a contract
 * tying them together with quantities. The hostel id is kept in a field that tiered() and the
 * tests reuse. invoices() starts the app on the tab, and page() fetches the current month page
 * from its ViewPager. Each test drives the forms through the Taps helpers, then checks the money
 * texts and the money-info records Backend keeps, with totals worked from the tier prices that
 * tiered() stores.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.root
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.shown
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.tap
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.room.SelectRoomFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.DatePickerDialog
import android.content.DialogInterface

/** J61 service invoice, J62 a month's room invoices for a hostel, J63 sending unpaid invoices: from the Invoices tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class CreateInvoiceTest {
    /**
     * The seeded hostel's id, templated as "$hostel" where records store ids as text.
     */
    private var hostel: Any? = null

    @Before
    fun seed() {
        Programs.begin()
        // EventBus.getDefault() is one process-wide bus, so sticky events posted by an earlier
        // test are cleared before the app starts.
        EventBus.getDefault().removeAllStickyEvents()
        val owner = Programs.signedIn(1).user!!.id
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner))["id"]
        val room = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel, "owner_id" to owner))["id"]
        val internet = Backend.add("fee", mapOf("name" to "Internet", "type" to 7, "fee" to 100000, "hostel_id" to hostel, "owner_id" to owner))["id"]
        val xe = Backend.add("fee", mapOf("name" to "Gui xe", "type" to 10, "fee" to 50000, "hostel_id" to hostel, "owner_id" to owner))["id"]
        // The metered fee has a zero flat price and no owner_id, so its amount can only come from
        // readings.
        val dien = Backend.add("fee", mapOf("name" to "Dien", "type" to 1, "new_type" to 1, "fee" to 0, "hostel_id" to hostel))["id"]
        // its services as the contract form sends them: two Internet, one parking, the meter at 100 kWh
        Backend.add("contract", mapOf("name" to "Tran Van An", "room_id" to room, "hostel_id" to hostel, "owner_id" to owner, "status" to 0,
            "fee_contracts" to listOf(internet, xe, dien), "qty" to listOf(2, 1, 100)))
    }

    /** The month page of the Invoices tab. */
    private fun invoices(): Pair<AppCompatActivity, View> {
        // Starts from the splash activity and switches the returned activity's bottom navigation
        // to the invoices item.
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_invoice
        // Settles before page() looks up the tab's fragment and pager.
        Programs.settle()
        return main to page(main)
    }

    /** The page the Invoices tab shows. */
    private fun page(main: AppCompatActivity): View {
        val pager = main.shown(ListInvoiceFragment::class.java).requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // instantiateItem at the current position yields the pager's InvoiceFragment there, and
        // its view is the month page.
        return (pager.adapter!!.instantiateItem(pager, pager.currentItem) as InvoiceFragment).requireView()
    }

    /** The hostel's tiers of electricity as J86's screen stores them: 50 kWh at 1.678, 100 at 1.734, the rest at 1.734; and its tiered fee. */
    private fun tiered(): Any? {
        // Every value, the hostel id included, is sent as a string.
        Backend.add("fee-quota", mapOf("hostel_id" to "$hostel", "type" to "1", "quota_1" to "50", "price_quota_1" to "1678", "quota_2" to "100",
            "price_quota_2" to "1734", "quota_3" to "", "price_quota_3" to "0"))
        // Returns the Dien fee's id so a contract can list it among its fees.
        return Backend.records("fee").single { it["name"] == "Dien" }["id"]
    }

    @Test
    fun aServiceInvoiceIsMadeFromTheRoomsFees() {
        tiered()
        // The current month as MM/yyyy, the same form used for the money-info date and the month
        // page lookup.
        val month = java.text.SimpleDateFormat("MM/yyyy").format(java.util.Date())
        // the room's room invoice of the month doesn't keep it from a service invoice (J36 made the room this month or before)
        Backend.add("money-info", mapOf("room_id" to Backend.records("room").single()["id"], "hostel_id" to hostel, "type" to 1, "date" to month,
            "amount" to 2000000, "pay" to 2000000, "remain" to 0))
        // Nha B belongs to the same single account, and its fee must not appear among P101's
        // service rows.
        val nhaB = Backend.add("hostel", mapOf("name" to "Nha B", "owner_id" to Backend.records("account").single()["id"]))["id"]
        Backend.add("fee", mapOf("name" to "Bao ve", "type" to 7, "fee" to 30000, "hostel_id" to nhaB))  // another hostel's, not the room's
        val (main, page) = invoices()
        tap(page, R.id.btn_create_invoice)
        val form = main.shown(CreateInvoiceFragment1::class.java).requireView()
        tap(form, R.id.txt_hostel)
        tap(root(main.shown(SelectHostelFragment::class.java)), "Nha A")
        tap(form, R.id.txt_room)
        tap(root(main.shown(SelectRoomFragment::class.java)), "P101")
        tap(form, R.id.txt_contract)
        tap(root(main.shown(SelectFragment::class.java)), "Tran Van An")
        val rows = form.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_service)!!
        // Three rows, Internet, Gui xe and Dien from the contract; Nha B's Bao ve is not among
        // them.
        assertEquals(3, rows.adapter!!.itemCount)
        // Ticks every row's checkbox, then settles once.
        Taps.views(rows).filterIsInstance<CheckBox>().forEach { it.performClick() }
        Programs.settle(1)
        // the tiered fee's readings, from the contract's 100 to 220: 50 × 1.678 + 70 × 1.734
        val dien = Taps.views(rows).first { r -> r.parent == rows && Taps.views(r).any { it is android.widget.TextView && it.text.toString() == "Dien" } }
        // The start reading is prefilled with the contract's meter quantity, 100.
        assertEquals("100", dien.findViewById<EditText>(R.id.edt_start)!!.text.toString())
        // Focus is requested before the text is set, and the screen then settles so the total is
        // recomputed.
        dien.findViewById<EditText>(R.id.edt_end)!!.run { requestFocus(); setText("220") }
        Programs.settle(1)
        // 200.000 (2 × 100.000 Internet) + 205.280 (50 × 1.678 = 83.900 plus 70 × 1.734 = 121.380)
        // + 50.000 parking = 455.280.
        assertEquals("455.280 đ", form.findViewById<android.widget.TextView>(R.id.txt_total)!!.text.toString())
        val amounts = Taps.views(rows).filter { it.id == R.id.txt_amount }.map { (it as android.widget.TextView).text.toString() }
        // The amounts are sorted as strings, so "50.000 đ" comes after the two that start with 2.
        assertEquals(listOf("200.000 đ", "205.280 đ", "50.000 đ"), amounts.sorted())
        form.findViewById<EditText>(R.id.edt_note)!!.setText("Thang nay")
        tap(form, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        val made = Backend.records("money-info").last()
        assertEquals("Thang nay", made["note"])
        // The saved record has one fee-contracts[...] key per ticked row.
        assertEquals(3, made.keys.count { it.startsWith("fee-contracts[") })
        // The qty[...] values sort to Internet's 2 and parking's 1, stored as decimals.
        assertEquals(listOf("1.0", "2.0"), made.filterKeys { it.startsWith("qty[") }.values.map { it.toString().trim() }.sorted())
        val owed = Taps.monthPage(main, month)  // it owes its fees until paid
        assertTrue(owed.toString(), owed.containsAll(listOf("Tran Van An", "Nha A | P101", "(Còn nợ 455.280 đ)")))
        // its edit form shows its lines as saved
        tap(page(main), "(Còn nợ 455.280 đ)")
        // Tapping the owed row starts the invoice detail, and follow returns that activity.
        val detail = Programs.follow(main) as AppCompatActivity
        tap(detail.window.decorView, R.id.btn_edit)
        val edit = detail.shown(CreateInvoiceFragment1::class.java).requireView()
        assertEquals(month, edit.findViewById<android.widget.TextView>(R.id.txt_month_name)!!.text.toString())
        val lines = edit.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_service)!!
        // Reopened, every line is ticked again.
        assertEquals(listOf(true, true, true), Taps.views(lines).filterIsInstance<CheckBox>().map { it.isChecked })
        val typed = Taps.views(lines).filterIsInstance<EditText>().filter { it.isShown }.map { it.text.toString() }
        // Quantities come back as decimal text, while the readings keep their typed form.
        assertTrue(typed.toString(), typed.containsAll(listOf("2.0", "1.0", "100", "220")))
        assertEquals("Tran Van An", edit.findViewById<android.widget.TextView>(R.id.txt_tenant)!!.text.toString())
        assertEquals(amounts.sorted(), Taps.views(lines).filter { it.id == R.id.txt_amount }.map { (it as android.widget.TextView).text.toString() }.sorted())
        assertEquals("455.280 đ", edit.findViewById<android.widget.TextView>(R.id.txt_total)!!.text.toString())
        // a reading retyped (to 230: 50 × 1.678 + 80 × 1.734 = 222.620), the total counts every ticked line
        Taps.views(lines).first { r -> r.parent == lines && Taps.views(r).any { it is android.widget.TextView && it.text.toString() == "Dien" } }
            .findViewById<EditText>(R.id.edt_end)!!.run { requestFocus(); setText("230") }
        Programs.settle(1)
        // 455.280 − 205.280 + 222.620 = 472.620.
        assertEquals("472.620 đ", edit.findViewById<android.widget.TextView>(R.id.txt_total)!!.text.toString())
        tap(edit, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        // The seeded room invoice has type 1, so exactly one type-2 record means the second save
        // did not add another.
        assertEquals(1, Backend.records("money-info").count { it["type"] == 2 })  // saved again, it is still the month's one
    }

    @Test
    fun theMonthsRoomInvoicesAreMadeForTheRoomsWithAContractThatMonth() {
        // The only account's id, the owner of every room and contract added here.
        val owner = Backend.records("account").single()["id"]
        val p102 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to hostel, "owner_id" to owner))["id"]
        val wifi = Backend.add("fee", mapOf("name" to "Wifi", "type" to 14, "fee" to 100000, "hostel_id" to hostel, "owner_id" to owner))["id"]
        // Le Van Cu's contract on P102 ended in January 2026, before the billed month.
        Backend.add("contract", mapOf("name" to "Le Van Cu", "room_id" to p102, "hostel_id" to hostel, "owner_id" to owner, "status" to 0,
            "start_date" to "01/01/2025", "end_date" to "31/01/2026", "room_price" to 2000000))
        // its tiered electricity from the meter's 1000 at its start, read 1000 to 1120 in March (as the readings' form sends it)
        Backend.add("contract", mapOf("name" to "Le Thi Binh", "room_id" to p102, "hostel_id" to hostel, "owner_id" to owner, "status" to 0,
            "start_date" to "01/02/2026", "room_price" to 2500000, "fee_contracts" to listOf(wifi, tiered()), "qty" to listOf(2, 1000)))
        // The March reading, 1000 to 1120, gives Le Thi Binh's tiered fee 120 kWh.
        Backend.add("electric-water", mapOf("hostel_id" to "$hostel", "room_id" to "$p102", "date_action" to "03/2026", "start_electric" to "1000", "end_electric" to "1120"))
        val p103 = Backend.add("room", mapOf("name" to "P103", "hostel_id" to hostel, "owner_id" to owner))["id"]
        Backend.add("contract", mapOf("name" to "Pham Van Dat", "room_id" to p103, "hostel_id" to hostel, "owner_id" to owner, "status" to 0,  // billed in January for three months
            "start_date" to "05/01/2026", "period" to 3, "day_collect" to 5, "next_invoice_date" to "05/04/2026", "room_price" to 6000000))
        // P104's first contract was billed for March and liquidated; its new one, due 31/03, is billed too
        val p104 = Backend.add("room", mapOf("name" to "P104", "hostel_id" to hostel, "owner_id" to owner))["id"]
        // Status 2, with its March invoice already in Backend; that invoice is one of the four
        // counted below.
        val left = Backend.add("contract", mapOf("name" to "Vo Van Em", "room_id" to p104, "hostel_id" to hostel, "owner_id" to owner, "status" to 2, "start_date" to "01/01/2026"))["id"]
        Backend.add("money-info", mapOf("contract_id" to left, "room_id" to p104, "hostel_id" to hostel, "type" to 1, "date" to "03/2026", "amount" to 1000000, "remain" to 0, "owner_id" to owner))
        Backend.add("contract", mapOf("name" to "Do Thi Giang", "room_id" to p104, "hostel_id" to hostel, "owner_id" to owner, "status" to 0,
            "start_date" to "31/03/2026", "day_collect" to 31, "next_invoice_date" to "31/03/2026", "room_price" to 3000000))
        // Only the activity is kept, and pages are re-read through page(main) each time.
        val main = invoices().first
        repeat(2) {  // the second time, the contracts billed that month are skipped
            tap(page(main), R.id.ivMore)
            Taps.popupItem("Sinh tất cả hóa đơn tiền nhà")
            val sheet = root(main.shown(CreateInvoiceHomeFragment::class.java))
            tap(sheet, R.id.tvSelectMonth)
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
                // DatePickerDialog months start at 0, so 2 picks March 2026.
                updateDate(2026, 2, 1)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            Programs.settle(1)
            tap(sheet, R.id.btn_save)
            // Both passes end in the success dialog, even when the second pass makes nothing new.
            assertTrue(Programs.texts(Taps.dialog()).contains("Thành công"))
            tap(Taps.dialog(), R.id.btn_close)
        }
        // Four March invoices: the seeded P104 one and three made by the first pass. The second
        // pass adds none.
        assertEquals(List(4) { "03/2026" }, Backend.records("money-info").map { it["date"] })
        val march = Taps.monthPage(main, "03/2026")
        assertTrue(march.toString(), "Do Thi Giang" in march)
        assertTrue(march.toString(), "Pham Van Dat" !in march)  // not due that month
        // 2.905.280 = 2.500.000 + 2 × 100.000 Wifi + 205.280 for 120 kWh (50 × 1.678 + 70 ×
        // 1.734).
        assertTrue(march.toString(), march.containsAll(listOf("Le Thi Binh", "Nha A | P102", "2.905.280 đ", "Hóa đơn tiền nhà tháng 03/2026")))  // its price, two Wifi, 120 kWh through the tiers
        // the edit form reads the month it bills and its room price line
        tap(page(main), "Le Thi Binh")
        val detail = Programs.follow(main) as AppCompatActivity
        tap(detail.window.decorView, R.id.btn_edit)
        val form = detail.shown(UpdateRoomInvoiceFragment::class.java).requireView()
        // The billed period spans the whole of March, from its first day to its last.
        assertEquals(listOf("01/03/2026", "31/03/2026"), listOf(R.id.txt_start_date, R.id.txt_end_date).map { form.findViewById<android.widget.TextView>(it)!!.text.toString() })
        // The price line holds Le Thi Binh's 2.500.000, not the ended contract's 2.000.000, read
        // as a Long from the money field.
        assertEquals(2500000L, form.findViewById<com.bradetro.hoantran.itro_host.widget.MoneyInputEditText>(R.id.edt_price)!!.money)
    }

    @Test
    fun unpaidInvoicesAreSentAfterTheConfirmation() {
        // Only the month page is needed, and only the seeded contract's records exist.
        val (_, page) = invoices()
        tap(page, R.id.ivMore)
        Taps.popupItem("Gửi Zalo (mất phí)")
        // Each send runs only after the confirmation dialog's OK.
        tap(Taps.dialog(), R.id.btn_ok)
        assertEquals("Thành công", ShadowToast.getTextOfLatestToast())
        tap(page, R.id.ivMore)
        Taps.popupItem("Gửi tin nhắn SMS")
        tap(Taps.dialog(), R.id.btn_ok)
        // One toast per confirmed send; the second toast's text is not checked.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}

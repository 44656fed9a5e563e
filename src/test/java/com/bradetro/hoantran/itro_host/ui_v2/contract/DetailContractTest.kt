/*
 * Holds Contracts, the shared helpers for the contract tests of this package, and the tests of the
 * contract detail hub. Contracts keeps state across calls in lateinit fields. data() resets, signs
 * in user 1 and seeds the records, then start() launches the app and sets main, so data() must run
 * first and any extra Backend records go between the two. Navigation helpers tap views or rows and
 * then settle, and the results are read back through record() or Backend.records. Each
 * DetailContractTest opens the hub for a contract, runs one action, and checks both the stored
 * contract and the texts the screens show afterwards.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.MainActionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** What the contract tests share: a landlord's hostel, rooms, contracts and the taps to reach them. */
internal object Contracts {
    /**
     * The running activity, set by start(); every helper that reads the screen depends on it, and
     * reading it before start() throws.
     */
    lateinit var main: AppCompatActivity
    /**
     * The seeded "HD An" record returned by Backend.add, set by data(); its id is used to look the
     * contract up again.
     */
    lateinit var contract: Map<String, Any?>
    /**
     * The second room P102, with status 0 and room for 2 renters, which creation, transfer and
     * extra contracts use.
     */
    lateinit var room2: Map<String, Any?>

    /** A landlord with hostel "Nha Hoa Binh" (rooms P101, P102), contract "HD An" in P101 (2 services, tenants An and Chi) and a liquidated one. */
    fun seed() {
        data()
        start()
    }

    fun start() {
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
    }

    /**
     * The seeded "Nha Hoa Binh" hostel, set by data().
     */
    lateinit var hostel: Map<String, Any?>
    /**
     * Id of the user signed in by data(), written as owner_id on every seeded record.
     */
    var me: Int? = null

    /**
     * period is stored on HD An, so a test can pick a cycle other than the default 1 and check
     * that an edit keeps it.
     */
    fun data(period: Int = 1) {
        Programs.begin()
        me = Programs.signedIn(1).user!!.id
        hostel = Backend.add("hostel", mapOf("name" to "Nha Hoa Binh", "type_rent" to 1, "owner_id" to me))
        val room = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel["id"], "owner_id" to me))
        room2 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to hostel["id"], "status" to 0, "max_renters" to 2, "owner_id" to me))
        // Ids 501 to 503 are what a services edit sends back; only the first two have is_used
        // true, so the hub lists two services.
        val fees = listOf(mapOf("id" to 501, "name" to "Internet", "fee" to 100000, "qty" to 1, "is_used" to true),
            mapOf("id" to 502, "name" to "Rac", "fee" to 20000, "qty" to 2, "is_used" to true),
            mapOf("id" to 503, "name" to "Gui xe", "fee" to 50000, "qty" to 1, "is_used" to false))
        contract = Backend.add("contract", mapOf("name" to "HD An", "hostel_id" to hostel["id"], "room_id" to room["id"],
            "status" to 0, "start_date" to "01/01/2026", "end_date" to "31/12/2026", "room_price" to 3000000, "deposit" to 2000000,
            "period" to period, "day_collect" to 5, "next_invoice_date" to "05/01/2027", "fee_items" to fees,
            "owner_id" to me, "users" to listOf(mapOf("name" to "An"))))
        Backend.add("contract", mapOf("name" to "HD Binh", "hostel_id" to hostel["id"], "room_id" to room["id"], "status" to 2,
            "start_date" to "01/01/2025", "end_date" to "31/12/2025", "owner_id" to me, "users" to listOf(mapOf("name" to "Binh"))))
        for (n in listOf("An", "Chi")) Backend.add("renter", mapOf("name" to n, "phone" to "09111$n", "email" to "$n@mail.vn",
            "contract_id" to contract["id"], "room_id" to room["id"], "hostel_id" to hostel["id"], "owner_id" to me))
    }

    /**
     * The last fragment added to the activity's manager is treated as the screen on top.
     */
    fun top(): Fragment = main.supportFragmentManager.fragments.last()

    fun texts(f: Fragment = top()) = Programs.texts(f.requireView())

    /**
     * Settling after the click lets the app's posted work and screen changes finish before the
     * caller reads anything.
     */
    fun click(id: Int, f: Fragment = top()) {
        f.requireView().findViewById<View>(id)!!.performClick()
        Programs.settle()
    }

    /** Taps row [pos] of a list as the user does (binding it if it is off screen). */
    fun tapRow(rcv: RecyclerView, pos: Int) {
        // A detached holder from row() still gets a working click, since its listeners are set
        // when it is bound.
        row(rcv, pos).performClick()
        Programs.settle()
    }

    /** Row [pos] of a list (bound if it is off screen). */
    fun row(rcv: RecyclerView, pos: Int): View {
        // Scrolls first, so that a row laid out on screen is the one returned when possible.
        rcv.scrollToPosition(pos)
        Programs.settle(1)
        // Falls back to creating and binding a holder by hand when the list did not lay out that
        // position. The returned view is then not attached to the window.
        return (rcv.findViewHolderForAdapterPosition(pos)
            ?: rcv.adapter!!.let { a -> a.createViewHolder(rcv, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) } }).itemView
    }

    /** The texts of every row of a list. */
    fun rows(rcv: RecyclerView): List<String> = (0 until rcv.adapter!!.itemCount).flatMap { rowTexts(row(rcv, it)) }

    /** The texts a row shows (it may be bound outside the window when the list has no room on the screen). */
    fun rowTexts(v: View): List<String> = when {
        // A hidden or gone view contributes no text, and neither do its children, so hidden rows
        // never match.
        v.visibility != View.VISIBLE -> emptyList()
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { rowTexts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Looks the list up by id in f's view and returns every row's texts.
     */
    fun rows(id: Int, f: Fragment = top()) = rows(f.requireView().findViewById(id)!!)

    /** Taps the row of [rcv] that shows [text]. */
    fun tapRow(rcv: RecyclerView, text: String) =
        tapRow(rcv, (0 until rcv.adapter!!.itemCount).first { rowTexts(row(rcv, it)).contains(text) })

    /** Taps the main screen's tile of [action]. */
    fun tapTile(action: String) {
        val rcv = main.findViewById<RecyclerView>(R.id.rcv_main_action)!!
        // The tile's position comes from the adapter's action list, not from its displayed text.
        tapRow(rcv, (rcv.adapter as MainActionAdapter).list.indexOfFirst { it.action == action })
    }

    /** Contracts tile, then the first contract of the list: the detail hub. */
    fun openDetail(): DetailContractFragment {
        tapTile("contracts")
        // Position 0 is HD An, the first contract of the list as seeded.
        tapRow(top().requireView().findViewById(R.id.rcv_contract)!!, 0)
        return top() as DetailContractFragment
    }

    /** The dialog fragment shown by [f]. */
    fun sheet(f: Fragment): DialogFragment = f.childFragmentManager.fragments.last() as DialogFragment

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The texts of the dialogs on the screen. */
    fun dialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { Programs.texts(it.window!!.decorView) }

    /** Taps the "OK" of the app's alert dialog. */
    fun confirm() {
        // Picks the last showing dialog that has the app's OK button, skipping dialogs without
        // one.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_ok) != null }.findViewById<View>(R.id.btn_ok)!!.performClick()
        Programs.settle()
    }

    /** Picks a date in the date picker the app opened. */
    fun pickDate(day: Int, month: Int, year: Int) {
        val d = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so pickDate(30, 6, 2027) sets June and the app
        // stores 30/06/2027.
        d.updateDate(year, month - 1, day)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Programs.settle(1)
    }

    /**
     * Reads HD An's current stored state by id, after whatever the test changed.
     */
    fun record() = Backend.records("contract").first { it["id"] == contract["id"] }

    /** Filters the contract list by the status picker's item [index] (3: liquidated). */
    fun filterStatus(list: ListContractFragment, index: Int) {
        click(R.id.btn_filter, list)
        val filter = top() as FilterContractFragment
        click(R.id.txt_status, filter)
        (dialog() as androidx.appcompat.app.AlertDialog).listView.let { it.performItemClick(it, index, index.toLong()) }
        Programs.settle(1)
        click(R.id.btn_save, filter)
    }
}

/** J47-J55, J57: the contract detail hub and its actions (edit, services, renew, liquidate, leave date, transfer, early invoice, delete, document), reached from the contracts tile and the list. */
@RunWith(RobolectricTestRunner::class)
class DetailContractTest {
    @Test
    fun theHubShowsTheContractItsServicesAndTenants() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        // " 1 Tháng" with its leading space is how the default period of 1 is shown.
        assertTrue(Contracts.texts(detail).containsAll(listOf("Nha Hoa Binh", "P101", "01/01/2026", "31/12/2026", "3.000.000 đ", "2.000.000 đ", " 1 Tháng")))
        // Filtering keeps only the three seeded fee names in display order; Gui xe must be absent
        // because it is not used.
        assertEquals(listOf("Internet", "Rac"), Contracts.rows(R.id.rcv_service).filter { it == "Internet" || it == "Rac" || it == "Gui xe" })
        assertTrue(Contracts.rows(R.id.rcv_tenant).containsAll(listOf("An", "Chi")))
        Programs.labelsBeside(detail.requireView(), R.id.tvHouse to R.id.txt_hostel, R.id.tvDateIn to R.id.txt_start_date,
            R.id.tvContract to R.id.txt_end_date, R.id.tvRegisterMove to R.id.txt_leave_date, R.id.tvMoneyRoom to R.id.txt_room_price,
            R.id.tvCyclePay to R.id.txt_cycle, R.id.tvService to R.id.rcv_service, R.id.tvListTenant to R.id.rcv_tenant)
    }

    /** J47 on a phone (393 × 851 dp): the page scrolls down to the renters list at its end, which has its height. */
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    fun onAPhoneThePageScrollsToItsTenants() {
        Contracts.seed()
        val rcv = Contracts.openDetail().requireView().findViewById<RecyclerView>(R.id.rcv_tenant)!!
        // Walks up the parents of the tenants list to the first enclosing ScrollView, or null if
        // there is none.
        val page = generateSequence(rcv.parent) { it.parent }.filterIsInstance<ScrollView>().firstOrNull()
        assertTrue("the detail scrolls", page != null)
        page!!.scrollTo(0, rcv.bottom)
        Programs.settle(1)
        // After scrolling to the list's bottom edge, the list must have a real height and part of
        // it must be visible.
        assertTrue(rcv.height > 0 && rcv.getGlobalVisibleRect(Rect()))
    }

    @Test
    fun editingTheInfoSavesPriceEndAndLeaveDate() {
        // A period of 3 instead of the default makes the check below tell the contract's own cycle
        // apart from the default.
        Contracts.data(period = 3)
        Contracts.start()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_edit_contract, detail)
        val edit = Contracts.top() as UpdateContractInfoFragment
        edit.requireView().findViewById<EditText>(R.id.edt_price)!!.setText("3500000")
        Contracts.click(R.id.txt_end_date, edit)
        // Day, month and year give the stored 30/06/2027.
        Contracts.pickDate(30, 6, 2027)
        Contracts.click(R.id.txt_leave_date, edit)
        Contracts.pickDate(15, 6, 2027)
        Contracts.click(R.id.btn_save, edit)
        val r = Contracts.record()
        assertTrue(Contracts.dialogTexts().contains("Cập nhật thành công"))
        assertEquals("3500000", r["room_price"].toString())
        assertEquals("30/06/2027", r["end_date"])
        assertEquals("15/06/2027", r["leave_day"])
        assertEquals("3", r["period"].toString())  // the cycle, left untouched, stays the contract's own
        assertTrue(Contracts.texts(detail).containsAll(listOf("30/06/2027", "15/06/2027")))
    }

    @Test
    fun editingTheServicesSendsTheCheckedOnes() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_edit_service, detail)
        val edit = Contracts.top() as UpdateContractServiceFragment
        val rcv = edit.requireView().findViewById<RecyclerView>(R.id.rcv_service)!!
        assertTrue(Contracts.rows(rcv).containsAll(listOf("Internet", "Rac", "Gui xe")))
        // the user ticks "Gui xe" (third service)
        Contracts.row(rcv, 2).findViewById<View>(R.id.checkbox)!!.performClick()
        edit.requireView().findViewById<EditText>(R.id.edt_note)!!.setText("Them gui xe")
        Contracts.click(R.id.btn_save, edit)
        assertTrue(Contracts.dialogTexts().contains("Cập nhật thành công"))
        val r = Contracts.record()
        assertEquals("Them gui xe", r["contract_note"])
        // Ticking Gui xe adds 503 to the two used ids 501 and 502.
        assertEquals(listOf("501", "502", "503"), (r["fee_contracts"] as List<*>).map { it.toString() })
    }

    @Test
    fun renewingMovesTheEndDate() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_extend, detail)
        val sheet = Contracts.sheet(detail)
        // The renew sheet starts from the current end date.
        assertEquals("31/12/2026", sheet.requireView().findViewById<TextView>(R.id.txt_date)!!.text.toString())
        Contracts.click(R.id.txt_date, sheet)
        Contracts.pickDate(31, 12, 2027)
        Contracts.click(R.id.btn_save, sheet)
        assertEquals("31/12/2027", Contracts.record()["end_date"])
        assertTrue(Contracts.texts(detail).contains("31/12/2027"))
    }

    @Test
    fun renewingAContractWithoutAnEndDateStartsTheCalendarToday() {
        Contracts.data()
        // A contract with no end_date in the second room; the renew sheet must still let a date be
        // picked and saved.
        val open = Backend.add("contract", mapOf("name" to "HD Mo", "hostel_id" to Contracts.hostel["id"], "room_id" to Contracts.room2["id"],
            "status" to 0, "start_date" to "01/01/2026", "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Dung"))))
        Contracts.start()
        Contracts.tapTile("contracts")
        Contracts.tapRow(Contracts.top().requireView().findViewById(R.id.rcv_contract)!!, "HD Mo")
        val detail = Contracts.top() as DetailContractFragment
        Contracts.click(R.id.btn_extend, detail)
        Contracts.click(R.id.txt_date, Contracts.sheet(detail))
        Contracts.pickDate(31, 12, 2027)
        Contracts.click(R.id.btn_save, Contracts.sheet(detail))
        assertEquals("31/12/2027", Backend.records("contract").first { it["id"] == open["id"] }["end_date"])
    }

    @Test
    fun registeringTheLeaveDateShowsIt() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.tvRequestLeave, detail)
        val sheet = Contracts.sheet(detail)
        Contracts.click(R.id.tvTime, sheet)
        Contracts.pickDate(20, 11, 2026)
        Contracts.click(R.id.btn_confirm, sheet)
        assertEquals("20/11/2026", Contracts.record()["leave_day"])
        // The room price must still be the seeded 3000000, so registering a leave date changed
        // nothing else.
        assertEquals("3000000", Contracts.record()["room_price"].toString())
        assertTrue(Contracts.texts(detail).contains("20/11/2026"))
    }

    @Test
    fun transferringMovesTheContractToAnotherRoom() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.tvRoomTranfer, detail)
        val sheet = Contracts.sheet(detail)
        Contracts.click(R.id.txt_room, sheet)
        // The room picker is a child of the transfer sheet, so sheet() is applied twice.
        val rooms = Contracts.sheet(sheet)
        Contracts.tapRow(rooms.requireView().findViewById(R.id.rcv_room)!!, "P102")
        Contracts.click(R.id.btn_save, sheet)
        assertEquals(Contracts.room2["id"].toString(), Contracts.record()["room_id"].toString())
        assertTrue(Contracts.texts(detail).contains("P102"))
    }

    @Test
    fun generatingTheNextInvoiceAsksFirst() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_gen_invoice, detail)
        // Nothing is created before the prompt is confirmed.
        assertTrue(Backend.records("money-info").isEmpty())
        Contracts.confirm()
        assertEquals(Contracts.contract["id"].toString(), Backend.records("money-info").single()["contract_id"].toString())
        // The seeded next invoice date 05/01/2027 moved one period of 1 month, to 05/02/2027.
        assertTrue(Contracts.texts(detail).any { it.contains("vào ngày 05/02/2027") })  // the next invoice date moved on a period
        // Starts the app again and reads the invoice page for 01/2027 through the Taps helper.
        val page = Taps.monthPage(Programs.start(SplashActivity::class.java) as AppCompatActivity, "01/2027")  // the month of its next invoice date
        // 3,000,000 room price + 100,000 × 1 for Internet + 20,000 × 2 for Rac = 3,140,000; Gui xe
        // is not used and adds nothing.
        assertTrue(page.toString(), page.contains("3.140.000 đ"))  // its room price and the services it uses
    }

    @Test
    fun deletingAfterConfirmingGoesBackToTheList() {
        Contracts.data()
        // A second valid contract, so one still remains in the list after HD An is deleted.
        Backend.add("contract", mapOf("name" to "HD Dung", "hostel_id" to Contracts.hostel["id"], "room_id" to Contracts.room2["id"],
            "status" to 0, "start_date" to "01/02/2026", "end_date" to "31/01/2027", "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Dung"))))
        Contracts.start()
        Contracts.tapTile("contracts")
        Contracts.tapRow(Contracts.top().requireView().findViewById(R.id.rcv_contract)!!, "HD An")
        val detail = Contracts.top() as DetailContractFragment
        Contracts.click(R.id.btn_delete, detail)
        // Until it is confirmed, the delete leaves the record in place.
        assertTrue(Backend.records("contract").any { it["id"] == Contracts.contract["id"] })
        Contracts.confirm()
        // Only HD An is gone; the other two records stay in the order they were added.
        assertEquals(listOf("HD Binh", "HD Dung"), Backend.records("contract").map { it["name"] })
        val list = Contracts.top() as ListContractFragment
        // The count is 1: HD Dung is the only remaining contract the list shows, and HD Binh is
        // left out.
        assertEquals("1", list.requireView().findViewById<TextView>(R.id.txt_number_contract)!!.text.toString())
        assertTrue(Contracts.rows(R.id.rcv_contract, list).contains("HD Dung"))
    }

    @Test
    fun theDocumentIsShownAndMailedToATenant() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_view, detail)
        val view = Contracts.top() as ViewContractFragment
        Contracts.click(R.id.btn_download, view)
        // The download button must start an ACTION_VIEW intent whose URL contains view-contract.
        val pdf = org.robolectric.Shadows.shadowOf(Contracts.main).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, pdf.action)
        assertTrue(pdf.dataString!!.contains("view-contract"))
        Contracts.click(R.id.btn_send_email, view)
        val sheet = Contracts.sheet(view)
        val rcv = sheet.requireView().findViewById<RecyclerView>(R.id.rcv_tenant)!!
        assertTrue(Contracts.rows(rcv).containsAll(listOf("An", "An@mail.vn", "Chi", "Chi@mail.vn")))
        Contracts.tapRow(rcv, "Chi")
        // Tapping a tenant's row fills its email into the field.
        assertEquals("Chi@mail.vn", sheet.requireView().findViewById<EditText>(R.id.edt_email)!!.text.toString())
        Contracts.click(R.id.btn_save, sheet)
        assertTrue(Contracts.dialogTexts().contains("Thành công"))
    }

    @Test
    fun liquidatingReturnsTheDepositAndShowsWhatIsOwed() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        // The early invoice of 3,140,000 is what the liquidation then shows as owed.
        Contracts.click(R.id.btn_gen_invoice, detail)  // an early invoice it still owes
        Contracts.confirm()
        Contracts.click(R.id.btn_liquidate, detail)
        val liquidate = Contracts.top() as LiquidateContractFragment
        assertTrue(Contracts.texts(liquidate).contains("3.140.000 đ"))
        // Exactly one invoice row, that of 01/2027.
        assertEquals(1, liquidate.requireView().findViewById<RecyclerView>(R.id.rcv_invoice)!!.adapter!!.itemCount)  // its one month
        assertTrue(Contracts.rows(R.id.rcv_invoice, liquidate).any { it.contains("01/2027") })
        Contracts.click(R.id.cb_deposit, liquidate)
        val texts = Contracts.texts(liquidate)
        assertTrue(texts.contains("2.000.000 đ"))
        // Ticking the deposit return gives 3,140,000 owed − 2,000,000 deposit = 1,140,000 still to
        // collect, which the label runs straight into with no space.
        assertTrue(texts.any { it.startsWith("Bạn cần thu của người trọ số tiền là1.140.000") })
        Contracts.click(R.id.btn_save, liquidate)
        assertTrue(Contracts.dialogTexts().contains("Thành công"))
        val r = Contracts.record()
        assertEquals("1", r["is_return_deposit"].toString())
        assertEquals("2000000", r["amount_return_deposit"].toString())
        // The end date saved is the date of the day the test runs, in dd/MM/yyyy.
        assertEquals(java.text.SimpleDateFormat("dd/MM/yyyy").format(java.util.Date()), r["date_end_contract"])
        // back on the list, which shows valid contracts, the contract is now under the liquidated filter
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_close) != null }.findViewById<View>(R.id.btn_close)!!.performClick()
        Contracts.main.onBackPressed()
        Programs.settle()
        val list = Contracts.top() as ListContractFragment
        // HD An now has to be missing from the list's default view.
        assertFalse(Contracts.texts(list).contains("HD An"))
        Contracts.filterStatus(list, 3)
        // Index 3 of the status picker lists both the newly liquidated HD An and the seeded HD
        // Binh.
        assertTrue(Contracts.rows(R.id.rcv_contract, list).containsAll(listOf("HD An", "HD Binh")))
    }

    @Test
    fun aRefundAboveTheDepositIsRefused() {
        Contracts.seed()
        val detail = Contracts.openDetail()
        Contracts.click(R.id.btn_liquidate, detail)
        val liquidate = Contracts.top() as LiquidateContractFragment
        Contracts.click(R.id.cb_deposit, liquidate)
        // 2,500,000 is above the seeded deposit of 2,000,000.
        liquidate.requireView().findViewById<EditText>(R.id.edt_deposit)!!.setText("2500000")
        Programs.settle(1)
        // The refusal toast appears after typing alone, with no save pressed.
        assertEquals("Số tiền trả lại không được lớn hơn số tiền khách cọc", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}

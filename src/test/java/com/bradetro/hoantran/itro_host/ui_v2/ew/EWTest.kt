/*
 * Holds two things: OpsUi, the tap-as-a-user helper shared by the operations screen tests, and
 * EWTest, which checks electricity and water readings. OpsUi finds views across every shown
 * window, topmost first. It climbs from a found view to the nearest clickable ancestor, clicks it
 * and settles through Programs, so each call sees the screen the last one left. EWTest seeds
 * hostels, rooms, contracts, fees and readings through Backend. It then opens a screen from the
 * landlord's drawer or the tenant's home actions and asserts on the texts shown and on the stored
 * records.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuSectionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.esafirm.imagepicker.features.ImagePicker
import android.graphics.Bitmap
import android.net.Uri
import android.widget.CompoundButton
import android.widget.EditText
import com.bradetro.hoantran.itro_host.ui_v2.main.ResidentActionAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/** Taps as a user does, for the operations screens (EW, services, assets, deposits, staff, problems). */
internal object OpsUi {
    /** The landlord's main screen, from the launcher. */
    fun landlord(): Activity { Programs.signedIn(1); return Programs.start(SplashActivity::class.java) }

    /** The shown windows, topmost first (dialogs over the screen). */
    @Suppress("UNCHECKED_CAST")
    fun roots(): List<View> {
        // Reads the private mViews list of WindowManagerGlobal by reflection. The list holds each
        // window's root view in the order the windows were added, so reversing it puts the latest
        // dialog ahead of the screen beneath it.
        val g = Class.forName("android.view.WindowManagerGlobal")
        val f = g.getDeclaredField("mViews").apply { isAccessible = true }
        return (f.get(g.getMethod("getInstance").invoke(null)) as List<View>).reversed()
    }

    /** The topmost shown view that [p] accepts (later children are drawn over earlier ones). */
    fun top(v: View, p: (View) -> Boolean): View? = when {
        // A hidden view and all of its children are skipped. A matching view is returned before
        // its children are checked, so a matching parent wins over a matching child.
        !v.isShown -> null
        p(v) -> v
        // Children are scanned from last to first because a later child is drawn over an earlier
        // one.
        v is ViewGroup -> (v.childCount - 1 downTo 0).firstNotNullOfOrNull { top(v.getChildAt(it), p) }
        else -> null
    }

    /**
     * Returns the match from the topmost window that has one, or null when no shown view matches.
     */
    fun find(p: (View) -> Boolean): View? = roots().firstNotNullOfOrNull { top(it, p) }

    /** Whether [v] (a list row) shows the text [text]. */
    fun find2(v: Any?, text: String) = v is View && top(v) { it is TextView && it.text.toString() == text } != null

    fun click(v: View?, what: Any) {
        // A missing view fails with the texts of every window, so the error shows what was on
        // screen instead.
        var c = v ?: error("no $what in ${roots().map { Programs.texts(it) }}")
        // Walks up to the nearest ancestor that has a click listener or is a checkable button or a
        // tab view. At the root, the view reached is clicked as it is. Tapping a list row's
        // TextView therefore clicks the row.
        while (!c.hasOnClickListeners() && c !is CompoundButton && c !is TabLayout.TabView && c.parent is View) c = c.parent as View
        c.performClick()
        // Settles through Programs before returning, so the next lookup finds the screen the click
        // led to.
        Programs.settle(2)
    }

    /** Taps the text [text] (or a text containing it). */
    fun tap(text: String, part: Boolean = false) =
        click(find { it is TextView && if (part) it.text.contains(text) else it.text.toString() == text }, text)

    /** Taps the view [id] of the topmost screen or dialog that has it. */
    fun tapId(id: Int) = click(find { it.id == id }, id)

    /** Types [text] into the field [id] of the topmost screen. */
    fun type(id: Int, text: String) = (find { it.id == id } as EditText).setText(text)

    /** Picks the drawer menu item whose action is [key] (it must be in the menu the user has). */
    fun menu(a: Activity, key: String) {
        // Goes through the drawer adapter's click listener instead of tapping a row, so no menu
        // row has to be visible.
        val menu = a.findViewById<RecyclerView>(R.id.rcv_menu)!!.adapter as MenuSectionAdapter
        // Fails with the key as its message unless a top-level entry, or an item of any section,
        // has that action. A key missing from this user's menu is therefore never clicked.
        assertTrue(key, menu.list.any { it.action == key || it.items.orEmpty().any { i -> i.action == key } })
        menu.getOnItemClickListener()!!.onClick(key)
        Programs.settle(2)
    }

    /** The texts of all shown windows. */
    fun shown() = roots().flatMap { Programs.texts(it) }

    /** Answers the picker that the screen [asker] opened with a photo file, as the device's picker does; the answer is
     *  handed to that screen as its fragment manager hands it on (the activity's result registry doesn't reach it here). */
    fun pickPhoto(a: Activity, asker: Class<out Fragment>) {
        // A 300x300 JPEG in the cache dir, named by nanoTime so that repeated picks in one test
        // get distinct files.
        val file = File(a.cacheDir, "meter${System.nanoTime()}.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Consumes the next started-for-result intent and checks that it asked for content,
        // proving the screen opened a picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivityForResult.intent.action)
        // Collects fragments depth first, including every child fragment manager, because the
        // asking screen may be nested.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // single fails unless exactly one fragment of the asker's class exists. That fragment then
        // receives the image picker's request code, RESULT_OK and the file's URI.
        all((a as FragmentActivity).supportFragmentManager).single { asker.isInstance(it) }
            .onActivityResult(ImagePicker.RC_IMAGE_PICKER, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Programs.settle(1)
    }

}

/** J79–J83: electricity and water readings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class EWTest {
    /**
     * The current month as MM/yyyy, the form in which readings are stored and shown.
     */
    private val month = SimpleDateFormat("MM/yyyy").format(Date())
    /**
     * Three months back, so readings dated then do not count as this month's.
     */
    private val earlier = SimpleDateFormat("MM/yyyy").format(Calendar.getInstance().apply { add(Calendar.MONTH, -3) }.time)

    /** J79 */
    @Test
    fun readingsOfTheMonthAreListedByHostel() {
        Programs.begin()
        val h = Backend.add("hostel", mapOf("name" to "Nha A"))
        val r1 = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"]))
        val r2 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to h["id"]))
        // Expected totals for the month: electricity 30 + 12 = 42 and water 4 + 3 = 7, shown
        // beside each room's own usage.
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r1["id"], "month" to month, "delta_electric" to 30, "delta_water" to 4))
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r2["id"], "month" to month, "delta_electric" to 12, "delta_water" to 3))
        OpsUi.menu(OpsUi.landlord(), "ews")
        assertTrue(OpsUi.shown().containsAll(listOf("Nha A", "P101", "30", "P102", "12", "42", "7")))
    }

    /**
     * Returns the hostel, rooms P101 and P102, and their status 0 contracts, in that order, so
     * callers can destructure the part they need.
     */
    private fun hostelWithTwoRooms(): List<Map<String, Any?>> {
        val h = Backend.add("hostel", mapOf("name" to "Nha A"))
        val r1 = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"]))
        val r2 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to h["id"]))
        val c1 = Backend.add("contract", mapOf("name" to "HD P101", "room_id" to r1["id"], "hostel_id" to h["id"], "status" to 0))
        val c2 = Backend.add("contract", mapOf("name" to "HD P102", "room_id" to r2["id"], "hostel_id" to h["id"], "status" to 0))
        return listOf(h, r1, r2, c1, c2)
    }

    /** J80 */
    @Test
    fun aReadingIsRecordedWithItsPhotoForARoomNotYetRead() {
        Programs.begin()
        val (h, r1, r2, c1) = hostelWithTwoRooms()
        // P101 already has this month's reading, so only P102 should be offered by the add form.
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r1["id"], "contract_id" to c1["id"], "month" to month))
        // P102's last reading ended at 100 kWh and 10 m3, and the new form must take its old
        // values from these.
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r2["id"], "month" to earlier, "start_electric" to 80, "end_electric" to 100,
            "start_water" to 7, "end_water" to 10))
        val main = OpsUi.landlord()
        OpsUi.menu(main, "ews")
        OpsUi.tapId(R.id.btn_add)
        OpsUi.tapId(R.id.txt_hostel)
        OpsUi.tap("Nha A")
        assertTrue(OpsUi.shown().containsAll(listOf("P102", "HD P102")))
        // the month not read yet starts from the room's last readings
        assertEquals(listOf("100", "10"), listOf(R.id.edt_old_electric, R.id.edt_old_water).map { (OpsUi.find { v -> v.id == it } as EditText).text.toString() })
        // The new readings give 150 - 100 = 50 kWh, which the detail later shows as "50 kwh".
        OpsUi.type(R.id.edt_old_electric, "100"); OpsUi.type(R.id.edt_new_electric, "150")
        OpsUi.type(R.id.edt_old_water, "10"); OpsUi.type(R.id.edt_new_water, "14")
        OpsUi.tapId(R.id.btn_add_image_electric)
        // Add image opened the picker; the photo is answered to the create fragment and must be
        // stored as end_electric_image.
        OpsUi.pickPhoto(main, CreateEWFragment::class.java)
        OpsUi.tapId(R.id.btn_save)
        assertTrue(OpsUi.shown().contains("Thêm thành công"))
        val saved = Backend.records("electric-water").last()
        // date_action holds the month chosen on the form, here the current one.
        assertEquals(listOf("${r2["id"]}", "150", "14", month), listOf(saved["room_id"], saved["end_electric"], saved["end_water"], saved["date_action"]).map { "$it" })
        assertNotNull("$saved", saved["end_electric_image"])
        // Closing the success dialog leaves the form open for the next room, so going back returns
        // to the list.
        OpsUi.tap("Đóng")  // the form stays for the next room
        main.onBackPressed(); Programs.settle(1)
        OpsUi.tap("P102")  // its detail names who took it, its edit form keeps its month
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().containsAll(listOf("50 kwh", "090000001")))
        OpsUi.tapId(R.id.btn_update)
        assertEquals(month, (OpsUi.find { it.id == R.id.txt_month } as TextView).text.toString())
    }

    /** J80 after J46: a room never read, in a month after it was made, is offered and starts from its contract's meter readings. */
    @Test
    fun aRoomNeverReadStartsFromItsContractsMeters() {
        Programs.begin()
        val h = Backend.add("hostel", mapOf("name" to "Nha A"))
        val r = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"]))
        // Adds three fees of types 14, 9 and 12 at 1000 each. The contract ties them to the
        // quantities 1, 1500 and 30, in the same order.
        val fees = listOf(14, 9, 12).map { Backend.add("fee", mapOf("hostel_id" to h["id"], "name" to "F$it", "type" to it, "new_type" to it, "fee" to 1000))["id"] }
        // as create-contract-2 sends it: its fees (fee_contracts[]) and their quantities (qty[]), the meters' for electricity and water
        Backend.add("contract", mapOf("name" to "HD P101", "room_id" to r["id"], "hostel_id" to h["id"], "status" to 0,
            "fee_contracts" to fees.map { "$it" }, "qty" to listOf("1", "1500", "30")))
        OpsUi.menu(OpsUi.landlord(), "ews")
        OpsUi.tapId(R.id.btn_add)
        OpsUi.tapId(R.id.txt_month)
        // Picks the first day of next month, a month with no reading for the room, and confirms it
        // with the date dialog's positive button.
        val next = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).run {
            updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        Programs.settle(1)
        OpsUi.tapId(R.id.txt_hostel)
        OpsUi.tap("Nha A")
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().containsAll(listOf(SimpleDateFormat("MM/yyyy").format(next.time), "P101", "HD P101")))
        // With no earlier reading, the old values come from the contract's quantities: 1500 for
        // the type 9 fee and 30 for the type 12 fee.
        assertEquals(listOf("1500", "30"), listOf(R.id.edt_old_electric, R.id.edt_old_water).map { (OpsUi.find { v -> v.id == it } as EditText).text.toString() })
    }

    /** J80, J81 */
    @Test
    fun aReadingIsEditedFromItsDetail() {
        Programs.begin()
        val (h, r1, _, c1) = hostelWithTwoRooms()
        // The stored usage is 130 - 100 = 30 kWh and 12 - 10 = 2 m3; the detail shows the usage
        // and both meter values.
        val ew = Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r1["id"], "contract_id" to c1["id"], "month" to month,
            "date_execution" to "05/$month", "start_electric" to 100, "end_electric" to 130, "delta_electric" to 30, "start_water" to 10, "end_water" to 12, "delta_water" to 2))
        OpsUi.menu(OpsUi.landlord(), "ews")
        OpsUi.tap("P101")
        assertTrue(OpsUi.shown().containsAll(listOf("30 kwh", "100", "130")))
        OpsUi.tapId(R.id.btn_update)
        // Raising the end to 140 must update this record and make the list's usage 140 - 100 = 40.
        OpsUi.type(R.id.edt_new_electric, "140")
        OpsUi.tapId(R.id.btn_save)
        assertTrue(OpsUi.shown().contains("Cập nhật thành công"))
        assertEquals("140", Backend.records("electric-water").single { it["id"] == ew["id"] }["end_electric"].toString())
        OpsUi.tapId(R.id.btn_close)
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().containsAll(listOf("P101", "40")))  // the month's list: its usage, end less start
    }

    /** J81 */
    @Test
    fun aReadingIsDeletedFromItsDetail() {
        Programs.begin()
        val (h, r1, r2) = hostelWithTwoRooms()
        // Deleting P101's reading must leave only P102's, both in the backend and in the list.
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r1["id"], "month" to month, "delta_electric" to 30))
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r2["id"], "month" to month, "delta_electric" to 12))
        OpsUi.menu(OpsUi.landlord(), "ews")
        OpsUi.tap("P101")
        OpsUi.tapId(R.id.btn_delete)
        OpsUi.tapId(R.id.btn_ok)
        assertEquals(listOf("${r2["id"]}"), Backend.records("electric-water").map { "${it["room_id"]}" })
        assertFalse(OpsUi.shown().contains("P101"))
        assertTrue(OpsUi.shown().contains("P102"))
    }

    /** J82 */
    @Test
    fun collectionShowsWhatEachHostelTookAndSpent() {
        Programs.begin()
        // each hostel's readings of the month at its prices per kWh and m3, against its spends on electricity and water
        // (Nha B's electricity tiered, by the tiers J86's screen stores: 10 kWh at 3.000, 5 at 5.000, the rest at 5.000)
        for ((name, kwh, m3) in listOf(Triple("Nha A", 100, 5), Triple("Nha B", 20, 6))) {
            // Nha A uses 100 kWh and 5 m3, Nha B 20 kWh and 6 m3, each as end less start of a
            // single reading.
            val h = Backend.add("hostel", mapOf("name" to name))
            val tiered = name == "Nha B"
            // Nha A's electricity is a flat fee of type 9 at 5000 per kWh, so 100 × 5000 = 500.000
            // is collected. Nha B's is type 1 with fee 0 and is priced by the quota record below.
            Backend.add("fee", mapOf("hostel_id" to h["id"], "name" to "Dien", "type" to if (tiered) 1 else 9, "new_type" to if (tiered) 1 else 9, "fee" to if (tiered) 0 else 5000))
            // For Nha B's 20 kWh the expected total is 10 × 3000 + 5 × 5000 + 5 × 5000 = 80.000.
            // The empty third quota leaves the remaining 5 kWh at the second tier's price.
            if (tiered) Backend.add("fee-quota", mapOf("hostel_id" to "${h["id"]}", "type" to "1", "quota_1" to "10", "price_quota_1" to "3000",
                "quota_2" to "5", "price_quota_2" to "5000", "quota_3" to "", "price_quota_3" to "0"))
            // Water is charged at 20000 per m3: Nha A pays 5 × 20000 = 100.000 and Nha B 6 × 20000
            // = 120.000.
            Backend.add("fee", mapOf("hostel_id" to h["id"], "name" to "Nuoc", "type" to 12, "new_type" to 12, "fee" to 20000))
            Backend.add("electric-water", mapOf("hostel_id" to h["id"], "month" to month, "start_electric" to 1000, "end_electric" to 1000 + kwh,
                "start_water" to 50, "end_water" to 50 + m3))
            // Only Nha A has spends, 300000 on electricity and 250000 on water, each filed under a
            // spend type made for it.
            if (name == "Nha A") for ((type, amount) in listOf("Tiền điện" to 300000, "Tiền nước" to 250000))
                Backend.add("spend", mapOf("hostel_id" to h["id"], "amount" to amount, "date_action" to "05/$month",
                    "type_purpose" to Backend.add("type-spend", mapOf("name" to type))["id"]))
        }
        OpsUi.menu(OpsUi.landlord(), "ew_collection")
        val s = OpsUi.shown()
        assertTrue(s.containsAll(listOf("Nha A", "Nha B")))
        // Nha A's electricity gives 500.000 - 300.000 = 200.000 profit, and its water 100.000 -
        // 250.000 = -150.000 loss. Nha B has no spends, so its 120.000 and 80.000 are profit.
        for ((word, amount) in listOf("Đã thu" to "500.000", "Lãi" to "200.000", "Lỗ" to "-150.000", "Chi" to "300.000", "Lãi" to "120.000", "Lãi" to "80.000"))
            assertTrue("$word $amount in $s", s.any { it.startsWith(word) && it.contains(amount) })
    }

    /** J83 */
    @Test
    fun aTenantSeesItsReadingsOfTheLastMonths() {
        Programs.begin()
        val h = Backend.add("hostel", mapOf("name" to "Nha A"))
        val r = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"]))
        val c = Backend.add("contract", mapOf("room_id" to r["id"], "hostel_id" to h["id"], "phone" to "090000002", "status" to 0))
        Backend.add("renter", mapOf("phone" to "090000002", "hostel_id" to h["id"], "room_id" to r["id"]))
        val cal = Calendar.getInstance()
        for (i in 1..3) {
            // Steps back one month on each pass, so the last three months get 41, 42 and 43 kWh.
            cal.add(Calendar.MONTH, -1)
            Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to r["id"], "contract_id" to c["id"],
                "month" to SimpleDateFormat("MM/yyyy").format(cal.time), "delta_electric" to 40 + i, "delta_water" to i))
        }
        // A reading for another room in the third month back; its 77 must not appear in this
        // tenant's history.
        Backend.add("electric-water", mapOf("hostel_id" to h["id"], "room_id" to Backend.add("room", mapOf("name" to "P102", "hostel_id" to h["id"]))["id"],
            "month" to SimpleDateFormat("MM/yyyy").format(cal.time), "delta_electric" to 77, "delta_water" to 7))  // another room's
        // The phone matches the contract and renter records added above.
        Programs.signedIn(2, phone = "090000002")  // its login answers its running contract, whose readings the history reads
        val home = Programs.start(SplashActivity::class.java)
        (home.findViewById<RecyclerView>(R.id.rcv_main_action)!!.adapter as ResidentActionAdapter).onItemClickListener!!.onClick("ew")
        Programs.settle(2)
        val s = OpsUi.shown()
        assertTrue(s.containsAll(listOf("41", "42", "43")) && "77" !in s)
        assertTrue(OpsUi.find { it.id == R.id.combineChart } != null)
        OpsUi.tapId(R.id.tvFilter)  // the month filter opens without its error
        // The filter's OK button must be shown and the invalid-time message must be absent.
        assertTrue(OpsUi.find { it.id == R.id.tvOk } != null && "Thời gian không hợp lệ,Vui lòng thử lại" !in OpsUi.shown())
    }
}

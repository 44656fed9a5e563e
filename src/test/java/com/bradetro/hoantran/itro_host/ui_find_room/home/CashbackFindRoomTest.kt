/*
 * Drives the room seeker's cashback screens of the find-room home under Robolectric, against the
 * in-process Backend store. Each test seeds listing records after Programs.begin() and before
 * SplashActivity starts, signs in with Programs.signedIn(2), and then reads the shown texts or the
 * stored records. detail() seeds two cashback listings and opens the first one from the cashback
 * row. book() builds on detail() by filling and saving the viewing form, so both booking tests
 * start from the same detail screen. The filter test and the province test seed their own listings
 * and open the "more" list instead.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.home

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.all
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.pick
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapItem
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J119: a cashback home of the resident host, from the find-room home to its detail.
 * J120: booking a free viewing of it (name, phone, date and note; a form without a name is refused).
 * J127: the cashback homes from the home's "more", kept within the price and the area picked.
 */
@RunWith(RobolectricTestRunner::class)
class CashbackFindRoomTest {
    /**
     * Set by detail() or by a test body. It is lateinit, so reading it before one of them has run
     * throws.
     */
    private lateinit var main: AppCompatActivity

    /**
     * Returns whatever fragment sits in android.R.id.content after the tap, so it relies on the
     * tap replacing the content fragment with the detail.
     */
    private fun detail(): Fragment {
        Programs.begin()
        for ((title, contact) in listOf("Nhà cashback Cầu Giấy" to "Chị Hoa", "Nhà cashback Đống Đa" to "Anh Nam"))
            // The two listings differ only in title and contact. The address is the title plus ",
            // Hà Nội", which lets aCashbackHomeShowsItsDetail predict it. The single room carries
            // the cashback amount.
            Backend.add("listing", mapOf("title" to title, "min_price" to 2000000, "number_empty_room" to 2, "content" to "Nhà mới, gần chợ",
                "contact_name" to contact, "contact_phone" to "0988000111", "address" to "$title, Hà Nội",
                "image_list" to listOf(mapOf("location" to "a.png")), "room_list" to listOf(mapOf("cashback" to 500000))))
        Programs.signedIn(2)
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // tapItem matches a row by its shown text, so the two titles must stay distinct.
        tapItem(main.findViewById(R.id.rvCashBack)!!, "Nhà cashback Cầu Giấy")
        return main.supportFragmentManager.findFragmentById(android.R.id.content)!!
    }

    /**
     * Passes the name through unchanged, so an empty name takes the same path, and
     * aViewingNeedsAName checks that it is refused. Returns the form's decor view.
     */
    private fun book(name: String): View {
        val detail = detail()
        detail.requireView().findViewById<View>(R.id.btnSeeHome)!!.performClick()
        Programs.settle(1)
        // Takes the last shown dialog that holds edName, because the date picker opened later is a
        // separate dialog.
        val form = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.edName) != null }.window!!.decorView
        form.findViewById<EditText>(R.id.edName)!!.setText(name)
        form.findViewById<EditText>(R.id.edPhone)!!.setText("0912000333")
        form.findViewById<EditText>(R.id.edNote)!!.setText("Xem buổi chiều")
        // Opens a DatePickerDialog as the latest dialog. Its month is zero-based, so the month
        // index 11 set on it is stored as month 12 in the date that aViewingIsBooked expects.
        form.findViewById<View>(R.id.tvDate)!!.performClick()
        Programs.settle(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 11, 20); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        Programs.settle(1)
        // Save comes last, after the date picker has closed, so the form holds every field when it
        // is sent.
        form.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(1)
        return form
    }

    @Test
    fun aCashbackHomeShowsItsDetail() {
        val shown = all(detail().requireView())
        // containsAll ignores order and any other texts on the page.
        assertTrue(shown.toString(), shown.containsAll(listOf("Nhà cashback Cầu Giấy", "Nhà cashback Cầu Giấy, Hà Nội", "Chị Hoa", "0988000111")))
    }

    @Test
    fun aViewingIsBooked() {
        book("Lan")
        // Ids are assigned by Backend.add, so the listing's id is read back from the store rather
        // than assumed.
        val home = Backend.records("listing").first { it["title"] == "Nhà cashback Cầu Giấy" }["id"]
        // single() also proves that one save stored exactly one meeting.
        val booked = Backend.records("schedule-meeting").single()
        // Each field is compared as a string, so the numeric type the store keeps for is_remote or
        // hostel_id does not matter.
        assertEquals(listOf("Lan", "0912000333", "20/12/2026", "Xem buổi chiều", "0", home.toString()),
            listOf("name", "phone", "date", "note", "is_remote", "hostel_id").map { booked[it].toString() })
    }

    @Test
    fun thePriceAndAreaPickedKeepTheHomesWithinThem() {
        Programs.begin()
        // The prices are 2.5, 4 and 4.5 million and the sizes are 15, 30 and 60 m2. "3-5 triệu"
        // drops the 2.5 million home. "20 đến 50m2" then keeps only the 30 m2 one, which shows
        // that the area filter applies on top of the price filter.
        for ((title, price, size) in listOf(Triple("Nhà rẻ", 2500000, 15), Triple("Nhà vừa", 4000000, 30), Triple("Nhà rộng", 4500000, 60)))
            Backend.add("listing", mapOf("title" to title, "min_price" to price, "number_empty_room" to 1,
                "room_list" to listOf(mapOf("price" to price, "size" to size, "cashback" to 500000))))
        Programs.signedIn(2)
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.btnMoreCashBack)!!.performClick()
        Programs.settle(1)
        val list = main.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        // Reads the list again on each call and takes the first text of each row that starts with
        // "Nhà", which is the title.
        fun homes() = items(list.findViewById(R.id.rvCashBack)!!).map { r -> r.first { it.startsWith("Nhà") } }
        list.findViewById<View>(R.id.btn_price)!!.performClick()
        Programs.settle(1)
        pick("3-5 triệu")
        // The expected order is the reverse of insertion among the homes kept.
        assertEquals(listOf("Nhà rộng", "Nhà vừa"), homes())
        list.findViewById<View>(R.id.btnSize)!!.performClick()
        Programs.settle(1)
        pick("20 đến 50m2")
        assertEquals(listOf("Nhà vừa"), homes())
    }

    @Test
    fun aViewingNeedsAName() {
        book("")
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        // The refused form stores no meeting at all.
        assertEquals(0, Backend.records("schedule-meeting").size)
    }

    @Test
    fun theMoreListKeepsTheProvinceOfTheHome() {
        Programs.begin()
        // Two listings are identical except for province, "01" and "79". Only the "01" one is
        // expected in the more list.
        for ((title, province) in listOf("Nhà Hà Nội" to "01", "Nhà Sài Gòn" to "79"))
            Backend.add("listing", mapOf("title" to title, "province_id" to province, "min_price" to 3000000, "number_empty_room" to 1,
                "room_list" to listOf(mapOf("price" to 3000000, "cashback" to 500000))))
        Programs.signedIn(2)
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.btnMoreCashBack)!!.performClick()
        Programs.settle(1)
        val list = main.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        assertEquals(listOf("Nhà Hà Nội"), items(list.findViewById(R.id.rvCashBack)!!).map { r -> r.first { it.startsWith("Nhà") } })
    }
}

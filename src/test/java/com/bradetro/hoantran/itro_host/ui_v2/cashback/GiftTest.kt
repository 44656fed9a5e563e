/*
 * Walks a signed-in tenant through the gift screens on Robolectric: the history, the gift list, a
 * gift's detail, the confirm dialog, the receipt, and back into the history. Each step starts the
 * next screen with a click. Programs.follow returns the activity that click started, and
 * Programs.settle lets queued work run before fragments or texts are read. The backend holds only
 * an owner account, a hostel and a renter record carrying the tenant's phone.
 */
package com.bradetro.hoantran.itro_host.ui_v2.cashback

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.Screen
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J118: the tenant's gifts: list, detail, confirming the exchange, its receipt, and the history of received gifts. */
@RunWith(RobolectricTestRunner::class)
class GiftTest {
    @Test
    fun aGiftIsExchangedAndShowsInTheHistory() {
        Programs.begin()
        // The owner account is the hostel's owner and hotline. The renter below links the tenant's
        // phone to that hostel and owner.
        val owner = Backend.addAccount("0911111111", "secret1", 1)
        val hostel = Backend.add("hostel", mapOf("name" to "Nhà trọ Hoà Bình", "hotline_id" to owner["id"], "owner_id" to owner["id"]))
        Backend.add("renter", mapOf("phone" to "0922222222", "hostel_id" to hostel["id"], "owner_id" to owner["id"]))
        // The session uses the phone that the renter record carries.
        Programs.signedIn(2, phone = "0922222222")
        val main = Programs.start(SplashActivity::class.java) as FragmentActivity

        Screen.tap(main.window.decorView, "Lịch sử nhận quà")
        assertTrue(main.supportFragmentManager.fragments.last() is HistoryReceiptGiftFragment)
        // After going back from the history, settling lets the home screen's fragments update
        // before the next tab is tapped.
        main.onBackPressed(); Programs.settle(1)
        Screen.tap(main.window.decorView, "Ưu đãi")
        val list = main.supportFragmentManager.fragments.last()
        assertTrue(list is ListGiftFragment)
        // The view with id g1 in the list's layout is clicked; the next line expects this to start
        // the detail activity.
        list.requireView().findViewById<View>(R.id.g1)!!.performClick()
        val detail = Programs.follow(main) as FragmentActivity
        assertEquals(DetailGiftActivity::class.java, detail.javaClass)
        assertEquals("Áo mưa Resident", detail.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.title)
        // The exchange button opens a fragment inside the detail activity rather than a new
        // activity, so the test settles and reads it from the detail's fragment manager.
        detail.findViewById<View>(R.id.btnChangeGift)!!.performClick()
        Programs.settle(1)
        val confirm = detail.supportFragmentManager.fragments.last() as ConfirmGiftFragment
        // Confirming the dialog starts the receipt activity, which follow returns.
        confirm.requireView().findViewById<View>(R.id.tvYes)!!.performClick()
        val receipt = Programs.follow(detail) as FragmentActivity
        assertEquals(ReceiptGiftActivity::class.java, receipt.javaClass)
        assertTrue(Programs.texts(receipt.window.decorView).containsAll(listOf("Đổi quà thành công", "Lịch sử nhận quà")))

        Screen.tap(receipt.window.decorView, "Lịch sử nhận quà")
        val history = receipt.supportFragmentManager.fragments.last()
        assertTrue(history is HistoryReceiptGiftFragment)
        // Clicking the view with id g11 in the history must start the history detail activity.
        history.requireView().findViewById<View>(R.id.g11)!!.performClick()
        assertEquals(DetailHistoryGiftActivity::class.java, Programs.follow(receipt).javaClass)
        receipt.onBackPressed(); Programs.settle(1)  // back from the history to the receipt
        // Once the history is popped, the receipt's own fragment must be back on top.
        assertTrue(receipt.supportFragmentManager.fragments.last() is ReceiptGiftFragment)
    }
}

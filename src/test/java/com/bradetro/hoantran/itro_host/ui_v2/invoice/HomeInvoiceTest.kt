/*
 * Robolectric tests of two home-screen paths into invoices: the unpaid total, which opens the list
 * of unpaid invoices, and the drawer's invoice-note setting for a hostel. seed() signs in account
 * 1 and adds hostel Nha A, keeping the owner and hostel ids in fields the tests use when adding
 * records. home() starts the app and returns the activity with the HomeFragment's view. The tests
 * tap through that view with the Taps helpers and check shown texts, toasts and the Backend
 * records that result.
 */
package com.bradetro.hoantran.itro_host.ui_v2.invoice

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuItemClickListener
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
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

/** J67 the unpaid invoices from the home's unpaid total, J68 the invoice note of a hostel from the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class HomeInvoiceTest {
    private var owner: Any? = null
    private var hostel: Any? = null

    @Before
    fun seed() {
        Programs.begin()
        // The default EventBus is shared by the whole process, so stale sticky events are removed
        // before the app starts.
        EventBus.getDefault().removeAllStickyEvents()
        Taps.forgetUpdateListener()
        owner = Programs.signedIn(1).user!!.id
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner))["id"]
    }

    /**
     * Returns the activity together with the home fragment's view, so tests can tap into either.
     */
    private fun home(): Pair<AppCompatActivity, android.view.View> {
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        return main to main.shown(HomeFragment::class.java).requireView()
    }

    @Test
    fun theUnpaidTotalOpensTheUnpaidInvoices() {
        // Three tenants, each with their own room, contract and one invoice of 1.200.000. The
        // first owes all of it, the second 800.000, and the third nothing.
        for ((name, remain) in listOf("Tran Van An" to 1200000, "Le Thi Binh" to 800000, "Pham Van Cuong" to 0)) {
            val room = Backend.add("room", mapOf("name" to "P-$name", "hostel_id" to hostel, "owner_id" to owner))["id"]
            val contract = Backend.add("contract", mapOf("name" to name, "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))["id"]
            Backend.add("money-info", mapOf("contract_id" to contract, "room_id" to room, "hostel_id" to hostel, "owner_id" to owner,
                "amount" to 1200000, "remain" to remain, "type" to 1, "date_action" to LocalDate.now().toString() + " 10:00:00"))
        }
        val (main, home) = home()
        tap(home, R.id.txt_unpaid_money)
        val shown = Programs.texts(main.shown(ListUnpaidInvoiceFragment::class.java).requireView())
        // The invoice with 800.000 left shows that amount in its owed label.
        assertTrue(shown.toString(), shown.containsAll(listOf("Tran Van An", "Le Thi Binh", "(Còn nợ 800.000 đ)")))
        // The fully paid tenant is left out, and the list is not in its empty state.
        assertFalse(shown.toString(), shown.contains("Pham Van Cuong") || shown.contains("Không có dữ liệu"))
    }

    @Test
    fun theHostelsInvoiceNoteIsSavedAndAnEmptyNoteIsRefused() {
        val (main, home) = home()
        // the drawer's "Ghi chú hóa đơn" item, as its tap runs it
        MenuItemClickListener(main.shown(HomeFragment::class.java)).onClick("setting-invoice-note")
        Programs.settle()
        val screen = main.shown(SettingInvoiceNoteFragment::class.java).requireView()
        // Saving before a hostel and content are chosen is refused with the required-fields toast.
        tap(screen, R.id.btn_save)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        tap(screen, R.id.txt_hostel)
        tap(root(main.shown(SelectHostelFragment::class.java)), "Nha A")
        screen.findViewById<EditText>(R.id.edt_content)!!.setText("Chuyen khoan truoc ngay 5")
        tap(screen, R.id.btn_save)
        assertTrue(Programs.texts(Taps.dialog()).contains("Cập nhật thành công"))
        // Exactly one voucher-config record exists, and it holds the typed note.
        assertEquals("Chuyen khoan truoc ngay 5", Backend.records("voucher-config").single()["content"])
    }
}

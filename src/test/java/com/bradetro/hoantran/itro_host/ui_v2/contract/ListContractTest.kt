/*
 * Drives the contract screens through the Contracts helper on Robolectric. Each test seeds or adds
 * backend records, opens a screen from a tile, a button or a home count, and then asserts on the
 * texts shown. The first two tests go from the contracts tile to the list and to its filter. The
 * third test adds four contracts ending at offsets from today before the app starts, so the home
 * count is computed from them. It then checks which of them land in the nearly-expired list.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar

/** J45: the contracts tile lists the valid contracts and filters them; J58: the home count of contracts ending within 30 days opens them, with the days left or overdue. */
@RunWith(RobolectricTestRunner::class)
class ListContractTest {
    @Test
    fun theTileListsValidContractsAndTheFilterShowsLiquidatedOnes() {
        // The seeded data is expected to hold a valid contract "HD An" and a liquidated "HD Binh".
        // The default list shows only the first, and the empty-state text must be absent.
        Contracts.seed()
        Contracts.tapTile("contracts")
        val list = Contracts.top() as ListContractFragment
        var texts = Contracts.texts(list)
        assertTrue(texts.containsAll(listOf("HD An", "Nha Hoa Binh | P101", "Đang ở", "1")))
        assertFalse(texts.contains("HD Binh"))
        assertFalse(texts.contains("Không có dữ liệu"))
        // Status filter 3 switches the list to liquidated contracts, so "HD Binh" appears with its
        // status and "HD An" drops out.
        Contracts.filterStatus(list, 3)
        texts = Contracts.texts(list)
        assertTrue(texts.containsAll(listOf("HD Binh", "Đã thanh lý")))
        assertFalse(texts.contains("HD An"))
    }

    @Test
    fun aFilterEndingBeforeItStartsIsRefused() {
        Contracts.seed()
        Contracts.tapTile("contracts")
        Contracts.click(R.id.btn_filter)
        val filter = Contracts.top() as FilterContractFragment
        // A start month of 05/2026 after an end month of 03/2026 must be rejected with a toast,
        // and the filter screen stays on top instead of returning to the list.
        filter.requireView().findViewById<android.widget.TextView>(R.id.txt_star_date)!!.text = "05/2026"
        filter.requireView().findViewById<android.widget.TextView>(R.id.txt_end_date)!!.text = "03/2026"
        Contracts.click(R.id.btn_save, filter)
        assertEquals("Ngày bắt đầu không được lớn ngày kết thúc", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(Contracts.top() is FilterContractFragment)
    }

    @Test
    fun theNearlyExpiredCountOpensTheContractsEndingSoon() {
        Contracts.data()
        val day = SimpleDateFormat("dd/MM/yyyy")
        // Formats today shifted by n days as dd/MM/yyyy, so the expected dates move with the
        // clock.
        fun inDays(n: Int) = day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, n) }.time)
        // The expected days-left text is one less than the offset: a contract ending in 10 days
        // shows "còn lại 9 ngày".
        Backend.add("contract", mapOf("name" to "HD Sap het", "hostel_id" to Contracts.hostel["id"], "status" to 0, "start_date" to "01/01/2026",
            "end_date" to inDays(10), "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Dung"))))
        // Its end is 200 days away but its leave day is in 20. The leave day puts it in the list,
        // is shown under "Ngày chuyển đi", and gives "còn lại 19 ngày".
        Backend.add("contract", mapOf("name" to "HD Roi di", "hostel_id" to Contracts.hostel["id"], "status" to 0, "start_date" to "01/01/2026",
            "end_date" to inDays(200), "leave_day" to inDays(20), "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Em"))))
        // Ended 3 days ago, so it is listed as "Quá hạn 3 ngày".
        Backend.add("contract", mapOf("name" to "HD Qua han", "hostel_id" to Contracts.hostel["id"], "status" to 0, "start_date" to "01/01/2026",
            "end_date" to inDays(-3), "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Giang"))))
        // Ends in 100 days, past the 30-day window, so it must be absent from the list.
        Backend.add("contract", mapOf("name" to "HD Xa", "hostel_id" to Contracts.hostel["id"], "status" to 0, "start_date" to "01/01/2026",
            "end_date" to inDays(100), "owner_id" to Contracts.me, "users" to listOf(mapOf("name" to "Hai"))))
        // The app is started only after the records exist, so the home count reads all four.
        Contracts.start()
        Contracts.main.findViewById<android.view.View>(R.id.txt_number_contract_30)!!.performClick()
        Programs.settle()
        val list = Contracts.top() as ListNearlyExpiredContractFragment
        val texts = Contracts.rows(R.id.rcv_contract, list)
        assertTrue(texts.containsAll(listOf("HD Sap het", "còn lại 9 ngày", "HD Roi di", "Ngày chuyển đi", inDays(20), "còn lại 19 ngày",
            "HD Qua han", "Quá hạn 3 ngày")))
        assertFalse(texts.contains("HD Xa"))
        assertFalse(texts.contains("HD Binh"))
    }
}

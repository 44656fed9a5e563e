/*
 * Tests the tenant-side contract detail: Contracts.data() seeds the landlord's contract, a renter
 * Tuan and an attachment are added to it, and the app is launched signed in as that renter's
 * phone. The contract action tile of the resident home opens DetailContractTenantFragment, whose
 * texts and lists are then checked against the seeded contract.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.main.ResidentActionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J59: a tenant opens its own contract from the tenant home: its room, dates, services, tenants and files. */
@RunWith(RobolectricTestRunner::class)
class DetailContractTenantTest {
    @Test
    fun theTenantSeesItsContract() {
        Contracts.data()
        // Tuan's phone equals the phone used to sign in below, which ties the login to this
        // renter.
        Backend.add("renter", mapOf("name" to "Tuan", "phone" to "090000002", "contract_id" to Contracts.contract["id"],
            "room_id" to Contracts.contract["room_id"], "hostel_id" to Contracts.hostel["id"], "owner_id" to Contracts.me))
        Backend.add("attachment", mapOf("name" to "hop-dong.pdf", "file" to "/files/hop-dong.pdf", "contract_id" to Contracts.contract["id"],
            "room_id" to Contracts.contract["room_id"], "owner_id" to Contracts.me))
        Programs.signedIn(2, phone = "090000002")  // its login answers its running contract
        Contracts.main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val rcv = Contracts.main.findViewById<RecyclerView>(R.id.rcv_main_action)!!
        // The tile's position comes from the adapter's action list, not from its displayed text.
        Contracts.tapRow(rcv, (rcv.adapter as ResidentActionAdapter).list.indexOfFirst { it.action == "contract" })
        val detail = Contracts.top() as DetailContractTenantFragment
        // The 3.000.000 đ is the seeded room_price of 3000000.
        assertTrue(Contracts.texts(detail).containsAll(listOf("Nha Hoa Binh", "P101", "31/12/2026", "3.000.000 đ")))
        // Only Internet and Rac are checked; they are the two seeded fees marked as used.
        assertTrue(Contracts.rows(R.id.rcv_service, detail).containsAll(listOf("Internet", "Rac")))
        assertTrue(Contracts.rows(R.id.rcv_attachment, detail).contains("hop-dong.pdf"))
        assertTrue(Contracts.rows(R.id.rcv_tenant, detail).contains("Tuan"))
        Programs.labelsBeside(detail.requireView(), R.id.tvHouse to R.id.txt_hostel, R.id.txt_bed_title to R.id.txt_bed,
            R.id.tvRegisterMove to R.id.txt_leave_date, R.id.tvDeposit to R.id.txt_deposit, R.id.tvAttach to R.id.rcv_attachment)
    }
}

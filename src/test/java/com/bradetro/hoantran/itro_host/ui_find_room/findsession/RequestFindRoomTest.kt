/*
 * Makes one request as a room seeker through the requests tab and its RequestFragment form, then
 * checks the stored find-session and its row. It also checks which landlords see it as a lead, an
 * unchanged save, and the cancel. All steps run in one test because each reads the state the
 * previous one left: the backend record, the view held in list, and the stored user, which leads()
 * replaces and the test restores.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.findsession

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.confirm
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.pick
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapAt
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapItem
import com.bradetro.hoantran.itro_host.ui_find_room.home.RequestFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * J132: a room seeker's requests: made from its requests tab with a type, two districts and a note; listed; edited; cancelled.
 * J44: a request is a lead ("Tiềm năng") of the landlords with a hostel in one of its districts, not of the others.
 */
@RunWith(RobolectricTestRunner::class)
class RequestFindRoomTest {
    @Test
    fun aSeekerAsksForRoomsInTwoDistrictsThenCancels() {
        Programs.begin()
        // Three districts of province "01", each of type "Quận", which the picker shows before the
        // name, as in "Quận Ba Đình".
        for ((id, name) in listOf("001" to "Ba Đình", "002" to "Hoàn Kiếm", "003" to "Tây Hồ"))
            Backend.add("district", mapOf("districtid" to id, "name" to name, "type" to "Quận", "province_id" to "01"))
        Backend.add("province", mapOf("provinceid" to "01", "name" to "Hà Nội"))
        // A second type means the tap on "Chung cư mini" has to pick the right row.
        Backend.add("hostel-type", mapOf("name" to "Nhà nguyên căn"))
        val mini = Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))["id"]
        val seeker = Programs.signedIn(2)
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val requests = Programs.tab(main, R.id.navigation_post) as ListFindSessionFragment
        requests.requireView().findViewById<View>(R.id.btn_add_request)!!.performClick()
        Programs.settle(1)

        // The form is read as the fragment placed in android.R.id.content after the add button is
        // tapped.
        val form = main.supportFragmentManager.findFragmentById(android.R.id.content) as RequestFragment
        tapItem(form.requireView().findViewById(R.id.rcv_hostel_tpye)!!, "Chung cư mini")
        tapAt(form.requireView().findViewById(R.id.rcv_district)!!, 0)  // the "add district" row
        pick("Quận Ba Đình")
        pick("Quận Tây Hồ")
        // Closes the district picker with btn_done from the last shown dialog that has one.
        ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.btn_done) }.last().performClick()
        form.requireView().findViewById<EditText>(R.id.edt_note)!!.setText("Gần trường, có chỗ để xe")
        form.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle()

        val asked = Backend.records("find-session").single()
        assertEquals("01", asked["province_id"])
        // Picks of "001" and "003" are stored in that order as ids, and the row shows their names
        // with the province, "Ba Đình, Tây Hồ, Hà Nội".
        assertEquals(listOf("001", "003"), asked["district_id"])
        assertEquals(mini.toString(), asked["type"].toString())
        // These price bounds are stored even though the test enters no price.
        assertEquals(listOf("1000000", "5000000"), listOf(asked["min_price"], asked["max_price"]))
        val list = requests.requireView().findViewById<RecyclerView>(R.id.rcv_find_session)!!
        val row = items(list).single()
        assertTrue(row.toString(), row.containsAll(listOf("Gần trường, có chỗ để xe", "Loại nhà: Chung cư mini", "Ba Đình, Tây Hồ, Hà Nội")))
        // Each call signs in a new landlord with the given phone and seeds its hostel in province
        // "01". It then starts the launcher afresh and returns the lead rows as texts.
        fun leads(phone: String, district: String): List<List<String>> {  // of a landlord with a hostel in this district
            Programs.signedIn(1, phone).also { Backend.add("hostel", mapOf("name" to "Nhà $phone", "province_id" to "01", "district_id" to district, "owner_id" to it.user!!.id)) }
            val tab = Programs.tab(Programs.start(SplashActivity::class.java), R.id.navigation_lead)
            return items(tab.requireView().findViewById(R.id.rcv)!!)
        }
        assertTrue(leads("0911000001", "003").single().containsAll(listOf("090000002", "Gần trường, có chỗ để xe")))  // the seeker's name
        // A landlord whose hostel is in "002", a district the request does not name, sees no lead.
        assertEquals(emptyList<List<String>>(), leads("0911000002", "002"))
        // leads() left the last landlord stored, so the seeker is stored again before its own rows
        // are used.
        PrefUtil.saveDataUser(seeker, Programs.app)

        // Opens the edit form from the row and saves without changes, after which the stored type
        // must be unchanged.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_update)!!.performClick()  // saved unchanged
        Programs.settle(1)
        (main.supportFragmentManager.findFragmentById(android.R.id.content) as RequestFragment).requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle()
        assertEquals(mini.toString(), Backend.records("find-session").single()["type"].toString())

        (list.findViewHolderForAdapterPosition(0)?.itemView ?: error("row not shown")).findViewById<View>(R.id.btn_delete)!!.performClick()
        Programs.settle(1)
        confirm()
        assertEquals(0, Backend.records("find-session").size)
        // After confirming, both the backend records and the list's adapter must be empty.
        assertEquals(0, list.adapter!!.itemCount)
    }
}

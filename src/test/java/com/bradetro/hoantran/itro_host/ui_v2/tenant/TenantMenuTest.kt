/*
 * Robolectric tests of the landlord's tenant menus: the tenants' vehicles and the leads opened
 * from the drawer, and the coming tenants opened from a main action tile. Each test calls home()
 * first to reset Programs, clear sticky EventBus events and seed one hostel, one room and two
 * renters for the signed-in user. The test then adds its own records and starts SplashActivity, so
 * the screens it opens meet the seeded data. Screens are located with find(), which walks the
 * whole fragment tree. Assertions check the Backend records the screens wrote and the texts the
 * lists show afterwards.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.Manifest
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.button
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.dialog
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.drawer
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.row
import com.bradetro.hoantran.itro_host.ui_v2.home.MainActionAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.tapText
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * J42: the tenants' vehicles from the drawer, a vehicle added for a tenant of a room, then edited.
 * J43: the coming tenants (reservations) from the main tile, one cancelled with its deposit refunded.
 * J44: the leads from room searches from the drawer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TenantMenuTest {
    /**
     * Set by menu() or by a test that starts SplashActivity itself; find() reads it, so it must be
     * set before any lookup.
     */
    private lateinit var main: AppCompatActivity
    /**
     * Ids taken from the maps Backend returns; they are typed Any? because they are map values and
     * are only passed back into other records.
     */
    private var owner: Any? = null
    private var hostel: Any? = null
    private var room: Any? = null

    /**
     * Programs.begin() comes before any Backend.add so the records land in the fresh state; sticky
     * events are dropped so none posted in an earlier test reach the activity started here.
     */
    private fun home() {
        Programs.begin()
        EventBus.getDefault().removeAllStickyEvents()
        owner = Programs.signedIn(1).user!!.id
        // The "01"/"001" province and district are the ones the lead test's find-sessions name,
        // which ties those leads to this landlord.
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner, "type_rent" to 1, "province_id" to "01", "district_id" to "001"))["id"]
        room = Backend.add("room", mapOf("name" to "P101", "hostel_id" to hostel, "owner_id" to owner))["id"]
        // Both renters share the one room, so a tenant picker for it offers two names and the
        // vehicle test picks the second.
        for (name in listOf("Nguyen Van An", "Tran Thi Binh"))
            Backend.add("renter", mapOf("name" to name, "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))
    }

    /**
     * Opens the drawer entry whose action key is given, after the activity has started.
     */
    private fun menu(action: String) {
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        drawer(main, action)
    }

    /**
     * Depth-first flattening: each fragment comes right before its children's fragments, e.g. a
     * fragment A holding child B gives [A, B].
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    /**
     * last() takes the instance met latest in that walk and throws if the type is absent, so a
     * screen that did not open fails the test here.
     */
    private inline fun <reified T : Fragment> find(): T = all(main.supportFragmentManager).filterIsInstance<T>().last()

    @Test
    fun aVehicleAddedForATenantIsListed() {
        home()
        // Two types give the form's type list a real choice; only the first is picked.
        Backend.add("bike-type", mapOf("name" to "Xe may"))
        Backend.add("bike-type", mapOf("name" to "O to"))
        // A vehicle that already exists, so the list must show it beside the new one.
        Backend.add("bike", mapOf("name" to "Vision", "bks" to "29A-11111", "hostel_id" to hostel, "room_id" to room, "owner_id" to owner))
        menu("vehicles")
        val list = find<ListVehicleFragment>()
        // Each click that opens a screen or dialog is followed by Programs.settle before the next
        // view is read.
        list.requireView().findViewById<View>(R.id.btn_create)!!.performClick()
        Programs.settle(2)
        val form = find<CreateVehicleFragment>()
        val v = form.requireView()
        // Hostel, then room, then tenant: each picker is opened in that order, and the tenant
        // dialog offers the renters of the room picked.
        v.findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(1)
        tapText(dialog(form).requireView(), "Nha A")
        v.findViewById<View>(R.id.txt_room)!!.performClick()
        Programs.settle(1)
        tapText(dialog(form).requireView(), "P101")
        v.findViewById<View>(R.id.txt_tenant)!!.performClick()
        Programs.settle(1)
        tapText(dialog(form).requireView(), "Tran Thi Binh")
        // The vehicle type is picked inside the form's own list, not in a dialog.
        tapText(v.findViewById(R.id.rcv_type)!!, "Xe may")
        v.findViewById<EditText>(R.id.edt_name)!!.setText("Wave")
        // Saved with no plate number yet, so the required-fields toast is expected and nothing is
        // stored.
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(1)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.edt_bks)!!.setText("29B-22222")
        // The camera permission is granted before the image button is clicked; OpsUi.pickPhoto
        // then hands the form its photo.
        shadowOf(Programs.app).grantPermissions(Manifest.permission.CAMERA)
        v.findViewById<View>(R.id.btn_edit_image)!!.performClick()
        OpsUi.pickPhoto(main, CreateVehicleFragment::class.java)  // its photo
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        // The new bike is the last record, since the existing vehicle was added before it.
        val bike = Backend.records("bike").last()
        assertEquals(listOf("Wave", "29B-22222"), listOf(bike["name"], bike["bks"]))
        // Vehicle rows read "name | plate" and the owner line "tenant | room".
        assertTrue(Programs.texts(list.requireView()).containsAll(listOf("Vision | 29A-11111", "Wave | 29B-22222", "Tran Thi Binh | P101")))
        val rcv = list.requireView().findViewById<RecyclerView>(R.id.rcv_vehicle)!!
        // Scans every adapter position for the new vehicle's row; first() throws if no row holds
        // that text.
        val wave = (0 until rcv.adapter!!.itemCount).map { Programs.row(rcv, it) }.first { Programs.texts(it).contains("Wave | 29B-22222") }
        // The row's image must have loaded a file URL that matches the pattern, i.e. the uploaded
        // photo.
        assertTrue(Regex("https://rental-host.example/files/\\d+/meter\\d+\\.jpg").matches(Programs.loaded(wave.findViewById(R.id.image)!!).toString()))  // with its photo
        // the new vehicle edited from its detail is listed under its new name
        tapText(list.requireView(), "Wave | 29B-22222")
        // The detail's update button reopens CreateVehicleFragment, now for the existing bike.
        find<DetailVehicleFragment>().requireView().findViewById<View>(R.id.btn_update)!!.performClick()
        Programs.settle(2)
        val edit = find<CreateVehicleFragment>().requireView()
        edit.findViewById<EditText>(R.id.edt_name)!!.setText("Wave RSX")
        edit.findViewById<View>(R.id.btn_delete_image)!!.performClick()  // and its photo deleted
        edit.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        val shown = Programs.texts(list.requireView())
        assertTrue(shown.contains("Wave RSX | 29B-22222") && !shown.contains("Wave | 29B-22222"))
        // Deleting the photo before saving must leave the stored bike with a null image.
        assertEquals(null, Backend.records("bike").last()["image"])
    }

    @Test
    fun aReservationIsCancelledWithItsDepositRefunded() {
        home()
        // Digits and colons are not pattern letters, so today's date comes out followed by a fixed
        // 10:00:00 time.
        val date = java.text.SimpleDateFormat("yyyy-MM-dd 10:00:00").format(java.util.Date())
        // Two reservations in the seeded room; the first holds a deposit of 1000000.
        Backend.add("reserve", mapOf("name" to "Do Van Em", "phone" to "0911000005", "deposit" to 1000000, "date_join" to date,
            "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))
        Backend.add("reserve", mapOf("name" to "Vu Thi Giang", "phone" to "0911000006", "deposit" to 500000, "date_join" to date,
            "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val rcv = main.findViewById<RecyclerView>(R.id.rcv_main_action)!!
        // Taps the main tile whose action is "tenant_moving"; indexOfFirst gives -1 if no such
        // tile exists.
        row(rcv, (rcv.adapter as MainActionAdapter).list.indexOfFirst { it.action == "tenant_moving" })
        val list = find<ListTenantComingFragment>()
        // Reservation rows read "name (phone)".
        assertTrue(Programs.texts(list.requireView()).containsAll(listOf("Do Van Em (0911000005)", "Vu Thi Giang (0911000006)")))
        tapText(list.requireView(), "Do Van Em (0911000005)")
        val detail = find<ReserveDetailFragment>()
        detail.requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        Programs.settle(1)
        val refund = dialog(detail)
        // A refund of 800000, below the 1000000 deposit of the reservation being cancelled.
        refund.requireView().findViewById<EditText>(R.id.edt_money)!!.setText("800000")
        refund.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        // Only the other reservation is left in the Backend after the cancel.
        assertEquals(listOf("Vu Thi Giang"), Backend.records("reserve").map { it["name"] })
        val shown = Programs.texts(list.requireView())
        assertTrue(shown.contains("Vu Thi Giang (0911000006)") && !shown.contains("Do Van Em (0911000005)"))
    }

    @Test
    fun theLeadsOfRoomSearchesAreListed() {
        home()
        for (name in listOf("Hoang Van Hai", "Ngo Thi Lan")) {
            // Phones differ by name length: the first name has 13 characters, giving "0912000013",
            // the second 11, giving "0912000011".
            val renter = Backend.addAccount("09120000" + name.length, "secret1", 2, mapOf("name" to name))
            Backend.add("find-session", mapOf("renter_id" to renter["id"], "note" to "Can phong gan truong", "created_at" to "14/12/2026 06:00", "min_price" to 1000000, "max_price" to 3000000,
                "province_id" to "01", "district_id" to listOf("001", "002"), "owner_id" to renter["id"]))  // in the district of the landlord's hostel
        }
        menu("tenant_leads")
        val shown = Programs.texts(find<ListLeadFragment>().requireView())
        // The shown texts are the failure message, so a miss prints what the list held.
        assertTrue(shown.toString(), shown.containsAll(listOf("Hoang Van Hai", "Ngo Thi Lan")))
    }
}

/*
 * Checks the deposit screens end to end on Robolectric on a 1600dp-tall screen. Every test starts
 * from a hostel with two priced rooms made in seed, adds reserve records through Backend, and
 * drives the UI with OpsUi taps and the texts OpsUi reports. The list test checks totals before
 * and after a type filter, then opens one deposit's detail. The create test follows one deposit
 * through several places: the form, the backend record, the deposit list and detail, the room
 * list's deposited filter, and the moving-in detail that shows its photo.
 */
package com.bradetro.hoantran.itro_host.ui_v2.deposit

import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.ui_v2.room.ListRoomFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J90–J91: deposits (room reservations): the list and a deposit's detail, a new deposit and its edit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class DepositTest {
    /**
     * Set anew before each test by seed. r1 and r2 are rooms P101 and P102 of hostel h, priced
     * 3000000 and 3500000.
     */
    private lateinit var h: Map<String, Any?>
    private lateinit var r1: Map<String, Any?>
    private lateinit var r2: Map<String, Any?>

    @Before
    fun seed() {
        Programs.begin()
        h = Backend.add("hostel", mapOf("name" to "Nha A"))
        r1 = Backend.add("room", mapOf("name" to "P101", "hostel_id" to h["id"], "price" to 3000000))
        r2 = Backend.add("room", mapOf("name" to "P102", "hostel_id" to h["id"], "price" to 3500000))
    }

    /**
     * Adds a deposit for the room with a fixed phone and join date; type defaults to 1. The
     * moving-in list shows it as the name with this phone, such as "Lan (0912000111)".
     */
    private fun reserve(room: Map<String, Any?>, name: String, deposit: Int, type: Int = 1) = Backend.add("reserve", mapOf("room_id" to room["id"],
        "hostel_id" to h["id"], "name" to name, "phone" to "0912000111", "deposit" to deposit, "date_join" to "2026-12-20 00:00:00", "type" to type))

    /** J90: all deposits, then those of one type, with their total */
    @Test
    fun depositsAreListedWithTheirTotalAndOneIsShown() {
        reserve(r1, "Lan", 1000000); reserve(r2, "Minh", 2500000, type = 2)
        OpsUi.menu(OpsUi.landlord(), "deposits")
        val s = OpsUi.shown()
        assertTrue(s.any { it.contains("P101") } && s.any { it.contains("P102") })
        // The total of both deposits: 1000000 + 2500000 = 3.500.000, written with dot thousands
        // separators.
        assertTrue(s.any { it.startsWith("3.500.000") })
        // Filtering by "Cọc hợp đồng" keeps only the type 2 deposit, so P101 disappears and the
        // total falls to 2.500.000.
        OpsUi.tapId(R.id.btn_filter); OpsUi.tap("Cọc hợp đồng")
        assertTrue(OpsUi.shown().none { it.contains("P101") } && OpsUi.shown().any { it.startsWith("2.500.000") })
        OpsUi.tap("P102", part = true)
        assertTrue(OpsUi.shown().containsAll(listOf("Nha A", "P102")))
        // Each pair names a label id and the value id expected beside it in the deposit's detail.
        Programs.labelsBeside(OpsUi.find { it.id == R.id.txt_hostel }!!.rootView,
            R.id.tvHouse to R.id.txt_hostel, R.id.tvRoom to R.id.txt_room, R.id.tvDate to R.id.txt_date)
    }

    /** J91 */
    @Test
    fun aDepositIsMadeForARoomOnceTheRoomIsPicked() {
        val a = OpsUi.landlord()
        OpsUi.menu(a, "deposits")
        OpsUi.tapId(R.id.btn_create)
        // Saving before a room is picked is refused with the toast, so no record is made yet.
        OpsUi.tapId(R.id.btn_save)
        assertEquals("Vui lòng chọn phòng", ShadowToast.getTextOfLatestToast())
        OpsUi.tapId(R.id.txt_hostel); OpsUi.tap("Nha A")
        OpsUi.tapId(R.id.txt_room); OpsUi.tap("P102")
        OpsUi.type(R.id.edt_phone, "0987654321"); OpsUi.type(R.id.edt_name, "Hoa"); OpsUi.type(R.id.edt_deposit, "1500000")
        // The gallery pick is answered with coc.jpg when the first row of the image list is
        // tapped.
        Programs.pickInGallery(a, "coc.jpg") { Programs.row(OpsUi.find { it.id == R.id.rcv_image } as RecyclerView, 0).performClick() }
        OpsUi.tapId(R.id.btn_save)
        val d = Backend.records("reserve").single()
        // price_deal was never typed, so it is expected to be 3500000, the price of the picked
        // room P102.
        assertEquals(listOf("${r2["id"]}", "0987654321", "Hoa", "1500000", "3500000"),
            listOf("room_id", "phone", "name", "deposit", "price_deal").map { "${d[it]}" })
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().contains("#Nha A | P102"))
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().containsAll(listOf("Hoa", "H")))  // its depositor and initial, in its row and its detail
        OpsUi.tap("#Nha A | P102")  // its detail names who took it: the landlord
        // The receiver shown is the signed-in landlord's phone.
        assertEquals("090000001", (OpsUi.find { it.id == R.id.txt_receiver } as android.widget.TextView).text.toString())
        assertEquals("Hoa", (OpsUi.find { it.id == R.id.txt_user } as android.widget.TextView).text.toString())
        a.onBackPressed(); Programs.settle(1)
        OpsUi.menu(a, "rooms")  // the room list's "Đang cọc" keeps the room deposited (J31)
        OpsUi.tapId(R.id.btn_filter); OpsUi.tap("Đang cọc")
        // Reads the last room list fragment, the one the filter has just refreshed.
        val rooms = Programs.texts((a as FragmentActivity).supportFragmentManager.fragments.last { it is ListRoomFragment }.requireView())
        assertTrue(rooms.toString(), rooms.contains("P102") && !rooms.contains("P101"))
        OpsUi.menu(a, "tenant_moving")  // the moving-in's detail shows the photo left with it
        OpsUi.tap("Hoa (0987654321)")
        val photo = Programs.row(OpsUi.find { it.id == R.id.rvImage } as RecyclerView, 0)
        // The photo left with the deposit loads from the backend's files path under the picked
        // file name.
        assertEquals(Backend.url() + "/files/1/coc.jpg", Programs.loaded(photo.findViewById(R.id.img)!!))
    }

    /** J91 */
    @Test
    fun aDepositIsEditedFromTheTenantsMovingIn() {
        val d = reserve(r1, "Lan", 1000000)
        OpsUi.menu(OpsUi.landlord(), "tenant_moving")
        OpsUi.tap("Lan (0912000111)")
        OpsUi.tapId(R.id.btn_update)
        // Changing 1000000 to 1200000 must update the existing record with d's id, which the
        // lookup below finds.
        OpsUi.type(R.id.edt_deposit, "1200000")
        OpsUi.tapId(R.id.btn_save)
        assertEquals("1200000", "${Backend.records("reserve").single { it["id"] == d["id"] }["deposit"]}")
    }
}

/*
 * Tests a hostel's services (fees) screen through OpsUi, which opens drawer entries as the
 * landlord and taps views by text or id. seed runs before each test: it calls Programs.begin and
 * adds hostels a and b without an owner_id. fee adds a fee record for b unless another hostel is
 * given. Assertions compare Backend.records with the texts OpsUi.shown reads from the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.service

import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J84–J86: a hostel's services (fees), their creation and edit, the tiered price quota. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ServiceTest {
    /**
     * Whole hostel records, kept so their ids can be used in fees and in expected values.
     */
    private lateinit var a: Map<String, Any?>
    private lateinit var b: Map<String, Any?>

    @Before
    fun seed() {
        Programs.begin()
        a = Backend.add("hostel", mapOf("name" to "Nha A"))
        b = Backend.add("hostel", mapOf("name" to "Nha B"))
    }

    /**
     * Defaults to b, the hostel whose fees the first test expects the list to show.
     */
    private fun fee(name: String, type: Int, fee: Int, hostel: Map<String, Any?> = b) =
        Backend.add("fee", mapOf("hostel_id" to hostel["id"], "name" to name, "new_type" to type, "fee" to fee, "unit" to "đ/tháng"))

    /** J84 */
    @Test
    fun theFirstHostelsServicesAreListedAndOneIsDeleted() {
        fee("Internet", 14, 100000); fee("Rac", 4, 20000)
        // A fee of hostel a, which must not appear while b's fees are listed.
        fee("Gui xe", 3, 50000, a)
        OpsUi.menu(OpsUi.landlord(), "services")
        // "2" matches the two fees seeded for b.
        assertTrue(OpsUi.shown().containsAll(listOf("Nha B", "Internet", "Rac", "2")))
        assertFalse(OpsUi.shown().contains("Gui xe"))
        // Each row has its own menu button, so the one whose parent holds "Rac" is picked.
        OpsUi.click(OpsUi.find { it.id == R.id.btn_menu && OpsUi.find2(it.parent, "Rac") }, "menu of Rac")
        OpsUi.tap("Xóa")
        OpsUi.tapId(R.id.btn_ok)
        // Only Rac is gone, and the other fees keep their seeded order.
        assertEquals(listOf("Internet", "Gui xe"), Backend.records("fee").map { it["name"] })
        assertFalse(OpsUi.shown().contains("Rac"))
    }

    /** J85 */
    @Test
    fun aFeeIsCreatedForTwoHostelsAfterTheHostelCheck() {
        OpsUi.menu(OpsUi.landlord(), "services")
        OpsUi.tapId(R.id.btn_create_service)
        OpsUi.tap("Điện luỹ tiến")  // a tiered fee has no price of its own
        // Picking the tiered type hides the price field and its label; picking the parking type
        // shows them again.
        assertTrue(OpsUi.find { it.id == R.id.edt_price } == null && "Số tiền" !in OpsUi.shown())
        OpsUi.tap("Gửi xe")
        assertTrue(OpsUi.find { it.id == R.id.edt_price } != null && "Số tiền" in OpsUi.shown())
        OpsUi.type(R.id.edt_name, "Gui xe may")
        OpsUi.tapId(R.id.btn_save)
        // Saving with no hostel ticked is refused with a toast.
        assertEquals("Vui lòng chọn nhà trọ", ShadowToast.getTextOfLatestToast())
        OpsUi.tap("Nha A"); OpsUi.tap("Nha B")
        OpsUi.type(R.id.edt_price, "120000")
        OpsUi.tapId(R.id.btn_save)
        // One fee is stored per ticked hostel, b first and then a, with the picked type stored as
        // 3 and the price as 120000.
        assertEquals(listOf(b, a).map { "[Gui xe may, 3, 120000, ${it["id"]}]" },  // a fee of each hostel
            Backend.records("fee").map { f -> "${listOf("name", "type", "fee", "hostel_id").map { f[it] }}" })
        // The list shows the price with dot separators and a per-item unit.
        assertTrue(OpsUi.shown().toString(), OpsUi.shown().contains("120.000 đ/chiếc/tháng"))
        OpsUi.tapId(R.id.btn_menu)
        OpsUi.tap("Xóa")
        OpsUi.tapId(R.id.btn_ok)
        // Deleting from b's list removes only b's copy.
        assertEquals(listOf("${a["id"]}"), Backend.records("fee").map { "${it["hostel_id"]}" })  // deleted under Nha B, Nha A keeps its own
    }

    /** J85 */
    @Test
    fun aFeeIsEdited() {
        val f = fee("Internet", 14, 100000)
        OpsUi.menu(OpsUi.landlord(), "services")
        OpsUi.tapId(R.id.btn_menu)
        OpsUi.tap("Sửa")
        OpsUi.type(R.id.edt_name, "Wifi")
        OpsUi.tapId(R.id.btn_save)
        // Matching by id also checks that the edit changed the seeded record in place.
        assertEquals("Wifi", Backend.records("fee").single { it["id"] == f["id"] }["name"])
        assertTrue(OpsUi.shown().contains("Wifi"))
    }

    /** J86 */
    @Test
    fun theTieredQuotaOfTheElectricityFeeIsSavedAndReadBack() {
        // A fee of type 1 with fee 0, which the next check expects the list to label as tiered.
        fee("Dien", 1, 0)
        OpsUi.menu(OpsUi.landlord(), "services")
        assertTrue(OpsUi.shown().contains("Giá bậc thang"))
        OpsUi.tapId(R.id.btn_menu)
        OpsUi.tap("Cấu hình giá")
        // Two tiers are typed: up to 50 at 1678 and up to 100 at 1734.
        OpsUi.type(R.id.txt_quota_1, "50"); OpsUi.type(R.id.txt_price_1, "1678")
        OpsUi.type(R.id.txt_quota_2, "100"); OpsUi.type(R.id.txt_price_2, "1734")
        OpsUi.tapId(R.id.btn_save)
        val q = Backend.records("fee-quota").single()
        // The quota record is tied to b and type 1 and keeps each tier's bound and price.
        assertEquals(listOf("${b["id"]}", "1", "50", "1678", "100", "1734"),
            listOf("hostel_id", "type", "quota_1", "price_quota_1", "quota_2", "price_quota_2").map { "${q[it]}" })
        OpsUi.tapId(R.id.btn_menu)
        OpsUi.tap("Cấu hình giá")
        // Opening the price setup again should read the saved quota back into the form.
        assertEquals("100", (OpsUi.find { it.id == R.id.txt_quota_2 } as android.widget.EditText).text.toString())
    }
}

/*
 * Drives the landlord's warehouse, asset and asset type screens through OpsUi on Robolectric, and
 * checks both the texts shown and the records Backend keeps. Every test starts from the records
 * that seed adds: two warehouses and two asset types, plus three assets. Two of the assets are in
 * the first warehouse and one is in the second; one asset has the first type and two have the
 * second. The assertions rely on those counts and on Backend.records returning records in the
 * order they were added. The last test lowers the signed-in landlord's package id to 1 to see the
 * menus refused.
 */
package com.bradetro.hoantran.itro_host.ui_v2.asset

import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J87–J89: warehouses, assets, asset types; the basic package keeps them closed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AssetTest {
    /**
     * The first seeded warehouse. Two of the three assets point at its id, which gives the count
     * of two and the filter results checked later.
     */
    private lateinit var w1: Map<String, Any?>
    /**
     * The second seeded warehouse, holding only DH-02. The warehouse test deletes it, and the add
     * test puts the new asset in it.
     */
    private lateinit var w2: Map<String, Any?>
    /**
     * The first asset type, with one asset. The add test checks that the new asset points at its
     * id.
     */
    private lateinit var t1: Map<String, Any?>

    @Before
    fun seed() {
        // Called before any record is added, because the tests compare Backend's record lists with
        // exact lists made only of these seeded records.
        Programs.begin()
        w1 = Backend.add("warehouse", mapOf("name" to "Kho A"))
        w2 = Backend.add("warehouse", mapOf("name" to "Kho B"))
        t1 = Backend.add("item-type", mapOf("name" to "Tu lanh", "reference" to "TL"))
        // Kept local because this type is only checked through its name and its count of two
        // assets in the type list.
        val t2 = Backend.add("item-type", mapOf("name" to "Dieu hoa", "reference" to "DH"))
        Backend.add("item", mapOf("name" to "TL-01", "code" to "TL-01", "warehouse_id" to w1["id"], "item_type_id" to t1["id"]))
        Backend.add("item", mapOf("name" to "DH-01", "code" to "DH-01", "warehouse_id" to w1["id"], "item_type_id" to t2["id"]))
        // DH-02 is the only asset outside the first warehouse, so it must be missing when that
        // warehouse's assets are listed.
        Backend.add("item", mapOf("name" to "DH-02", "code" to "DH-02", "warehouse_id" to w2["id"], "item_type_id" to t2["id"]))
    }

    /** J87 */
    @Test
    fun warehousesAreListedCreatedRenamedAndDeleted() {
        OpsUi.menu(OpsUi.landlord(), "warehouse")
        assertTrue(OpsUi.shown().containsAll(listOf("Kho A", "Kho B")))
        OpsUi.tapId(R.id.btn_add)
        // Saving the empty form must be refused with the toast checked next, and it adds no
        // record: the final warehouse list has no extra entry.
        OpsUi.tapId(R.id.btn_save)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        OpsUi.type(R.id.edt_name, "Kho C")
        OpsUi.tapId(R.id.btn_save)
        assertTrue(OpsUi.shown().contains("Thêm thành công"))
        OpsUi.tapId(R.id.btn_close)
        // The new warehouse shows zero assets. The second seeded warehouse would show one, which
        // this check does not look at.
        assertTrue(OpsUi.shown().containsAll(listOf("Kho C", "0 tài sản trong kho", "2 tài sản trong kho")))  // Kho A holds two
        // Every row has a btn_menu with the same id, so the button is picked by its parent row
        // also holding the warehouse name.
        OpsUi.click(OpsUi.find { it.id == R.id.btn_menu && OpsUi.find2(it.parent, "Kho A") }, "menu of Kho A")
        OpsUi.tap("Sửa")
        OpsUi.type(R.id.edt_name, "Kho A1")
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        OpsUi.click(OpsUi.find { it.id == R.id.btn_menu && OpsUi.find2(it.parent, "Kho B") }, "menu of Kho B")
        OpsUi.tap("Xóa")
        OpsUi.tapId(R.id.btn_ok)
        // The renamed record keeps its place and the deleted one is gone, so Backend lists the
        // rename first and then the warehouse added in this test.
        assertEquals(listOf("Kho A1", "Kho C"), Backend.records("warehouse").map { it["name"] })
        OpsUi.tapId(R.id.btn_close)
        assertTrue(OpsUi.shown().containsAll(listOf("Kho A1", "Kho C")))
        assertFalse(OpsUi.shown().contains("Kho B"))
    }

    /** J88 */
    @Test
    fun aWarehousesAssetsAreFilteredByType() {
        OpsUi.menu(OpsUi.landlord(), "warehouse")
        OpsUi.tap("Kho A")
        assertTrue(OpsUi.shown().containsAll(listOf("TL-01", "DH-01")))
        // DH-02 belongs to the other warehouse, so it must not appear here.
        assertFalse(OpsUi.shown().contains("DH-02"))
        // After the filter is set to the second type, DH-01 stays and TL-01 is hidden.
        OpsUi.tapId(R.id.tvFilter)
        OpsUi.tap("Dieu hoa")
        assertTrue(OpsUi.shown().contains("DH-01"))
        assertFalse(OpsUi.shown().contains("TL-01"))
    }

    /** J88 */
    @Test
    fun anAssetIsAddedToAWarehouseOnceWarehouseAndTypeArePicked() {
        OpsUi.menu(OpsUi.landlord(), "assets")
        assertTrue(OpsUi.shown().containsAll(listOf("TL-01", "DH-01", "DH-02")))
        OpsUi.tapId(R.id.btn_add)
        // The asset form refuses an empty save with the same toast as the warehouse form.
        OpsUi.tapId(R.id.btn_save)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        OpsUi.tapId(R.id.txt_warehouse); OpsUi.tap("Kho B")
        OpsUi.tapId(R.id.txt_asset_type); OpsUi.tap("Tu lanh")
        // The price is typed as digits, and the comparison below expects the same string back from
        // the stored record.
        OpsUi.type(R.id.edt_code, "TL-02"); OpsUi.type(R.id.edt_price, "5000000"); OpsUi.type(R.id.edt_status, "Moi")
        OpsUi.tapId(R.id.btn_save)
        assertTrue(OpsUi.shown().contains("Thêm thành công"))
        // The new asset is taken as the last item record, which relies on Backend keeping records
        // in the order they were added.
        val a = Backend.records("item").last()
        // Each field is compared as text, so ids stored as any numeric type still match. The code
        // typed into edt_code is expected under the reference key.
        assertEquals(listOf("${w2["id"]}", "${t1["id"]}", "TL-02", "5000000", "Moi"),
            listOf("warehouse_id", "item_type_id", "reference", "price", "status").map { "${a[it]}" })
    }

    /** J89 */
    @Test
    fun assetTypesAreListedCreatedEditedAndDeleted() {
        OpsUi.menu(OpsUi.landlord(), "asset_types")
        assertTrue(OpsUi.shown().containsAll(listOf("Tu lanh", "1 chiếc", "Dieu hoa", "2 chiếc")))  // each type's assets
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "May giat"); OpsUi.type(R.id.edt_code, "MG")
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        // A type created in this test has no assets, so its row must show the zero count.
        assertTrue(OpsUi.shown().containsAll(listOf("May giat", "0 chiếc")))
        OpsUi.click(OpsUi.find { it.id == R.id.btn_menu && OpsUi.find2(it.parent, "Tu lanh") }, "menu of Tu lanh")
        OpsUi.tap("Sửa")
        OpsUi.type(R.id.edt_name, "Tu lanh lon")
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        OpsUi.click(OpsUi.find { it.id == R.id.btn_menu && OpsUi.find2(it.parent, "Dieu hoa") }, "menu of Dieu hoa")
        OpsUi.tap("Xóa")
        OpsUi.tapId(R.id.btn_ok)
        // The deleted type is gone even though two seeded assets pointed at it. The renamed type
        // keeps its reference TL, and the new type is listed last with MG.
        assertEquals(listOf("Tu lanh lon" to "TL", "May giat" to "MG"), Backend.records("item-type").map { it["name"] to it["reference"] })
    }

    @Test
    fun theBasicPackageKeepsAssetsAndWarehousesClosed() {
        // The landlord is signed in first; only then is the stored package changed, so the menus
        // read the new id.
        val main = OpsUi.landlord()
        val data = PrefUtil.getDataUser(Programs.app)!!
        // Reading, changing and saving back through PrefUtil puts package id 1 into the user data
        // that later menu taps read.
        data.user!!._package!!.id = 1
        PrefUtil.saveDataUser(data, Programs.app)
        // The toast is checked after each key, so every one of the three entries must raise it on
        // its own.
        for (key in listOf("assets", "asset_types", "warehouse")) {
            OpsUi.menu(main, key)
            assertEquals("Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", ShadowToast.getTextOfLatestToast())
        }
        // The warehouse list never opened, so its first warehouse's name is not on screen.
        assertFalse(OpsUi.shown().contains("Kho A"))
    }
}

/*
 * Tests the staff screens through OpsUi as the signed-in landlord. seed signs in account 1 and
 * adds hostels A and B and two staff accounts, the first linked to A. It also adds a permission
 * catalogue with two permissions and a staff group granting view-contract, then starts
 * SplashActivity. Tests open the staffs or staff_group drawer entries and compare the screen with
 * the account and staff-type records. The last test changes the saved user's package to check that
 * both entries are refused.
 */
package com.bradetro.hoantran.itro_host.ui_v2.staff

import android.app.Activity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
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

/** J92–J95: staff, their permissions per hostel, staff groups; the basic package keeps staff screens closed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class StaffTest {
    /**
     * Activity started in seed and passed to OpsUi.menu.
     */
    private lateinit var main: Activity
    /**
     * Hostel A's record, the hostel the first staff account is linked to and the one ticked in the
     * permission test.
     */
    private lateinit var a: Map<String, Any?>
    private lateinit var nam: Map<String, Any?>

    @Before
    fun seed() {
        Programs.begin()
        val me = Programs.signedIn(1).user!!.id
        a = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to me))
        Backend.add("hostel", mapOf("name" to "Nha B", "owner_id" to me))
        // Accounts added with 6 are the ones the tests count as staff; the first is linked to A,
        // so its detail shows that hostel.
        nam = Backend.addAccount("0911000001", "secret1", 6, mapOf("owner_id" to me, "name" to "Nam", "hostels" to listOf(mapOf("id" to a["id"], "name" to "Nha A"))))
        Backend.addAccount("0911000002", "secret1", 6, mapOf("owner_id" to me, "name" to "Binh"))
        // The catalogue the group form offers: one group with two permissions, shown by their
        // display names.
        Backend.add("system-permission", mapOf("name" to "Hop dong", "permissions" to listOf(
            mapOf("name" to "view-contract", "display_name" to "Xem hop dong"), mapOf("name" to "edit-contract", "display_name" to "Sua hop dong"))))
        // An existing staff group with one permission, used for assignment and for deletion.
        Backend.add("staff-type", mapOf("name" to "Ke toan", "owner_id" to me, "permissions" to listOf(mapOf("name" to "view-contract"))))
        main = Programs.start(SplashActivity::class.java)
    }

    /** J92 */
    @Test
    fun staffAreListedAndOneIsShownThenDeleted() {
        OpsUi.menu(main, "staffs")
        assertTrue(OpsUi.shown().containsAll(listOf("Nam", "Binh")))
        OpsUi.tap("Nam")
        assertTrue(OpsUi.shown().containsAll(listOf("0911000001", "Nha A")))
        // Deleting from the staff detail needs the ok of a confirm dialog.
        OpsUi.tapId(R.id.btn_delete)
        OpsUi.tapId(R.id.btn_ok)
        // Filtering on type 6 keeps only staff accounts in the comparison.
        assertEquals(listOf("Binh"), Backend.records("account").filter { "${it["type"]}" == "6" }.map { it["name"] })
        assertFalse(OpsUi.shown().contains("Nam"))
    }

    /** J93 */
    @Test
    fun aStaffIsCreatedOnceNamePhoneAndPasswordAreGivenThenEdited() {
        OpsUi.menu(main, "staffs")
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "Hung"); OpsUi.type(R.id.edt_phone, "0911000003")
        OpsUi.tapId(R.id.btn_save)
        // Name and phone without a password are refused with the required-fields toast.
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        OpsUi.type(R.id.edt_password, "matkhau1")
        OpsUi.tapId(R.id.btn_save)
        // close dismisses the result dialog, so the list is shown again.
        OpsUi.tapId(R.id.btn_close)
        assertTrue(OpsUi.shown().contains("Hung"))
        // A staff member created from the screen is stored with type 6.
        assertEquals("6", "${Backend.records("account").single { it["phone"] == "0911000003" }["type"]}")
        OpsUi.tap("Binh")
        OpsUi.tapId(R.id.btn_edit)
        OpsUi.type(R.id.edt_name, "Binh Minh")
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        assertEquals("Binh Minh", Backend.records("account").single { it["phone"] == "0911000002" }["name"])
        assertTrue(OpsUi.shown().contains("Binh Minh"))
    }

    /** J94 */
    @Test
    fun aStaffGetsAGroupsPermissionsForTheHostelsTicked() {
        OpsUi.menu(main, "staffs")
        OpsUi.tap("Binh")
        OpsUi.tapId(R.id.btn_update_permission)
        // A group is picked and hostel A ticked; saving should store both on the account.
        OpsUi.tapId(R.id.txt_staff_type)
        OpsUi.tap("Ke toan")
        OpsUi.tap("Nha A")
        OpsUi.tapId(R.id.btn_save)
        val s = Backend.records("account").single { it["phone"] == "0911000002" }
        // The hostels list holds only A's id, compared as strings so that number and text ids both
        // match.
        assertEquals(listOf("${a["id"]}"), (s["hostels"] as List<*>).map { "$it" })
        // The staff member gets the permission names of the picked group.
        assertEquals(listOf("view-contract"), s["permissions"])
    }

    /** J95 */
    @Test
    fun aStaffGroupIsCreatedWithItsPermissionsEditedAndDeleted() {
        OpsUi.menu(main, "staff_group")
        assertTrue(OpsUi.shown().contains("Ke toan"))
        OpsUi.tapId(R.id.btn_add)
        OpsUi.type(R.id.edt_name, "Bao ve")
        OpsUi.tap("Xem hop dong"); OpsUi.tap("Sua hop dong")
        OpsUi.tapId(R.id.btn_save)
        OpsUi.tapId(R.id.btn_close)
        // "2 quyền" is the count of the new group's permissions.
        assertTrue(OpsUi.shown().containsAll(listOf("Bao ve", "2 quyền")))
        // Permissions are stored in the order they were ticked.
        assertEquals(listOf("view-contract", "edit-contract"), Backend.records("staff-type").single { it["name"] == "Bao ve" }["permissions"])
        OpsUi.tap("Ke toan")
        // Deleting the group needs the ok and then the close of the result dialog.
        OpsUi.tapId(R.id.btn_delete)
        OpsUi.tapId(R.id.btn_ok)
        OpsUi.tapId(R.id.btn_close)
        assertEquals(listOf("Bao ve"), Backend.records("staff-type").map { it["name"] })
    }

    @Test
    fun theBasicPackageKeepsStaffScreensClosed() {
        // The stored user is changed directly; packageId 1 puts it on the package the expected
        // toast calls basic.
        val data = PrefUtil.getDataUser(Programs.app)!!
        data.user!!.packageId = 1
        PrefUtil.saveDataUser(data, Programs.app)
        // Each key is tried in turn, and each must show the same refusal toast.
        for (key in listOf("staffs", "staff_group")) {
            OpsUi.menu(main, key)
            assertEquals("Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", ShadowToast.getTextOfLatestToast())
        }
        // The staff list never opened, so no staff name is shown.
        assertFalse(OpsUi.shown().contains("Nam"))
    }
}

/*
 * Robolectric tests of the landlord's hostel list and its create form, driven through the
 * HostelSteps helpers on a tall screen. begin() signs in account 1 and seeds the records every
 * test starts from: two hostels for that account, one for a second account, a small
 * province–district–ward tree and one hostel type. list() opens the home, taps the hostel tile and
 * checks that the list fragment is on top. The tests then read the shown texts, fill the form, and
 * compare the records Backend holds after saving.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.click
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.shown
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.tap
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.top
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J19 list of hostels from the main tile; J20 create a hostel from it, with the J30 province, district and ward pickers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListHostelTest {
    @Before
    fun begin() {
        Programs.begin()
        // owner holds the signed-in user's id, and the first two hostels carry it.
        val owner = Programs.signedIn(1).user!!.id
        Backend.addAccount("0911111111", "secret1", 1)
        Backend.add("hostel", mapOf("name" to "Nhà Hoa Sen", "address" to "1 Lê Lợi", "owner_id" to owner))
        Backend.add("hostel", mapOf("name" to "Nhà Cúc", "address" to "2 Lê Lợi", "owner_id" to owner))
        // The third hostel takes the id of the last account record, the one addAccount just
        // created, so it belongs to another account and must stay out of the list.
        Backend.add("hostel", mapOf("name" to "Nhà Người Khác", "address" to "9 Lê Lợi", "owner_id" to Backend.records("account").last()["id"]))
        // Province "01" has district "001" and ward "00001". Province "46" has only district
        // "481", which must not be offered once "01" is picked.
        Backend.add("province", mapOf("name" to "Hà Nội", "provinceid" to "01"))
        Backend.add("province", mapOf("name" to "Huế", "provinceid" to "46"))
        Backend.add("district", mapOf("name" to "Ba Đình", "districtid" to "001", "type" to "Quận", "province_id" to "01"))
        Backend.add("district", mapOf("name" to "Phú Vang", "districtid" to "481", "type" to "Huyện", "province_id" to "46"))
        Backend.add("ward", mapOf("name" to "Phúc Xá", "wardid" to "00001", "district_id" to "001"))
        Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))
    }

    /**
     * Returns the activity so each test keeps driving the same screen stack.
     */
    private fun list(): FragmentActivity = HostelSteps.home().also {
        tap(it, "Nhà")
        assertTrue(top(it) is ListHostelFragment)
    }

    @Test
    fun theHostelTileListsTheLandlordsOwnHostels() {
        // Only the owner's two hostels appear, each followed by its address, with the later-added
        // Nhà Cúc before Nhà Hoa Sen. The last shown text is dropped before comparing.
        assertEquals(listOf("Danh sách nhà", "Nhà Cúc", "2 Lê Lợi", "Nhà Hoa Sen", "1 Lê Lợi"), shown(list()).dropLast(1))
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")  // a phone: the form's type and address lie below the screen
    fun aHostelCreatedWithTheAddressPickersJoinsTheList() {
        val a = list()
        click(a, R.id.btn_add)
        top(a).requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Nhà Lan")
        touch(a, R.id.txt_hostel_type)
        tap(a, "Chung cư mini")
        touch(a, R.id.txt_province)
        tap(a, "Hà Nội")
        touch(a, R.id.txt_district)
        // With "Hà Nội" picked, only its district is offered, labelled with its type and then its
        // name.
        assertEquals(listOf("Quận Ba Đình"), shown(a).filter { it.contains("Phú Vang") || it.contains("Ba Đình") })
        tap(a, "Quận Ba Đình")
        touch(a, R.id.txt_ward)
        tap(a, "Phúc Xá")
        touch(a, R.id.edt_address)
        top(a).requireView().findViewById<EditText>(R.id.edt_address)!!.setText("3 Lê Lợi")
        Programs.labelsBeside(top(a).requireView(), R.id.tvTypeHouse to R.id.txt_hostel_type, R.id.addressDetail to R.id.edt_address)
        touch(a, R.id.btn_save)
        // The success message is read from the dialog's decor view, and closing the dialog returns
        // to the list.
        assertTrue(Programs.texts(HostelSteps.dialog().window!!.decorView).contains("Tạo nhà trọ thành công"))
        HostelSteps.close()
        assertTrue(top(a) is ListHostelFragment)
        assertTrue(shown(a).containsAll(listOf("Nhà Lan", "3 Lê Lợi", "Nhà Cúc", "Nhà Hoa Sen")))
        val made = Backend.records("hostel").last()
        // The single hostel type's id, as text, is what the saved hostel's type must hold.
        val type = Backend.records("hostel-type").single()["id"].toString()
        // The saved record keeps the picked places as their code strings ("01", "001", "00001"),
        // not as Backend record ids.
        assertEquals(listOf("Nhà Lan", type, "01", "001", "00001", "3 Lê Lợi"),
            listOf("name", "type", "province_id", "district_id", "ward_id", "address").map { made[it] })
    }

    @Test
    fun theFormAsksForTheProvinceFirstAndSendsNothingWithoutAWard() {
        val a = list()
        click(a, R.id.btn_add)
        top(a).requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Nhà Lan")
        top(a).requireView().findViewById<EditText>(R.id.edt_address)!!.setText("3 Lê Lợi")
        // Tapping the district field before any province is picked only raises a toast asking for
        // the province.
        click(a, R.id.txt_district)
        assertEquals("Vui lòng chọn tỉnh/thành phố trước", ShadowToast.getTextOfLatestToast())
        click(a, R.id.txt_province)
        tap(a, "Hà Nội")
        click(a, R.id.txt_district)
        tap(a, "Quận Ba Đình")
        // Saving with a name, address, province and district but no ward is refused with the
        // required-fields toast.
        click(a, R.id.btn_save)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        assertTrue(top(a) is CreateHostelFragment)
        // The count is still the three seeded hostels, so nothing was created.
        assertEquals(3, Backend.records("hostel").size)
    }
}

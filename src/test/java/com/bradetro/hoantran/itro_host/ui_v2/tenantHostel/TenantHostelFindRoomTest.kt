/*
 * A Robolectric test of the find-room program's account tab as a tenant: it lists the hostels the
 * tenant lives in and declares a new one. The seed has one landlord with two hostels, and a
 * contract that links only the first to the tenant's phone, so only that hostel may be listed. The
 * add form needs a map; the test calls onMapReady itself with one centred on a point. Its
 * province, district and ward pickers are filled in that order. A save without a name is refused,
 * and a save with a name and a gallery photo is stored and listed.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.pick
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.tapText
import com.bradetro.hoantran.itro_host.ui_find_room.account.AccountFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J136: the hostels a tenant lives in, from the account tab of the find-room program, and declaring one (a nameless one
 * is refused), with a photo picked in the gallery. Play services are not here, so the form's map never calls back: the
 * test hands it a map centred on a point, as Play services would.
 */
@RunWith(RobolectricTestRunner::class)
class TenantHostelFindRoomTest {
    @Test
    fun aTenantSeesAndDeclaresTheHostelItLivesIn() {
        Programs.begin()
        // The landlord's account has role number 1; neither hostel's address is what the new one
        // will get.
        val landlord = Backend.addAccount("0911111111", "secret1", 1)["id"]
        val home = Backend.add("hostel", mapOf("name" to "Nhà Hoa Sen", "address" to "1 Lê Lợi", "owner_id" to landlord))["id"]
        Backend.add("hostel", mapOf("name" to "Nhà Người Khác", "address" to "9 Lê Lợi", "owner_id" to landlord))
        // The contract's phone is the one signed in below, which makes the first hostel the
        // tenant's own.
        Backend.add("contract", mapOf("phone" to "0900000002", "hostel_id" to home, "owner_id" to landlord))
        Backend.add("province", mapOf("name" to "Hà Nội", "provinceid" to "01"))
        Backend.add("district", mapOf("name" to "Ba Đình", "districtid" to "001", "type" to "Quận", "province_id" to "01"))
        Backend.add("ward", mapOf("name" to "Phúc Xá", "wardid" to "00001", "district_id" to "001"))
        Programs.signedIn(2, "0900000002")
        val main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.navigation_account)!!.performClick()
        Programs.settle(1)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)!!
        // instantiateItem on the current page returns the account tab's fragment, so its view can
        // be searched.
        val tab = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, pager.currentItem) as AccountFragment
        tapText(tab.requireView(), "Nhà tôi đang ở")
        val list = main.supportFragmentManager.fragments.last() as ListHostelByTenantFragment
        val hostels = list.requireView().findViewById<RecyclerView>(R.id.rcv_hostel)!!
        // items gives each row's texts; only the hostel tied by the contract is expected, with its
        // address.
        assertEquals(listOf(listOf("Nhà Hoa Sen", "1 Lê Lợi")), items(hostels))

        list.requireView().findViewById<View>(R.id.btn_add)!!.performClick()
        Programs.settle(1)
        val add = main.supportFragmentManager.fragments.last() as AddHostelByTenantFragment
        // The map is handed over by hand at 21.03, 105.85; the saved lat is later expected as
        // "21.03".
        add.onMapReady(Programs.mapAt(21.03, 105.85))
        val form = add.requireView()
        // Each click settles once, so the picker it opens is ready for pick().
        fun click(id: Int) { form.findViewById<View>(id)!!.performClick(); Programs.settle(1) }
        fun type(id: Int, text: String) = form.findViewById<EditText>(id)!!.setText(text)
        click(R.id.txt_province); pick("Hà Nội")
        // The district shows as its type and name joined with a space.
        click(R.id.txt_district); pick("Quận Ba Đình")
        click(R.id.txt_ward); pick("Phúc Xá")
        type(R.id.edt_address, "5 Phúc Xá")
        type(R.id.edt_desc, "Phòng có gác xép")
        type(R.id.edt_owner_name, "Bà Tư")
        type(R.id.edt_owner_phone, "0933333333")
        // Everything but the name is filled, so the required-fields toast is expected and the
        // count stays at the 2 seeded hostels.
        click(R.id.btn_save)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        assertEquals(2, Backend.records("hostel").size)

        type(R.id.edt_name, "Nhà Phúc Xá")
        // Clicking the first image row opens the gallery, which hands it the named file.
        Programs.pickInGallery(main, "nha-phuc-xa.jpg") { Programs.row(form.findViewById(R.id.rcv_image)!!, 0).performClick() }
        click(R.id.btn_save)
        val made = Backend.records("hostel").last()
        // Exactly one image, whose path ends in the gallery file's name.
        assertTrue("$made", (made["images"] as List<*>).single().toString().contains("/nha-phuc-xa.jpg"))  // the gallery's file was sent
        // The ids stored are the province, district and ward picked; every value is compared as a
        // string.
        assertEquals(listOf("Nhà Phúc Xá", "01", "001", "00001", "5 Phúc Xá", "21.03", "Bà Tư", "0933333333"),
            listOf("name", "province_id", "district_id", "ward_id", "address", "lat", "owner_name", "owner_phone").map { made[it].toString() })
        // After the save the form is gone and only the list remains among these two screens.
        assertEquals(listOf(list), main.supportFragmentManager.fragments.filter { it is ListHostelByTenantFragment || it is AddHostelByTenantFragment })
        // The new hostel is listed before the one from the contract.
        assertEquals(listOf("Nhà Phúc Xá", "Nhà Hoa Sen"), items(hostels).map { it.first() })
    }
}

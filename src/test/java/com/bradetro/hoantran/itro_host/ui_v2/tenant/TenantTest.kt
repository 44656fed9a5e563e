/*
 * Robolectric tests of the landlord's tenant screens: the tenants tab with its hostel and room
 * filter, the drawer list of those who left, adding and editing a tenant, a tenant's detail with
 * dialing, leaving and contract handover, the declaration forms and the search box. tenants()
 * seeds two rooms with one renter each, both holding accounts, plus one renter who left, then
 * starts SplashActivity, selects the tenants tab and returns its ListTenantFragment. Most tests
 * start there; declarations() goes on from it to the detail's declaration forms. One test instead
 * uses the Contracts fixture and signs in with a tenant's phone. Tests compare Backend records
 * with the texts the screens render.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenant

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.ui_v2.contract.AddTenantFragment
import com.bradetro.hoantran.itro_host.ui_v2.contract.Contracts
import com.bradetro.hoantran.itro_host.ui_v2.main.ResidentActionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.home.DeclarationFormFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.PopulationCollectFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.UpdatePopulationCollectFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.button
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.dialog
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.drawer
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.tapText
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J37: the living tenants from the tenants tab, filtered by hostel and room (the room picker, J36), and those who left.
 * J38: adding a tenant to a room from the list.
 * J39: a tenant's detail: calling through the dialer and leaving the room; a representative who leaves hands the room's contract over.
 * J40: a tenant's residence declaration, from the detail's declaration forms.
 * J41: a tenant's household change declaration, and the population collection form, from the same forms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TenantTest {
    /**
     * Only set inside tenants(); tests that never call it must not use find().
     */
    private lateinit var main: AppCompatActivity
    private var owner: Any? = null
    private var hostel: Any? = null
    /**
     * Room name to room id, so a test can address a room by the name its pickers show.
     */
    private val rooms = HashMap<String, Any?>()

    /**
     * Order matters: reset and seed first, then start the activity, then switch tabs, since the
     * list is read right after.
     */
    private fun tenants(): ListTenantFragment {
        Programs.begin()
        EventBus.getDefault().removeAllStickyEvents()
        owner = Programs.signedIn(1).user!!.id
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner, "type_rent" to 1))["id"]
        // Each room takes up to 3 renters, which leaves space for one more in a room.
        for (name in listOf("P101", "P201")) rooms[name] = Backend.add("room",
            mapOf("name" to name, "hostel_id" to hostel, "max_renters" to 3, "owner_id" to owner))["id"]
        for ((name, room) in listOf("Nguyen Van An" to "P101", "Tran Thi Binh" to "P201")) {
            // The first room's tenant gets phone 0911000001 and the second's 0911000002, the
            // number the dialer test expects.
            val phone = if (room == "P101") "0911000001" else "0911000002"
            // Each tenant gets an account with role number 2, and its id is stored in the renter
            // as user_id.
            val user = Backend.addAccount(phone, "secret1", 2, mapOf("name" to name))["id"]
            Backend.add("renter", mapOf("name" to name, "phone" to phone, "user_id" to user, "room_id" to rooms[room],
                "hostel_id" to hostel, "owner_id" to owner))
        }
        // Stored as "renter-left", so it must not show in the living list but must show in the
        // drawer's list of those who left.
        Backend.add("renter-left", mapOf("name" to "Le Van Cuong", "phone" to "0911000003", "hostel_id" to hostel, "owner_id" to owner))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_tenant
        Programs.settle(2)
        // The reified type comes from the return type, so this finds the ListTenantFragment.
        return find()
    }

    /**
     * Same recursive walk of the fragment tree as in the other tenant tests: each fragment, then
     * its children.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    private inline fun <reified T : Fragment> find(): T = all(main.supportFragmentManager).filterIsInstance<T>().last()

    @Test
    fun theTenantsTabListsTheLivingTenantsFilteredByRoomAndTheDrawerThoseWhoLeft() {
        val list = tenants()
        assertTrue(Programs.texts(list.requireView()).containsAll(listOf("Nguyen Van An", "Tran Thi Binh")))
        assertFalse(Programs.texts(list.requireView()).contains("Le Van Cuong"))
        // The room picker is opened after a hostel is picked and offers that hostel's rooms;
        // picking the second room keeps only its tenant.
        list.requireView().findViewById<View>(R.id.btn_filter)!!.performClick()
        Programs.settle(1)
        val filter = find<TenantFilterFragment>()
        filter.requireView().findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(1)
        tapText(dialog(filter).requireView(), "Nha A")
        filter.requireView().findViewById<View>(R.id.txt_room)!!.performClick()
        Programs.settle(1)
        tapText(dialog(filter).requireView(), "P201")
        filter.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        assertTrue(Programs.texts(list.requireView()).contains("Tran Thi Binh"))
        assertFalse(Programs.texts(list.requireView()).contains("Nguyen Van An"))

        // Switches to the statistic tab before opening the drawer for those who left.
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_statistic
        Programs.settle(1)
        drawer(main, "tenant_leaving")
        // Looks only at the activity's top-level fragments and takes the last ListTenantFragment
        // there.
        val left = Programs.texts(main.supportFragmentManager.fragments.filterIsInstance<ListTenantFragment>().last().requireView())
        assertTrue(left.contains("Le Van Cuong"))
        assertFalse(left.contains("Nguyen Van An"))
    }

    @Test
    fun aTenantAddedFromTheListIsStoredInItsRoom() {
        val list = tenants()
        // The room's contract lists its first tenant in users, so the contracts list later shows
        // both tenants' initials.
        Backend.add("contract", mapOf("name" to "HD An", "phone" to "0911000001", "room_id" to rooms["P101"], "hostel_id" to hostel, "status" to 0,
            "owner_id" to owner, "users" to listOf(mapOf("name" to "Nguyen Van An"))))  // the room's contract, made with its first tenant
        list.requireView().findViewById<View>(R.id.btn_create_tenant)!!.performClick()
        Programs.settle(2)
        val add = find<AddTenantFragment>()
        val v = add.requireView()
        v.findViewById<EditText>(R.id.edt_name)!!.setText("Pham Thi Dung")
        // Saved with only a name, so the required-fields toast is expected.
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(1)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        v.findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(1)
        tapText(dialog(add).requireView(), "Nha A")
        v.findViewById<View>(R.id.txt_room)!!.performClick()
        Programs.settle(1)
        tapText(dialog(add).requireView(), "P101")
        v.findViewById<EditText>(R.id.edt_phone)!!.setText("0911000004")
        // Province and district are added just before the province picker opens, which is when it
        // reads them.
        Backend.add("province", mapOf("provinceid" to "01", "name" to "Ha Noi"))
        Backend.add("district", mapOf("districtid" to "001", "name" to "Ba Dinh", "type" to "Quan", "province_id" to "01"))
        v.findViewById<View>(R.id.txt_province)!!.performClick()
        Programs.settle(1)
        tapText(dialog(add).requireView(), "Ha Noi")
        // The district is picked in the same dialog, labelled by its type and name joined with a
        // space.
        tapText(dialog(add).requireView(), "Quan Ba Dinh")
        // Each slot is clicked inside pickInGallery, which hands it the named file: the avatar
        // first, then the front of the ID card.
        for ((slot, name) in listOf(R.id.btn_avatar to "dung.jpg", R.id.btn_cmnd_1 to "cmnd.jpg")) Programs.pickInGallery(main, name) { v.findViewById<View>(slot)!!.performClick() }
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        val stored = Backend.records("renter").last()
        // room_id is compared through toString, so the stored value need not share the id's type.
        assertEquals(listOf("Pham Thi Dung", "0911000004", rooms["P101"].toString()), listOf(stored["name"], stored["phone"], stored["room_id"]))
        assertTrue(Programs.texts(list.requireView()).contains("Pham Thi Dung"))
        tapText(list.requireView(), "Pham Thi Dung")  // a tenant of the room's hostel, with a detail of her own
        val detail = find<DetailTenantFragment>().requireView()
        // The address is shown as "district, province".
        assertTrue(Programs.texts(detail).containsAll(listOf("Pham Thi Dung", "0911000004", "Nha A", "P101", "Ba Dinh, Ha Noi")))
        // Place of issue and identity date were never filled, so their views must be hidden.
        assertFalse(detail.findViewById<View>(R.id.viewPlaceOfIssue)!!.isShown || detail.findViewById<View>(R.id.viewIndentityDate)!!.isShown)  // left empty
        assertEquals(listOf("https://rental-host.example/files/2/dung.jpg", "https://rental-host.example/files/1/cmnd.jpg"),  // her photos
            listOf(R.id.img_avatar, R.id.img_front_id_card).map { Programs.loaded(detail.findViewById(it)!!) })
        // Editing reuses AddTenantFragment; the detail read before must show the new name after
        // save and close.
        detail.findViewById<View>(R.id.btn_edit)!!.performClick()  // edited, the detail shows her new name
        Programs.settle(2)
        find<AddTenantFragment>().requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Pham Thi Dung Anh")
        find<AddTenantFragment>().requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        assertTrue(Programs.texts(detail).contains("Pham Thi Dung Anh"))
        drawer(main, "contracts")  // the contract's row lists her too, by her initials after Nguyen Van An's (J45)
        val contracts = Programs.texts(find<com.bradetro.hoantran.itro_host.ui_v2.contract.ListContractFragment>().requireView())
        // Expected as VA and DA, the first letters of the last two words of each tenant's name,
        // beside the contract name.
        assertTrue(contracts.toString(), contracts.containsAll(listOf("HD An", "VA", "DA")))
    }

    @Test
    fun aTenantsDetailCallsThroughTheDialerAndTheTenantLeavesTheRoom() {
        val list = tenants()
        tapText(list.requireView(), "Nguyen Van An")
        val detail = find<DetailTenantFragment>()
        assertTrue(Programs.texts(detail.requireView()).containsAll(listOf("Nguyen Van An", "0911000001")))
        assertTrue(Programs.texts(detail.requireView()).containsAll(listOf("Hành động", "Nhắn tin", "Mẫu khai báo", "Đánh giá")))  // the landlord's actions
        // The phone button must start a dial intent for the tenant's number; nextStartedActivity
        // takes it off Robolectric's record.
        detail.requireView().findViewById<View>(R.id.btn_phone)!!.performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:0911000001"), listOf(call.action, call.data.toString()))
        detail.requireView().findViewById<View>(R.id.btn_leave)!!.performClick()
        Programs.settle(2)
        // Leaving asks for confirmation: the last AlertDialog still showing gets its positive
        // button clicked.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        assertEquals(listOf("Tran Thi Binh"), Backend.records("renter").map { it["name"] })
        // The one who left is appended after the already seeded left renter.
        assertEquals(listOf("Le Van Cuong", "Nguyen Van An"), Backend.records("renter-left").map { it["name"] })
        drawer(main, "tenant_leaving")  // one who left keeps a detail: the room he left
        tapText(main.supportFragmentManager.fragments.filterIsInstance<ListTenantFragment>().last().requireView(), "Nguyen Van An")
        assertTrue(Programs.texts(find<DetailTenantFragment>().requireView()).containsAll(listOf("Nguyen Van An", "Nha A", "P101")))
    }

    /** J39: a tenant opening a roommate from its contract sees the detail without the landlord's actions. */
    @Test
    fun aTenantSeesARoommatesDetailWithoutTheLandlordsActions() {
        // Contracts.data() seeds its own fixture; this test never calls tenants(), so main stays
        // unset here.
        Contracts.data()
        Backend.add("renter", mapOf("name" to "Tuan", "phone" to "090000002", "contract_id" to Contracts.contract["id"],
            "room_id" to Contracts.contract["room_id"], "hostel_id" to Contracts.hostel["id"], "owner_id" to Contracts.me))
        // Signs in with role number 2 and the roommate's phone, the same phone the new renter was
        // given.
        Programs.signedIn(2, phone = "090000002")
        Contracts.main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val rcv = Contracts.main.findViewById<RecyclerView>(R.id.rcv_main_action)!!
        // The resident's main grid uses ResidentActionAdapter; its "contract" tile opens the
        // contract.
        Contracts.tapRow(rcv, (rcv.adapter as ResidentActionAdapter).list.indexOfFirst { it.action == "contract" })
        Contracts.tapRow(Contracts.top().requireView().findViewById(R.id.rcv_tenant)!!, "An")
        val shown = Contracts.texts(Contracts.top() as DetailTenantFragment)
        // None of the landlord's action labels, nor the leave label, may appear for a tenant.
        assertTrue(shown.toString(), "An" in shown && shown.none { it in listOf("Hành động", "Nhắn tin", "Mẫu khai báo", "Đánh giá", "Rời phòng") })
    }

    @Test
    fun aRepresentativeWhoLeavesHandsTheContractToTheTenantPicked() {
        val list = tenants()
        // Two more renters in the first room, so the first tenant, when leaving, has roommates to
        // hand the contract to.
        val chi = Backend.add("renter", mapOf("name" to "Pham Van Chi", "phone" to "0911000007", "room_id" to rooms["P101"], "hostel_id" to hostel, "owner_id" to owner))
        Backend.add("renter", mapOf("name" to "Hoang Thi Dao", "phone" to "0911000008", "room_id" to rooms["P101"], "hostel_id" to hostel, "owner_id" to owner))
        // The contract is named after the leaving tenant and carries his phone, so the handover
        // must rewrite both.
        val contract = Backend.add("contract", mapOf("name" to "Nguyen Van An", "phone" to "0911000001", "room_id" to rooms["P101"],
            "hostel_id" to hostel, "status" to 0, "owner_id" to owner))
        tapText(list.requireView(), "Nguyen Van An")
        val detail = find<DetailTenantFragment>()
        detail.requireView().findViewById<View>(R.id.btn_leave)!!.performClick()
        Programs.settle(2)
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Programs.settle(2)
        // After the leave is confirmed, a dialog lists the roommates; picking one hands the
        // contract over.
        tapText(dialog(detail).requireView(), "Pham Van Chi")
        button(R.id.btn_close)
        // single throws unless exactly one contract has that id.
        val handed = Backend.records("contract").single { it["id"] == contract["id"] }
        // Ids are compared as strings so the stored renter_id may differ in type from the returned
        // id.
        assertEquals(listOf(chi["id"].toString(), "Pham Van Chi", "0911000007"), listOf(handed["renter_id"].toString(), handed["name"], handed["phone"]))
        val shown = Programs.texts(list.requireView())
        assertTrue(shown.toString(), shown.contains("Pham Van Chi") && !shown.contains("Nguyen Van An"))
    }

    /**
     * Shared start of both declaration tests: the first tenant's detail, then its residence
     * button, returning the forms screen.
     */
    private fun declarations(): DeclarationFormFragment {
        tapText(tenants().requireView(), "Nguyen Van An")
        find<DetailTenantFragment>().requireView().findViewById<View>(R.id.btn_residence)!!.performClick()
        Programs.settle(2)
        return find()
    }

    @Test
    fun aTenantsResidenceDeclarationIsSaved() {
        declarations().requireView().findViewById<View>(R.id.tvInforResidentForm)!!.performClick()
        Programs.settle(2)
        find<ResidenceInfoFragment>().requireView().findViewById<View>(R.id.btn_edit)!!.performClick()
        Programs.settle(2)
        val form = find<UpdateResidenceInfoFragment>().requireView()
        form.findViewById<EditText>(R.id.edt_name)!!.setText("Nguyen Van An")
        form.findViewById<EditText>(R.id.edt_id_number)!!.setText("001099000123")
        form.findViewById<EditText>(R.id.edt_current_address)!!.setText("12 Hang Bac")
        form.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        // single() also checks that exactly one residence record was written.
        val saved = Backend.records("residence").single()
        assertEquals(listOf("Nguyen Van An", "001099000123", "12 Hang Bac"), listOf(saved["name"], saved["id_number"], saved["current_address"]))
        // The success dialog must still be showing, and the top fragment must be back on
        // ResidenceInfoFragment.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && Programs.texts(it.window!!.decorView).contains("Cập nhật thành công!") })
        assertEquals(ResidenceInfoFragment::class.java, main.supportFragmentManager.fragments.last().javaClass)
    }

    @Test
    fun aTenantsHouseholdChangeIsDeclaredAndThePopulationFormShown() {
        val forms = declarations()
        forms.requireView().findViewById<View>(R.id.tvChangeHouseHold)!!.performClick()
        Programs.settle(2)
        find<HouseHoldFragment>().requireView().findViewById<View>(R.id.btn_edit)!!.performClick()
        Programs.settle(2)
        val form = find<UpdateHouseHoldFragment>().requireView()
        form.findViewById<EditText>(R.id.edt_name)!!.setText("Nguyen Van An")
        form.findViewById<EditText>(R.id.edt_ownerName)!!.setText("Nguyen Van Ba")
        form.findViewById<EditText>(R.id.edtChangeContent)!!.setText("Nhap khau")
        form.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        val saved = Backend.records("residence-change").single()
        assertEquals(listOf("Nguyen Van An", "Nguyen Van Ba"), listOf(saved["name"], saved["owner_name"]))
        // Back from the household screens to the forms before the population form is opened.
        main.onBackPressed()
        Programs.settle(1)
        forms.requireView().findViewById<View>(R.id.tvPopulationCollect)!!.performClick()
        Programs.settle(2)
        assertEquals(PopulationCollectFragment::class.java, main.supportFragmentManager.fragments.last().javaClass)
        // Saving without a gender must leave no user_gender key at all in the last
        // residence-change record.
        find<PopulationCollectFragment>().requireView().findViewById<View>(R.id.btn_edit)!!.performClick()  // its edit, saved with no gender known
        Programs.settle(2)
        find<UpdatePopulationCollectFragment>().requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        assertFalse(Backend.records("residence-change").last().containsKey("user_gender"))
    }

    @Test
    fun aNameThatNoTenantHasEmptiesTheList() {
        val list = tenants()
        // A search matching no tenant must empty the list and show the empty view.
        list.requireView().findViewById<EditText>(R.id.edt_search)!!.setText("Khong Ai")
        Programs.settle(2)
        assertFalse(Programs.texts(list.requireView()).contains("Nguyen Van An"))
        assertTrue(list.requireView().findViewById<View>(R.id.view_empty)!!.isShown)
    }
}

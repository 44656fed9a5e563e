/*
 * Tests the new-contract form of the landlord app under Robolectric, working only through the
 * shared Contracts helpers and the Backend store. openForm seeds the landlord's data, adds three
 * fees for the hostel and a meter reading for room P102, launches the app and then opens the form
 * from the contracts tile. It then picks the hostel and the room through their bottom sheets, so
 * each test starts from a form with both already chosen. Each test fills or taps fields and then
 * checks the Backend records and the screens the app shows next. The class runs on a very tall
 * screen, and one test overrides that with phone dimensions.
 */
package com.bradetro.hoantran.itro_host.ui_v2.contract

import android.view.View
import android.widget.EditText
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.ew.OpsUi
import com.bradetro.hoantran.itro_host.ui_v2.room.ListRoomFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomDetailFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest
import com.bradetro.hoantran.itro_host.ui_v2.tenant.DetailTenantFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J46: from the contract list the landlord fills a new contract (hostel, empty room, tenant), the tenant signs on the
 * pad, and saving it lists it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CreateContractTest {
    /**
     * Order matters: Contracts.data() must come before the Backend.add calls, because they read
     * Contracts.hostel and Contracts.me, which data() sets. The fees and the reading are added
     * before Contracts.start(), so they are already stored when the app launches. The returned
     * form is the one still on top once both picks have settled.
     */
    private fun openForm(): CreateContractFragment {
        Contracts.data()
        Backend.add("fee", mapOf("name" to "Wifi", "fee" to 100000, "hostel_id" to Contracts.hostel["id"], "owner_id" to Contracts.me))
        Backend.add("fee", mapOf("name" to "Ve sinh", "fee" to 30000, "hostel_id" to Contracts.hostel["id"], "owner_id" to Contracts.me))
        Backend.add("fee", mapOf("name" to "Dien", "type" to 9, "new_type" to 9, "fee" to 3500, "hostel_id" to Contracts.hostel["id"], "owner_id" to Contracts.me))
        // The room's last reading of 1234 is what the meter-type fee row later shows as its
        // starting quantity.
        Backend.add("electric-water", mapOf("room_id" to Contracts.room2["id"], "month" to "10/2026", "end_electric" to 1234, "end_water" to 56, "owner_id" to Contracts.me))
        Contracts.start()
        Contracts.tapTile("contracts")
        Contracts.click(R.id.btn_create)
        val form = Contracts.top() as CreateContractFragment
        Contracts.click(R.id.txt_hostel, form)
        // The hostel list is a dialog fragment that is a child of the form, so it is found through
        // the form's child fragment manager.
        Contracts.tapRow(Contracts.sheet(form).requireView().findViewById(R.id.rcv_hostel)!!, "Nha Hoa Binh")
        Contracts.click(R.id.txt_room, form)
        Contracts.tapRow(Contracts.sheet(form).requireView().findViewById(R.id.rcv_room)!!, "P102")
        return form
    }

    @Test
    fun aContractWithoutTheTenantsNameIsNotSent() {
        val form = openForm()
        // Only the phone is filled and the name stays empty, so saving must fail on the required
        // fields.
        form.requireView().findViewById<EditText>(R.id.edt_phone)!!.setText("0912345678")
        val before = Backend.records("contract").size
        Contracts.click(R.id.btn_save, form)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        // An unchanged record count shows that the refused save sent nothing to Backend.
        assertEquals(before, Backend.records("contract").size)
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")  // a phone: the save button lies below the screen
    fun aFilledContractIsSavedAndTheListShowsIt() {
        val form = openForm()
        Programs.labelsBeside(form.requireView(), R.id.tvRoomMoney to R.id.edt_price, R.id.tvDesposit to R.id.edt_deposit, R.id.tvLabelPlaceOfIssue to R.id.edtPlaceOfIssue)
        val fees = form.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_service)!!
        // For each name, every row of the fee list is bound in turn and the first row whose texts
        // contain the name is kept. first() throws if no row shows it, which fails the test.
        val (meter, wifi) = listOf("Dien", "Wifi").map { n -> (0 until fees.adapter!!.itemCount).map { Contracts.row(fees, it) }.first { Contracts.rowTexts(it).contains(n) } }
        assertEquals("1234", meter.findViewById<EditText>(R.id.edt_quantity).text.toString())  // the meter fee starts from the room's last reading
        meter.performClick(); wifi.performClick()  // the services it uses: the meter and two Wifi
        wifi.findViewById<EditText>(R.id.edt_quantity).setText("2")
        form.requireView().findViewById<EditText>(R.id.edt_phone)!!.setText("0912345678")
        form.requireView().findViewById<EditText>(R.id.edt_name)!!.setText("Tran Dung")
        form.requireView().findViewById<EditText>(R.id.edt_note)!!.setText("Di lam ca dem")
        form.requireView().findViewById<EditText>(R.id.edNote)!!.setText("Dong tien truoc ngay 5")
        form.requireView().findViewById<View>(R.id.btn_detail)!!.performClick()  // "Chi tiết hơn": the tenant's ID and photos
        assertTrue(form.requireView().findViewById<View>(R.id.edt_cmnd)!!.isShown)
        form.requireView().findViewById<EditText>(R.id.edt_cmnd)!!.setText("001099012345")
        // Each photo slot is clicked and then a photo is picked through OpsUi for this fragment
        // class, once for the avatar and once for the first ID side.
        for (slot in listOf(R.id.btn_avatar, R.id.btn_cmnd_1)) { form.requireView().findViewById<View>(slot)!!.performClick(); OpsUi.pickPhoto(Contracts.main, CreateContractFragment::class.java) }
        Programs.reach(Contracts.main, form.requireView().findViewById(R.id.btn_save)!!)
        // The last contract record is taken as the one this save just created.
        val saved = Backend.records("contract").last()
        assertEquals(Contracts.room2["id"].toString(), saved["room_id"].toString())
        assertEquals("Tran Dung", saved["name"])
        assertEquals(listOf("Di lam ca dem", "Dong tien truoc ngay 5"), listOf(saved["note"], saved["contract_note"]))  // the tenant's note and the contract's
        assertTrue(Contracts.dialogTexts().contains("Thêm thành công"))
        // The success dialog is closed through the last showing dialog that has a close button,
        // which brings back the contract list.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_close) != null }.findViewById<View>(R.id.btn_close)!!.performClick()
        Programs.settle()
        assertTrue(Contracts.rows(R.id.rcv_contract, Contracts.top() as ListContractFragment).containsAll(listOf("Tran Dung", "Nha Hoa Binh | P102")))
        // it starts today and is billed monthly: its detail names its first invoice date, on its collection day within a month
        Contracts.tapRow((Contracts.top() as ListContractFragment).requireView().findViewById(R.id.rcv_contract)!!, "Tran Dung")
        // The regex captures the token between "vào ngày " and the next space in the detail's
        // texts. firstNotNullOf throws if no text holds that phrase.
        val next = Contracts.texts(Contracts.top() as DetailContractFragment).firstNotNullOf { Regex("vào ngày (\\S+) ").find(it)?.groupValues?.get(1) }
        val today = java.time.LocalDate.now()
        // The range is inclusive of both ends. For example, with today at 10/03 any date from
        // 10/03 to 10/04 passes, and next doubles as the failure message.
        assertTrue(next, java.time.LocalDate.parse(next, java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")) in today..today.plusMonths(1))
        val services = Contracts.rows(R.id.rcv_service, Contracts.top())  // and the services it was made with
        // Dien keeps its starting reading and Wifi keeps the quantity 2 typed earlier, while Ve
        // sinh, never ticked, must be absent.
        assertTrue(services.toString(), services.containsAll(listOf("Dien", "Số đầu : 1234", "Wifi", "Số lượng : 2")) && !services.contains("Ve sinh"))
        Contracts.main.onBackPressed()
        // the room is rented by its new tenant, whose detail opens from the room's tenants (J31, J33, J39)
        Contracts.main.onBackPressed()
        Contracts.tapTile("rooms")
        // Finds the last fragment of the given class in the activity's manager. last() throws if
        // there is none, so each call also asserts that the screen is open.
        val shown = { c: Class<out androidx.fragment.app.Fragment> -> Contracts.main.supportFragmentManager.fragments.last { c.isInstance(it) } }
        // Room P102 was seeded with max_renters 2 and now has this one tenant, hence 1/2.
        assertTrue(Contracts.texts(shown(ListRoomFragment::class.java)).contains("Đang ở 1/2"))
        RoomTest.tapText(shown(ListRoomFragment::class.java).requireView(), "P102")
        // Taps the tenants tab first, then the new tenant's name in that tab.
        for (t in listOf("Khách thuê", "Tran Dung")) RoomTest.tapText(shown(RoomDetailFragment::class.java).requireView(), t)
        val tenant = shown(DetailTenantFragment::class.java) as DetailTenantFragment
        assertTrue(Contracts.texts(tenant).containsAll(listOf("Tran Dung", "0912345678", "Nha Hoa Binh", "P102", "001099012345")))
        // Both images must be loaded from a server file path with numeric parts, i.e. the photos
        // uploaded with the form rather than local files.
        assertTrue(listOf(R.id.img_avatar, R.id.img_front_id_card).all { Regex("https://rental-host.example/files/\\d+/meter\\d+\\.jpg")
            .matches(Programs.loaded(tenant.requireView().findViewById(it)!!).toString()) })  // with the photos sent on the form
        // alone in the room, he represents the contract: leaving opens its liquidation (J51)
        tenant.requireView().findViewById<View>(R.id.btn_leave)!!.performClick()
        Programs.settle(2)
        // Confirms the leave prompt through the positive button of the last AlertDialog still
        // showing.
        ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().last { it.isShowing }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Programs.settle(2)
        // The lookup throws if no liquidation screen opened, which makes it the assertion.
        shown(LiquidateContractFragment::class.java)
    }

    @Test
    fun theTenantSignsOnThePad() {
        val form = openForm()
        // The signature pad opens on top of the form, and btn_done returns to it.
        Contracts.click(R.id.btn_sign, form)
        val pad = Contracts.top() as SignatureFragment
        Contracts.click(R.id.btn_done, pad)
        assertTrue(Contracts.top() is CreateContractFragment)
        // After signing, the form shows the signature view.
        assertTrue(form.requireView().findViewById<android.view.View>(R.id.view_signature)!!.isShown)
    }

    @Test
    fun anotherHostelsServicesStartUntickedAndAClearedQuantityCountsFromZero() {
        val form = openForm()
        val fees = form.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_service)!!
        // Same lookup as in the phone test: it binds rows one by one and returns the first that
        // shows the name.
        fun row(name: String) = (0 until fees.adapter!!.itemCount).map { Contracts.row(fees, it) }.first { Contracts.rowTexts(it).contains(name) }
        // Ticks Wifi under the first hostel, to check that the tick does not carry over to another
        // hostel.
        row("Wifi").performClick()
        // The second hostel and its three fees are added while the form is open, so they only
        // appear once the hostel is picked again.
        val other = Backend.add("hostel", mapOf("name" to "Nha Tay Ho", "type_rent" to 1, "owner_id" to Contracts.me))
        for (n in listOf("Nuoc", "Thang may", "Bao ve")) Backend.add("fee", mapOf("name" to n, "fee" to 10000, "hostel_id" to other["id"], "owner_id" to Contracts.me))
        Contracts.click(R.id.txt_hostel, form)
        Contracts.tapRow(Contracts.sheet(form).requireView().findViewById(R.id.rcv_hostel)!!, "Nha Tay Ho")
        // The same RecyclerView now lists the new hostel's fees.
        val rows = (0 until fees.adapter!!.itemCount).map { Contracts.row(fees, it) }
        assertTrue(rows.flatMap { Contracts.rowTexts(it) }.containsAll(listOf("Nuoc", "Thang may", "Bao ve")))
        assertTrue(rows.none { it.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked })
        val water = row("Nuoc")
        water.performClick()
        // Clearing the field, then pressing less and then more, must give 1. The empty text counts
        // as 0, less keeps it at 0 and more brings it to 1.
        water.findViewById<EditText>(R.id.edt_quantity).setText("")
        water.findViewById<View>(R.id.btn_less).performClick()
        water.findViewById<View>(R.id.btn_more).performClick()
        assertEquals("1", water.findViewById<EditText>(R.id.edt_quantity).text.toString())
    }
}

/*
 * Drives the room screens under Robolectric: the room list and its filter, the create and edit
 * form, the detail tabs, photos, beds, assets, and the room picker of a new invoice. rooms seeds
 * one hostel with two rooms, P101 with two renters and P201 with none. It then starts
 * SplashActivity and, unless tile is false, taps the rooms tile on the home screen. Screens are
 * reached with top, dialog and the companion's tap helpers, and each helper settles pending work
 * so that the next check sees its result. The 2000dp height qualifier gives a tall screen, so
 * lists lay out more of their rows at once.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.MainActionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuSectionAdapter
import com.bradetro.hoantran.itro_host.ui_v2.invoice.CreateInvoiceFragment1
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.util.Toolbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J31: the rooms of the landlord's hostels from the main tile, filtered by status.
 * J32: creating a room from the list, and editing it from its detail.
 * J33: a room's detail tabs (info, tenants, contracts, invoices); a photo added on the info tab is the room's when it is opened
 * again, and one deleted is gone.
 * J34: the beds of a room of a hostel rented by the bed, renamed and deleted.
 * J35: an asset of a warehouse put into a room from the room's assets tab.
 * J36: the room picker of a new invoice offers the rooms without an invoice this month.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class RoomTest {
    /**
     * Activity started by rooms; every helper reads its fragments through it.
     */
    private lateinit var main: AppCompatActivity
    /**
     * Ids are held as Any? because they come straight from the backend's record maps.
     */
    private var owner: Any? = null
    private var hostel: Any? = null
    private var room: Any? = null

    private fun rooms(typeRent: Int = 1, tile: Boolean = true) {
        Programs.begin()
        // EventBus's default instance keeps sticky events between tests, and any left over would
        // be delivered to new subscribers here.
        EventBus.getDefault().removeAllStickyEvents()
        owner = Programs.signedIn(1).user!!.id
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner, "type_rent" to typeRent))["id"]
        // room keeps P101's id; the renters, beds, item-room and money-info checks are all tied to
        // it.
        room = Backend.add("room", mapOf("name" to "P101", "block_name" to "1", "hostel_id" to hostel, "price" to 2000000,
            "max_renters" to 3, "owner_id" to owner))["id"]
        Backend.add("room", mapOf("name" to "P201", "block_name" to "2", "hostel_id" to hostel, "price" to 2500000,
            "max_renters" to 2, "owner_id" to owner))
        // Two renters in P101, against max_renters 3, make the list show 2/3 and keep P101 out of
        // the empty-room filter.
        Backend.add("renter", mapOf("name" to "Nguyen Van An", "phone" to "0911000001", "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))
        Backend.add("renter", mapOf("name" to "Tran Thi Binh", "phone" to "0911000002", "room_id" to room, "hostel_id" to hostel, "owner_id" to owner))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // With tile false the test stays on the home screen, for flows that start elsewhere.
        if (!tile) return
        val rcv = main.findViewById<RecyclerView>(R.id.rcv_main_action)!!
        // The tile is found by its action key, so its place among the tiles does not matter.
        row(rcv, (rcv.adapter as MainActionAdapter).list.indexOfFirst { it.action == "rooms" })
    }

    /**
     * Returns the last fragment of type T in the activity's manager, the most recently added one;
     * last() throws if there is none.
     */
    private inline fun <reified T : Fragment> top(): T = main.supportFragmentManager.fragments.filterIsInstance<T>().last()

    @Test
    fun theRoomTileListsTheRoomsAndTheFilterKeepsTheEmptyOnes() {
        rooms()
        val list = top<ListRoomFragment>()
        // "Đang ở 2/3" is P101's renter count over its max_renters.
        assertTrue(Programs.texts(list.requireView()).containsAll(listOf("P101", "Đang ở 2/3", "P201")))
        list.requireView().findViewById<View>(R.id.btn_filter)!!.performClick()
        Programs.settle(1)
        // The empty-room choice of the filter should leave P201 and drop P101.
        tapText(dialog(list).requireView(), "Phòng trống")
        val shown = Programs.texts(list.requireView())
        assertTrue(shown.contains("P201"))
        assertFalse(shown.contains("P101"))
        // The count view reads 1 after filtering, matching the single room left.
        assertEquals("1", list.requireView().findViewById<TextView>(R.id.tvNumberBed)!!.text.toString())
    }

    @Test
    fun aRoomCreatedFromTheListIsStoredAndListed() {
        rooms()
        top<ListRoomFragment>().requireView().findViewById<View>(R.id.btn_create_room)!!.performClick()
        Programs.settle(1)
        val form = top<CreateRoomFragment>()
        val v = form.requireView()
        v.findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(1)
        // The hostel is picked first, so saving with blank fields checks the required-fields toast
        // alone.
        tapText(dialog(form).requireView(), "Nha A")
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(1)
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.edt_name)!!.setText("P301")
        v.findViewById<EditText>(R.id.edt_block)!!.setText("3")
        v.findViewById<EditText>(R.id.edt_price)!!.setText("3000000")
        v.findViewById<EditText>(R.id.edt_max_tenant)!!.setText("4")
        v.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        // The save leaves a dialog with a close button; button taps it and settles before the list
        // is read.
        button(R.id.btn_close)
        Programs.settle(2)
        val stored = Backend.records("room").last()
        // Values are compared as strings, so they match whether the backend keeps them as numbers
        // or as text.
        assertEquals(listOf("P301", "3", "3000000", "4"), listOf("name", "block_name", "price", "max_renters").map { stored[it].toString() })
        assertTrue(Programs.texts(top<ListRoomFragment>().requireView()).contains("P301"))
    }

    @Test
    fun aRoomOpensItsTabsAndItsInfoIsEdited() {
        rooms()
        tapText(top<ListRoomFragment>().requireView(), "P101")
        val detail = top<RoomDetailFragment>()
        val tabs = Programs.texts(detail.requireView())
        // The tab titles are read as shown texts; the message lists them all if one is missing.
        assertTrue(tabs.toString(), tabs.containsAll(listOf("Thông tin", "Khách thuê", "Hợp đồng", "Hoá đơn")))
        assertTrue(Programs.texts(detail.requireView()).containsAll(listOf("Nha A", "P101")))
        // The tenants tab should list the two renters seeded in P101.
        tapText(detail.requireView(), "Khách thuê")
        assertTrue(Programs.texts(detail.requireView()).containsAll(listOf("Nguyen Van An", "Tran Thi Binh")))
        tapText(detail.requireView(), "Thông tin")
        detail.requireView().findViewById<View>(R.id.btn_update_room_info)!!.performClick()
        Programs.settle(2)
        val form = top<CreateRoomFragment>().requireView()
        assertEquals("P101", form.findViewById<EditText>(R.id.edt_name)!!.text.toString())
        form.findViewById<EditText>(R.id.edt_price)!!.setText("2200000")
        form.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        Programs.settle(2)
        // first() is P101, the first room seeded, so it is the record whose price was edited.
        assertEquals("2200000", Backend.records("room").first()["price"].toString())
        // The expected text is built with Toolbox.formatNumber, the same way the detail formats
        // the price.
        assertTrue(Programs.texts(detail.requireView()).contains(Toolbox.formatNumber(2200000L)))
    }

    /**
     * Opens P101 from the list and returns the newest RoomDetailFragment; top's type is taken from
     * the return type.
     */
    private fun detail(): RoomDetailFragment {
        tapText(top<ListRoomFragment>().requireView(), "P101")
        return top()
    }

    @Test
    fun aPhotoAddedOnTheInfoTabIsTheRoomsWhenItIsOpenedAgain() {
        rooms()
        // A local function, so each call finds the fragment again, which is needed because the
        // detail is opened anew after back.
        fun info() = detail().childFragmentManager.fragments.filterIsInstance<RoomInfoFragment>().single().requireView()
        // The tap on add image runs inside Programs.pickInGallery with the file name p101.jpg.
        info().let { v -> Programs.pickInGallery(main, "p101.jpg") { v.findViewById<View>(R.id.btn_add_image)!!.performClick() } }
        // Going back and opening again checks that the photo comes from the room's stored data.
        main.onBackPressed()
        Programs.settle(1)
        val grid = info().findViewById<RecyclerView>(R.id.rcv_image)!!
        row(grid, 0)  // the photo opens in the slideshow
        // The slideshow is checked through the next started activity's images extra, which must
        // list only the uploaded file's address.
        assertEquals(listOf("https://app-host.example/files/1/p101.jpg"), shadowOf(main).nextStartedActivity.getStringArrayListExtra("images"))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_delete)!!.performClick()
        Programs.settle(1)
        // The delete asks for confirmation, and its ok is tapped before the room is opened again.
        button(R.id.btn_ok)
        main.onBackPressed()
        Programs.settle(1)
        // No items after reopening shows that the delete reached the stored room.
        assertEquals(0, info().findViewById<RecyclerView>(R.id.rcv_image)!!.adapter!!.itemCount)
    }

    @Test
    fun theBedsOfARoomAreRenamedAndDeleted() {
        // typeRent 0 seeds a hostel rented by the bed, the case in which the detail has a beds
        // tab.
        rooms(typeRent = 0)
        // Beds are added after start but before the detail opens, so the tab finds them when it
        // loads.
        Backend.add("bed", mapOf("name" to "G1", "room_id" to room, "owner_id" to owner))
        Backend.add("bed", mapOf("name" to "G2", "room_id" to room, "owner_id" to owner))
        val detail = detail()
        tapText(detail.requireView(), "Giường")
        val beds = detail.childFragmentManager.fragments.filterIsInstance<ListBedFragment>().single()
        tapText(beds.requireView(), "G1")
        // The menu items are found through the app's own string resources rather than fixed text.
        tapText(dialog(beds).requireView(), beds.getString(R.string.sua))
        // The cast fails the test if the dialog shown after choosing edit is not the rename form.
        val rename = dialog(beds) as UpdateBedFragment
        rename.requireView().findViewById<EditText>(R.id.edt_name)!!.setText("G1A")
        rename.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        assertTrue(Programs.texts(beds.requireView()).containsAll(listOf("G1A", "G2")))
        tapText(beds.requireView(), "G2")
        tapText(dialog(beds).requireView(), beds.getString(R.string.xoa))
        // The delete waits for the ok of a confirm dialog; after it only G1A is left in the
        // backend.
        button(R.id.btn_ok)
        assertEquals(listOf("G1A"), Backend.records("bed").map { it["name"] })
        assertFalse(Programs.texts(beds.requireView()).contains("G2"))
    }

    @Test
    fun anAssetOfAWarehouseIsPutIntoTheRoom() {
        rooms()
        // The warehouse and item type ids are kept to tie both items to them.
        val wh = Backend.add("warehouse", mapOf("name" to "Kho 1", "owner_id" to owner))["id"]
        val type = Backend.add("item-type", mapOf("name" to "Dieu hoa", "owner_id" to owner))["id"]
        Backend.add("item", mapOf("name" to "Dieu hoa Daikin", "code" to "DH01", "item_type_id" to type, "warehouse_id" to wh, "owner_id" to owner))
        Backend.add("item", mapOf("name" to "Dieu hoa LG", "code" to "DH02", "item_type_id" to type, "warehouse_id" to wh, "owner_id" to owner))
        val detail = detail()
        tapText(detail.requireView(), "Tài sản")
        val tab = detail.childFragmentManager.fragments.filterIsInstance<ListRoomAssetFragment>().single()
        tab.requireView().findViewById<View>(R.id.btn_add)!!.performClick()
        Programs.settle(2)
        val add = top<AddRoomAssetFragment>()
        add.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        // Each field opens a picker dialog over the form, and the choice is tapped by its text:
        // warehouse, then type, then asset.
        for ((field, choice) in listOf(R.id.txt_warehouse to "Kho 1", R.id.txt_type to "Dieu hoa", R.id.txt_asset to "Dieu hoa LG")) {
            add.requireView().findViewById<View>(field)!!.performClick()
            Programs.settle(1)
            tapText(dialog(add).requireView(), choice)
        }
        add.requireView().findViewById<EditText>(R.id.edt_mover)!!.setText("Quan ly")
        add.requireView().findViewById<EditText>(R.id.edt_receiver)!!.setText("Nguyen Van An")
        add.requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        button(R.id.btn_close)
        val placed = Backend.records("item-room").single()
        // The expected room_id is room.toString(), so the stored field must hold the id as text.
        assertEquals(listOf(room.toString(), "Nguyen Van An"), listOf(placed["room_id"], placed["receiver"]))
        assertTrue(Programs.texts(tab.requireView()).contains("Dieu hoa LG"))
    }

    @Test
    fun theRoomPickerOfANewInvoiceOffersTheRoomsWithoutAnInvoiceThisMonth() {
        // The invoice flow starts from the bottom navigation, so the rooms tile is not tapped.
        rooms(tile = false)
        // The month is the current MM/yyyy, so P101 counts as invoiced this month.
        Backend.add("money-info", mapOf("room_id" to room, "hostel_id" to hostel, "owner_id" to owner, "type" to 2,  // a service invoice, as store-voucher makes it
            "month" to java.text.SimpleDateFormat("MM/yyyy").format(java.util.Date())))
        // Setting selectedItemId runs the navigation's item selection as a tap on that item would.
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_invoice
        Programs.settle(2)
        main.findViewById<View>(R.id.btn_create_invoice)!!.performClick()
        Programs.settle(2)
        val form = top<CreateInvoiceFragment1>()
        form.requireView().findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(1)
        tapText(dialog(form).requireView(), "Nha A")
        form.requireView().findViewById<View>(R.id.txt_room)!!.performClick()
        Programs.settle(2)
        val picker = dialog(form) as SelectRoomFragment
        val offered = Programs.texts(picker.requireView())
        // Only P201 is offered, since P101 already has a money-info record for this month.
        assertTrue(offered.contains("P201") && !offered.contains("P101"))
        tapText(picker.requireView(), "P201")
        // Picking a room writes its name back into the form's room field.
        assertEquals("P201", form.requireView().findViewById<TextView>(R.id.txt_room)!!.text.toString())
    }

    /**
     * These helpers act only on the activity, fragment or view they are given, not on the test's
     * fields.
     */
    companion object {
        /**
         * Taps the drawer's menu item of [action]: the drawer of this layout holds no rows, so its
         * menu's listener gets the item's action key, as a tap on the row gives it.
         */
        fun drawer(main: AppCompatActivity, action: String) {
            (main.findViewById<RecyclerView>(R.id.rcv_menu)!!.adapter as MenuSectionAdapter).getOnItemClickListener()!!.onClick(action)
            Programs.settle(2)
        }
        /** The dialog a screen shows over itself (a picker). */
        fun dialog(f: Fragment): DialogFragment = f.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

        /** Taps a button of the dialog shown last that has one. */
        fun button(id: Int) {
            // Among the dialogs still showing, the last one holding a view with this id is used,
            // so earlier dialogs with the same button are skipped; last throws if none match.
            ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById<View>(id)!!.performClick()
            Programs.settle(2)
        }

        /** Taps row [pos] of a list, as the user taps it. */
        fun row(rcv: RecyclerView, pos: Int) {
            // Scrolling first and settling lets the holder for pos be laid out.
            rcv.scrollToPosition(pos)
            Programs.settle(1)
            // If the row still has no holder, one is created and bound off the list so its click
            // listener is set, and the tap goes to that detached view.
            val holder = rcv.findViewHolderForAdapterPosition(pos)
                ?: rcv.adapter!!.let { a -> a.createViewHolder(rcv, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) } }
            holder.itemView.performClick()
            Programs.settle(2)
        }

        /** Taps the shown view that reads [text] (or the row or button holding it). */
        fun tapText(root: View, text: String) {
            // Depth-first search for the first shown TextView whose whole text equals the string;
            // branches that are not shown are skipped.
            fun find(v: View): View? = when {
                !v.isShown -> null
                v is TextView && v.text.toString() == text -> v
                v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            // The error lists every text under root, to show what was on screen.
            var v: View? = find(root) ?: throw AssertionError("no \"$text\" in ${Programs.texts(root)}")
            // Climbs from the text to the nearest view with a click listener or clickable flag,
            // stopping at a RecyclerView's direct child so that a row's item view gets the tap; if
            // the parents run out, v is null and !! throws.
            while (v != null && !v.hasOnClickListeners() && !v.isClickable && v.parent !is RecyclerView) v = v.parent as? View
            v!!.performClick()
            Programs.settle(2)
        }
    }
}

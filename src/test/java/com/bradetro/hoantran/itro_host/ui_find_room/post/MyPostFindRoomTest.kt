/*
 * Drives the landlord's posts tab and the post forms of the find-room program against the
 * in-process Backend. myPosts() seeds two posts of the signed-in account and one of another
 * account, starts from SplashActivity and keeps the tab's RecyclerView in posts. The hide, edit
 * and VIP tests then act on its first row. The form test goes further: it builds a hostel through
 * CreateHostelFragment, checks the stored record and the row's photo, and opens the edit form. It
 * then sends an edit through UpdatePostViewModel, signs in as a seeker and narrows the search
 * until only that post remains. The VIP test launches PaymentPostActivity itself from the intent
 * the VIP sheet started, and has the payment library answer unpaid first and paid second.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.items
import com.bradetro.hoantran.itro_host.ui_find_room.ShellFindRoomTest.Companion.pick
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomTest.Companion.button
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vn.momo.momo_partner.AppMoMoLib

/**
 * J133: a landlord's own listing posts on the posts tab of the find-room program (another landlord's are not there);
 * hiding one and showing it again; editing one: the form shows it and its type is picked from the hostel types.
 * J20, J128, J130: a post made on the post form ("Đăng tin cho thuê", a hostel with its price) is the landlord's post, listed with
 * its posts with the photo picked in the gallery (a content URI) uploaded; edited as the edit form sends it, and found by a room
 * seeker's search with its price, place and type.
 * J134: pushing one to VIP for three days: the MoMo stand-in answering unpaid leaves no order; paid, the VIP order is
 * sent with the post, the days and the discounted amount.
 */
@RunWith(RobolectricTestRunner::class)
class MyPostFindRoomTest {
    /**
     * Set by myPosts() or by the form test. Both fields are lateinit, so they are read only after
     * one of these has run.
     */
    private lateinit var posts: RecyclerView
    private lateinit var main: AppCompatActivity

    private fun myPosts() {
        Programs.begin()
        // The owner id comes from the signed-in user, so the first two posts are the landlord's
        // own. The other account owns the third post.
        val me = Programs.signedIn(1).user!!.id
        val other = Backend.addAccount("0911111111", "secret1", 1)["id"]
        Backend.add("post", mapOf("title" to "Phòng 101 cho thuê", "owner_id" to me, "address" to "1 Phố Huế", "price" to 3000000))
        Backend.add("post", mapOf("title" to "Phòng 202 cho thuê", "owner_id" to me, "address" to "2 Phố Huế", "price" to 4000000))
        Backend.add("post", mapOf("title" to "Tin của người khác", "owner_id" to other, "price" to 1000000))
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val tab = Programs.tab(main, R.id.navigation_post) as MyPostFragment
        posts = tab.requireView().findViewById(R.id.rcv_post)!!
    }

    @Test
    fun aLandlordSeesItsOwnPosts() {
        myPosts()
        // The post added later comes first, and the other account's post is absent.
        assertEquals(listOf("Phòng 202 cho thuê", "Phòng 101 cho thuê"), items(posts).map { r -> r.first { it.startsWith("Phòng") } })
    }

    @Test
    fun aPostMadeOnTheFormIsListedEditedAndFound() {
        Programs.begin()
        // Province, district and ward are seeded with the codes the form's pickers offer. The
        // record checked later stores the ward's code.
        Backend.add("province", mapOf("name" to "Hà Nội", "provinceid" to "01"))
        Backend.add("district", mapOf("name" to "Ba Đình", "districtid" to "001", "type" to "Quận", "province_id" to "01"))
        Backend.add("ward", mapOf("name" to "Phúc Xá", "wardid" to "00001", "district_id" to "001"))
        val whole = Backend.add("hostel-type", mapOf("name" to "Nhà nguyên căn"))["id"]
        val mini = Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))["id"].toString()
        // Another landlord's post sits in the same district at 2.6 million. The price filter later
        // still shows two rows, and only the type filter narrows them to one.
        Backend.add("post", mapOf("title" to "Nhà nguyên căn Ba Đình", "province_id" to "01", "district_id" to "001", "price" to 2600000, "type" to whole,
            "owner_id" to Backend.addAccount("0911111111", "secret1", 1)["id"]))  // another landlord's
        Programs.signedIn(1)
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        val tab = Programs.tab(main, R.id.navigation_post) as MyPostFragment
        posts = tab.requireView().findViewById(R.id.rcv_post)!!
        tab.requireView().findViewById<View>(R.id.btn_add)!!.performClick()
        Programs.settle(1)
        // Takes the last CreateHostelFragment among the manager's fragments, which is the form the
        // add button opened.
        val form = main.supportFragmentManager.fragments.filterIsInstance<CreateHostelFragment>().last()
        // No map callback arrives under Robolectric, so the form is handed a map directly before
        // it is filled.
        form.onMapReady(Programs.mapAt(21.03, 105.85))
        val v = form.requireView()
        // Settles after each tap so the picker that the tap opened is shown before pick() runs.
        fun click(id: Int) { v.findViewById<View>(id)!!.performClick(); Programs.settle(1) }
        v.findViewById<EditText>(R.id.edt_name)!!.setText("Chung cư mini Phúc Xá")
        click(R.id.txt_hostel_type); pick("Chung cư mini")
        click(R.id.txt_province); pick("Hà Nội")
        // The district picker shows the district's type before its name.
        click(R.id.txt_district); pick("Quận Ba Đình")
        click(R.id.txt_ward); pick("Phúc Xá")
        v.findViewById<EditText>(R.id.edt_address)!!.setText("5 Phúc Xá")
        v.findViewById<EditText>(R.id.edt_price)!!.setText("2500000")
        v.findViewById<EditText>(R.id.edt_desc)!!.setText("Phòng có gác xép")
        // The returned photo's path is sent again later by the edit through the view model.
        val photo = Programs.pickInGallery(main, "post.jpg") { Programs.row(v.findViewById(R.id.rcv_image)!!, 0).performClick() }  // the grid's "add" cell
        click(R.id.btn_save)
        button(R.id.btn_close)
        // Only the new post is listed, not the other landlord's post in the store.
        assertEquals(listOf("Chung cư mini Phúc Xá"), items(posts).map { r -> r.first { it.startsWith("Chung cư") } })
        val hostel = Backend.records("hostel").single()
        // The stored type is the mini type's id, min_price is the typed price, and ward_id is the
        // picked ward's code.
        assertEquals(listOf(mini, "2500000", "00001"), listOf("type", "min_price", "ward_id").map { hostel[it].toString() })
        assertTrue("$hostel", (hostel["images"] as List<*>).single().toString().contains("/post.jpg"))  // the gallery's file was sent
        // The stored URL is Backend.url() followed by "/files/1/" and the uploaded file's name.
        val stored = Backend.url() + "/files/1/post.jpg"
        assertEquals(stored, Programs.loaded(Programs.row(posts, 0).findViewById(R.id.image)!!))  // its row shows it
        // Gives the maps SDK a camera-update delegate. Its methods return null, or a nested
        // null-returning proxy when the return type is an interface, so building camera updates
        // does not fail.
        CameraUpdateFactory.zza(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java)) { _, m, _ ->  // (its map, as Play services would give it)
            if (m.returnType.isInterface) java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(m.returnType)) { _, _, _ -> null } else null } as ICameraUpdateFactoryDelegate)
        // The callback is registered with recursive true, so any UpdatePostFragment gets its map
        // as soon as its view exists, including one nested inside another fragment.
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, b: Bundle?) { (f as? UpdatePostFragment)?.onMapReady(Programs.mapAt(21.03, 105.85)) } }, true)
        Programs.row(posts, 0).findViewById<View>(R.id.btn_menu)!!.performClick()  // the edit form holds it as stored, not as one to upload
        Programs.settle(1)
        Screens.tap(Screens.find<MenuFragment>(main).requireView(), main.getString(R.string.sua))
        // Only images with a nonzero id count as stored ones, and their media must be the stored
        // URL rather than a local path.
        assertEquals(listOf(stored), Screens.find<UpdatePostFragment>(main).listImage.filter { (it.id ?: 0) != 0 }.map { it.media })

        // the edit form's save, as it sends it (the form needs its map before the post it loads, which Play services never give here)
        UpdatePostViewModel().updateHostel((hostel["id"] as Number).toInt(), arrayListOf(photo.path), "Chung cư mini Phúc Xá mới", mini.toInt(), 2800000,
            "01", "001", "00001", 21.03, 105.85, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), "5 Phúc Xá", "Phòng có gác xép", arrayListOf())
        // Settles so the edit is stored before the seeker's session starts.
        Programs.settle(1)

        // From here the account is the seeker's. The posts written above stay in the store.
        Programs.signedIn(2)  // a room seeker searches the district's mini apartments of 2 to 3 million
        // The loop ends once no started activity is left, so the next start reads a clean queue.
        while (shadowOf(Programs.app).nextStartedActivity != null) Unit  // (the screens the picker started are not the program's)
        val home = Programs.start(SplashActivity::class.java) as AppCompatActivity
        (home.findViewById<View>(R.id.btn_search) ?: error(home.javaClass.name)).performClick()
        Programs.settle(1)
        val list = home.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        // Each filter taps its chip, settles, and then picks the choice.
        fun filter(id: Int, choice: String) { list.findViewById<View>(id)!!.performClick(); Programs.settle(1); pick(choice) }
        filter(R.id.btn_district, "Quận Ba Đình")
        filter(R.id.btn_price, "2 - 3 triệu")
        // Both the other landlord's 2.6 million post and the edited 2.8 million post fall within
        // "2 - 3 triệu".
        assertEquals(2, items(list.findViewById(R.id.rcv_post)!!).size)
        filter(R.id.btn_type, "Chung cư mini")
        // single() proves that the type filter leaves exactly the mini apartment.
        val found = items(list.findViewById(R.id.rcv_post)!!).single()
        assertTrue(found.toString(), found.containsAll(listOf("Chung cư mini Phúc Xá mới", "5 Phúc Xá, Phúc Xá, Ba Đình, Hà Nội")))
        // The price text may use either decimal mark, so a comma is read as a dot before the
        // comparison.
        assertTrue(found.toString(), found.any { it.replace(',', '.').startsWith("2.8") })
        assertEquals(stored, Programs.loaded(Programs.row(list.findViewById(R.id.rcv_post)!!, 0).findViewById(R.id.image)!!))  // with its photo
    }

    @Test
    fun aPostIsHiddenAndShownAgain() {
        myPosts()
        // Taps the hide toggle of the first row, which is post 202. It returns that row's label
        // ending in " tin" together with the post's stored is_active. The first tap shows "Hiện
        // tin" with 0, and the second restores "Ẩn tin" with 1.
        fun hide(): String {
            (posts.findViewHolderForAdapterPosition(0) ?: error("row not shown")).itemView.findViewById<View>(R.id.tvHidePost)!!.performClick()
            Programs.settle(1)
            return items(posts)[0].first { it.endsWith(" tin") } + " " + Backend.records("post").first { it["title"] == "Phòng 202 cho thuê" }["is_active"]
        }
        assertEquals("Hiện tin 0", hide())
        assertEquals("Ẩn tin 1", hide())
    }

    @Test
    fun aPostIsEditedWithAnotherHostelType() {
        myPosts()
        Backend.add("hostel-type", mapOf("name" to "Nhà nguyên căn"))
        // The id goes through its text and a Double, so whatever numeric form the store returns
        // becomes an Int to compare with edit.type.
        val mini = Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))["id"].toString().toDouble().toInt()
        (posts.findViewHolderForAdapterPosition(0) ?: error("row not shown")).itemView.findViewById<View>(R.id.btn_menu)!!.performClick()
        Programs.settle(1)
        Screens.tap(Screens.find<MenuFragment>(main).requireView(), main.getString(R.string.sua))
        // The edit form opens for the first row, so it shows post 202.
        val edit = Screens.find<UpdatePostFragment>(main)
        assertEquals("Phòng 202 cho thuê", edit.requireView().findViewById<EditText>(R.id.edt_name)!!.text.toString())
        edit.requireView().findViewById<View>(R.id.txt_hostel_type)!!.performClick()
        Programs.settle(1)
        Screens.tap(Screens.find<SelectFragment>(main).requireView(), "Chung cư mini")
        assertEquals("Chung cư mini", edit.requireView().findViewById<TextView>(R.id.txt_hostel_type)!!.text.toString())
        // Picking the type in the SelectFragment sets both the shown text and the form's type id.
        assertEquals(mini, edit.type)
    }

    @Test
    fun aPostPushedToVipIsPaidWithMoMo() {
        myPosts()
        (posts.findViewHolderForAdapterPosition(0) ?: error("row not shown")).itemView.findViewById<View>(R.id.tvPostVip)!!.performClick()
        Programs.settle(1)
        // Takes the last shown dialog that holds tvThreeDay, which is the VIP sheet.
        val sheet = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tvThreeDay) != null }
        sheet.findViewById<View>(R.id.tvThreeDay)!!.performClick()
        // The three-day price shown starts with "28.500". The paid order later carries the same
        // amount as 28500.
        assertTrue(sheet.findViewById<TextView>(R.id.tvPrice)!!.text.toString().startsWith("28.500"))
        sheet.findViewById<View>(R.id.btnPayment)!!.performClick()
        // The sheet launched the payment screen for a result. The test builds that activity from
        // the launched intent so it can read its result code afterwards.
        val started = shadowOf(main).nextStartedActivityForResult
        val pay = Robolectric.buildActivity(PaymentPostActivity::class.java, started.intent).setup().get()
        Programs.settle(1)
        assertTrue(Programs.texts(pay.window.decorView).contains("Phòng 202 cho thuê"))

        pay.findViewById<View>(R.id.btnMomoPayment)!!.performClick()
        Programs.settle(1)
        assertEquals("message: Nothing was paid", ShadowToast.getTextOfLatestToast())
        // The unpaid answer shows the library's message in a toast and stores no order.
        assertEquals(0, Backend.records("order").size)

        AppMoMoLib.getInstance().answerNextRequestPaid("momo-token", "0900000001")
        // Both the library's next answer and Backend.billingPaid are set before the second press,
        // so the payment succeeds on both sides.
        Backend.billingPaid = true
        pay.findViewById<View>(R.id.btnMomoPayment)!!.performClick()
        Programs.settle(1)
        assertEquals("Thanh toán thành công", ShadowToast.getTextOfLatestToast())
        // Success finishes the payment screen with RESULT_OK for the posts tab that launched it.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        val order = Backend.records("order").single()
        val post = Backend.records("post").first { it["title"] == "Phòng 202 cho thuê" }["id"]
        // The order carries the post's id, the three days, the discounted amount and the token the
        // library answered with.
        assertEquals(listOf(post.toString(), "3", "28500", "momo-token"), listOf("hostel_id", "number_days", "amount", "token").map { order[it].toString() })
    }
}

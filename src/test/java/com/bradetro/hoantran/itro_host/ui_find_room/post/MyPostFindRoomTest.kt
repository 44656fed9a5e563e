package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.app.Activity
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
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.hostel.CreateHostelFragment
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
 * J133 post form: a post made from the tab with a photo picked in the gallery (a content URI) uploads that photo and
 * joins the posts.
 * J134: pushing one to VIP for three days: the MoMo stand-in answering unpaid leaves no order; paid, the VIP order is
 * sent with the post, the days and the discounted amount.
 */
@RunWith(RobolectricTestRunner::class)
class MyPostFindRoomTest {
    private lateinit var posts: RecyclerView
    private lateinit var main: AppCompatActivity

    private fun myPosts() {
        Programs.begin()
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
        assertEquals(listOf("Phòng 202 cho thuê", "Phòng 101 cho thuê"), items(posts).map { r -> r.first { it.startsWith("Phòng") } })
    }

    @Test
    fun aPostIsHiddenAndShownAgain() {
        myPosts()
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
        val mini = Backend.add("hostel-type", mapOf("name" to "Chung cư mini"))["id"].toString().toDouble().toInt()
        (posts.findViewHolderForAdapterPosition(0) ?: error("row not shown")).itemView.findViewById<View>(R.id.btn_menu)!!.performClick()
        Programs.settle(1)
        Screens.tap(Screens.find<MenuFragment>(main).requireView(), main.getString(R.string.sua))
        val edit = Screens.find<UpdatePostFragment>(main)
        assertEquals("Phòng 202 cho thuê", edit.requireView().findViewById<EditText>(R.id.edt_name)!!.text.toString())
        edit.requireView().findViewById<View>(R.id.txt_hostel_type)!!.performClick()
        Programs.settle(1)
        Screens.tap(Screens.find<SelectFragment>(main).requireView(), "Chung cư mini")
        assertEquals("Chung cư mini", edit.requireView().findViewById<TextView>(R.id.txt_hostel_type)!!.text.toString())
        assertEquals(mini, edit.type)
    }

    @Test
    fun aPostIsMadeWithAPhotoFromTheGallery() {
        myPosts()
        Backend.add("province", mapOf("name" to "Hà Nội", "provinceid" to "01"))
        Backend.add("district", mapOf("name" to "Ba Đình", "districtid" to "001", "type" to "Quận", "province_id" to "01"))
        Backend.add("ward", mapOf("name" to "Phúc Xá", "wardid" to "00001", "district_id" to "001"))
        Programs.page(main).requireView().findViewById<View>(R.id.btn_add)!!.performClick()
        Programs.settle(1)
        val form = Screens.find<CreateHostelFragment>(main).apply { onMapReady(Programs.mapAt(21.03, 105.85)) }.requireView()
        fun click(id: Int) { form.findViewById<View>(id)!!.performClick(); Programs.settle(1) }
        form.findViewById<EditText>(R.id.edt_name)!!.setText("Phòng 303 cho thuê")
        click(R.id.txt_province); pick("Hà Nội")
        click(R.id.txt_district); pick("Quận Ba Đình")
        click(R.id.txt_ward); pick("Phúc Xá")
        form.findViewById<EditText>(R.id.edt_address)!!.setText("3 Phố Huế")
        form.findViewById<EditText>(R.id.edt_desc)!!.setText("Phòng có ban công")
        Programs.pickInGallery(main, "phong-303.jpg") { Programs.row(form.findViewById(R.id.rcv_image)!!, 0).performClick() }
        click(R.id.btn_save)
        pick("Đóng")
        val made = Backend.records("hostel").single()
        assertTrue("$made", (made["images"] as List<*>).single().toString().endsWith("/phong-303.jpg"))  // the gallery's file was sent
        assertEquals("Phòng 303 cho thuê", items(posts)[0].first { it.startsWith("Phòng") })
    }

    @Test
    fun aPostPushedToVipIsPaidWithMoMo() {
        myPosts()
        (posts.findViewHolderForAdapterPosition(0) ?: error("row not shown")).itemView.findViewById<View>(R.id.tvPostVip)!!.performClick()
        Programs.settle(1)
        val sheet = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tvThreeDay) != null }
        sheet.findViewById<View>(R.id.tvThreeDay)!!.performClick()
        assertTrue(sheet.findViewById<TextView>(R.id.tvPrice)!!.text.toString().startsWith("28.500"))
        sheet.findViewById<View>(R.id.btnPayment)!!.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val pay = Robolectric.buildActivity(PaymentPostActivity::class.java, started.intent).setup().get()
        Programs.settle(1)
        assertTrue(Programs.texts(pay.window.decorView).contains("Phòng 202 cho thuê"))

        pay.findViewById<View>(R.id.btnMomoPayment)!!.performClick()
        Programs.settle(1)
        assertEquals("message: Nothing was paid", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Backend.records("order").size)

        AppMoMoLib.getInstance().answerNextRequestPaid("momo-token", "0900000001")
        Backend.billingPaid = true
        pay.findViewById<View>(R.id.btnMomoPayment)!!.performClick()
        Programs.settle(1)
        assertEquals("Thanh toán thành công", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        val order = Backend.records("order").single()
        val post = Backend.records("post").first { it["title"] == "Phòng 202 cho thuê" }["id"]
        assertEquals(listOf(post.toString(), "3", "28500", "momo-token"), listOf("hostel_id", "number_days", "amount", "token").map { order[it].toString() })
    }
}

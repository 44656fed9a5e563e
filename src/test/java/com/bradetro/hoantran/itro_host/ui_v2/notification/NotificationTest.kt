/*
 * Covers the notification screens reached from the home bell. home() must run first in each test:
 * it calls Programs.begin and keeps the signed-in id in me, which the seeded records use as owner.
 * bell() then starts the app from the splash screen, stores it in main, taps the bell and returns
 * the NotificationFragment, so records must be seeded before it is called. The second test also
 * signs in as the tenant afterwards and restarts from the splash screen to check what that account
 * receives.
 */
package com.bradetro.hoantran.itro_host.ui_v2.notification

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J104: the landlord opens the notifications from the home bell, taps an unread one: it is marked
 * read, its hostel opens, and the bell's count goes down.
 * J105: on the sent tab the landlord sees the notifications sent, and writes one to a tenant.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private lateinit var main: AppCompatActivity
    /**
     * Zero until home() sets it; records seeded before then would carry an owner_id of 0.
     */
    private var me = 0

    private fun home() {
        Programs.begin()
        me = Programs.signedIn(1).user!!.id!!
    }

    private fun bell(): NotificationFragment {
        main = Programs.start(SplashActivity::class.java) as AppCompatActivity
        main.findViewById<View>(R.id.btn_notification)!!.performClick()
        Programs.settle(2)
        // The type argument is inferred from the return type, so this finds the
        // NotificationFragment on main.
        return Screens.find(main)
    }

    @Test
    fun anUnreadNotificationTappedIsMarkedReadAndOpensItsHostel() {
        home()
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh", "owner_id" to me, "promotions" to emptyList<Any>()))
        // Already read, with is_read 1: it should be listed but not counted.
        Backend.add("notification", mapOf("title" to "Hop dong sap het han", "content" to "Phong 101", "is_read" to 1, "owner_id" to me,
            "payload" to mapOf("type" to 22, "id" to 5)))
        // The only unread record, pointing at the hostel above by its id, so tapping it is
        // expected to open that hostel.
        val unread = Backend.add("notification", mapOf("title" to "Khach moi xem nha", "content" to "Nha tro Hoa Binh", "is_read" to 0,
            "owner_id" to me, "payload" to mapOf("type" to "HOSTEL", "id" to hostel["id"])))
        bell()
        // Two notifications, only one unread, so the count reads "1".
        assertEquals("1", main.findViewById<TextView>(R.id.txt_number_notification)!!.text.toString())
        val list = Screens.find<ListNotificationReceiveFragment>(main).requireView()
        val texts = Programs.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Khach moi xem nha", "Hop dong sap het han")))

        Screens.tap(list, "Khach moi xem nha")
        // The tap is expected to have stored is_read 1 on this record, found by the id returned
        // when it was added.
        assertEquals(1, Backend.records("notification").first { it["id"] == unread["id"] }["is_read"])
        // Both sides go through toString, so an Int and a Long id still compare equal.
        assertEquals(hostel["id"].toString(), Screens.find<HostelFragment>(main).arguments!!.get("hostelId").toString())
        // Two backs, each settled, before the home bell's counter is read; with nothing unread
        // left it is expected GONE.
        main.onBackPressed(); Programs.settle(1)
        main.onBackPressed(); Programs.settle(2)
        assertEquals(View.GONE, main.findViewById<View>(R.id.view_number_notification)!!.visibility)
    }

    @Test
    fun theSentTabListsWhatWasSentAndANewNotificationGoesToTheTickedTenant() {
        home()
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh", "owner_id" to me))
        // The tenant account is linked from the renter record through user_id and is signed in
        // later by the same phone.
        val tenant = Backend.addAccount("0955555555", "secret1", 2, mapOf("name" to "Pham Khach"))  // the account its renter record names
        val last = Backend.add("renter", mapOf("name" to "Pham Khach", "phone" to "0955555555", "user_id" to tenant["id"], "hostel_id" to hostel["id"], "owner_id" to me))  // listed last
        // A second renter in the same hostel, with no account.
        Backend.add("renter", mapOf("name" to "Vu Thue", "hostel_id" to hostel["id"], "owner_id" to me))
        Backend.add("sent-notification", mapOf("title" to "Cat nuoc thu 2", "content" to "Tu 8h den 10h", "owner_id" to me))
        Backend.add("sent-notification", mapOf("title" to "Dong tien phong", "content" to "Truoc ngay 5", "owner_id" to me))
        val bell = bell()
        // Tab index 1 is the sent list; settle lets its fragment appear before it is looked up.
        bell.requireView().findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.select()
        Programs.settle(2)
        val sent = Screens.find<ListNotificationSentFragment>(main)
        assertTrue(Programs.texts(sent.requireView()).containsAll(listOf("Dong tien phong", "Cat nuoc thu 2")))

        sent.requireView().findViewById<View>(R.id.fab)!!.performClick()
        Programs.settle(1)
        val create = Screens.find<CreateNotificationFragment>(main).requireView()
        // Picking the hostel here is what fills rcv_tenant with its renters.
        create.findViewById<View>(R.id.txt_hostel)!!.performClick()
        Programs.settle(2)
        Screens.tap(Screens.find<SelectHostelFragment>(main).requireView(), "Nha tro Hoa Binh")
        val tenants = create.findViewById<RecyclerView>(R.id.rcv_tenant)!!
        // Three rows for two renters; ticking the row at index 2 is expected to select the renter
        // added first, as the check on renter_ids shows.
        assertEquals(3, tenants.adapter!!.itemCount)
        tenants.getChildAt(2).findViewById<CheckBox>(R.id.checkbox)!!.performClick()
        create.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(1)
        // With title and content still empty the save is refused and no sent record is added, so
        // the count stays at the two seeded.
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        assertEquals(2, Backend.records("sent-notification").size)

        create.findViewById<EditText>(R.id.edt_title)!!.setText("Hop cu dan")
        create.findViewById<EditText>(R.id.edt_content)!!.setText("Toi thu 6 luc 19h")
        // Attaches a gallery image by tapping row 0 of the image list while pickInGallery is set
        // up to answer the pick.
        Programs.pickInGallery(main, "hop.jpg") { Programs.row(create.findViewById(R.id.rcv_image)!!, 0).performClick() }
        create.findViewById<View>(R.id.btn_save)!!.performClick()
        Programs.settle(2)
        // last() is the record just made, added after the two seeded ones.
        val made = Backend.records("sent-notification").last()
        assertEquals("Hop cu dan", made["title"])
        // Trimming the brackets turns one-element list text such as [7] into 7, so this passes
        // only when the ticked renter alone is targeted.
        assertEquals(last["id"].toString(), made["renter_ids"].toString().trim('[', ']'))
        // the tenant finds it on its home's bell (J104)
        Programs.signedIn(2, phone = "0955555555")
        // The loop body does nothing; the condition itself takes each started intent until none is
        // left.
        while (org.robolectric.Shadows.shadowOf(Programs.app).nextStartedActivity != null) Unit  // (the screens the picker started are not the program's)
        val home = Programs.start(SplashActivity::class.java) as AppCompatActivity
        // The new notification is the tenant's only unread one.
        assertEquals("1", home.findViewById<TextView>(R.id.txt_number_notification)!!.text.toString())
        home.findViewById<View>(R.id.btn_notification)!!.performClick()
        Programs.settle(2)
        // The content is expected wrapped in double quotes in the list row.
        assertTrue(Programs.texts(Screens.find<ListNotificationReceiveFragment>(home).requireView()).containsAll(listOf("Hop cu dan", "\"Toi thu 6 luc 19h\"")))
        val row = Programs.row(Screens.find<ListNotificationReceiveFragment>(home).requireView().findViewById(R.id.rcv)!!, 0)  // with its photo
        // The row's image should load from a URL ending with the picked file's name.
        assertEquals("https://rooms.example/files/1/hop.jpg", Programs.loaded(row.findViewById(R.id.image)!!))
    }
}

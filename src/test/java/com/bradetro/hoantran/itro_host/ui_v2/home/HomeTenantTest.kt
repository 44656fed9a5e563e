/*
 * Robolectric test of the tenant side. It seeds a landlord account, a hostel with that account as
 * its hotline, the tenant as a renter of the hostel, and one notification. It then signs in as
 * role 2 with the renter's phone and checks that the splash screen leads to MainTenantActivity.
 * That screen must show the hostel, its manager and the action tiles, and the test opens two of
 * those tiles.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.ConversationsFragment
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J13: the tenant's home: the hostel it lives in, its manager, and the resident actions. */
@RunWith(RobolectricTestRunner::class)
class HomeTenantTest {
    @Before
    fun begin() = Programs.begin()

    @Test
    fun theTenantsHomeShowsItsHostelAndManagerAndItsActionsOpenTheirScreens() {
        val owner = Backend.addAccount("0911111111", "secret1", 1, mapOf("name" to "Cô Lan"))
        val hostel = Backend.add("hostel", mapOf("name" to "Nhà trọ Hoà Bình", "address" to "12 Lê Lợi",
            "hotline_id" to owner["id"], "owner_id" to owner["id"]))
        // The renter record is tied to the signed-in account below only through the phone number.
        Backend.add("renter", mapOf("phone" to "0922222222", "hostel_id" to hostel["id"], "owner_id" to owner["id"]))
        Backend.add("notification", mapOf("title" to "Hoá đơn tháng 12", "owner_id" to owner["id"], "hostel_id" to hostel["id"]))
        // The start below is expected to route this role 2 account to the tenant activity.
        Programs.signedIn(2, phone = "0922222222", fields = mapOf("name" to "Bình"))

        val main = Programs.start(SplashActivity::class.java)
        assertEquals(MainTenantActivity::class.java, main.javaClass)
        val shown = Programs.texts(main.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Nhà đang ở", "Nhà trọ Hoà Bình", "12 Lê Lợi", "Cô Lan", "0911111111", "1",
            "Thông tin nhà", "Đánh giá", "Nhắn tin", "Hợp đồng", "Hóa đơn", "Điện nước", "Báo sự cố", "Hỗ trợ")))

        val fragments = (main as FragmentActivity).supportFragmentManager
        Screen.tap(main.window.decorView, "Nhắn tin")
        assertTrue(fragments.fragments.last() is ConversationsFragment)
        // Back closes the conversations before the next tile is tapped on the home.
        main.onBackPressed(); Programs.settle(1)
        Screen.tap(main.window.decorView, "Hỗ trợ")
        // Help opens as a separate activity, followed from the started intent.
        assertEquals(HelpActivity::class.java, Programs.follow(main).javaClass)
    }
}

/*
 * Runs SplashActivity with different stored users and asserts which activity Programs.start
 * returns for each. Every test starts from Programs.begin() in the @Before hook. It then seeds the
 * backend or preferences before the launcher runs, so the launcher finds them when it starts. The
 * two tenant cases differ only in whether a renter record ties the stored phone to a hostel.
 */
package com.bradetro.hoantran.itro_host

import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.LoginActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SelectPurposeActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainStaffActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainTenantActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The landlord, tenant and staff program from its launcher, SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun begin() = Programs.begin()

    @Test
    fun withNoStoredUserTheFirstRunChoosesAPurposeAndALaterRunLogsIn() {
        assertEquals(SelectPurposeActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
        // Clearing the "firstTime" flag is the only change between the two starts, so it alone
        // moves the launcher from the purpose choice to the login.
        PrefUtil.saveBoolean(Programs.app, "firstTime", false)
        assertEquals(LoginActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }

    @Test
    fun aStoredLandlordReachesTheMainScreenWithItsFiveTabs() {
        Programs.signedIn(1)
        val main = Programs.start(SplashActivity::class.java)
        assertEquals(MainActivity::class.java, main.javaClass)
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.nav_view)!!.menu.size())
    }

    @Test
    fun aStoredStaffReachesTheStaffScreen() {
        // The staff user gets owner_id pointing at this owner account, whose package runs to a far
        // date, so the launcher finds an owner with a live package.
        val owner = Backend.addAccount("0911111111", "secret1", 1)
        Backend.setPackage("0911111111", "31/12/2099")
        Programs.signedIn(6, fields = mapOf("owner_id" to owner["id"]))
        assertEquals(MainStaffActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }

    @Test
    fun aStoredTenantWithAHostelReachesTheTenantScreen() {
        val hostel = Backend.add("hostel", mapOf("name" to "Nha tro Hoa Binh"))
        // The renter row links phone "090000002" to the hostel, and the stored tenant is signed in
        // with that same phone.
        Backend.add("renter", mapOf("phone" to "090000002", "hostel_id" to hostel["id"]))
        Programs.signedIn(2, phone = "090000002")
        assertEquals(MainTenantActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }

    @Test
    fun aStoredTenantWhoLivesNowhereFindsRooms() {
        // No renter record carries "090000003", so this launcher goes to room finding, while the
        // resident launcher shows a toast for the same user.
        Programs.signedIn(2, phone = "090000003")
        assertEquals(MainFindRoomTenantActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }
}

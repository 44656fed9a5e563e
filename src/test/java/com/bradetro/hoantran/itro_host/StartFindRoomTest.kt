/*
 * Clears the backend and the stored user, saves a signed-in tenant, then follows the screens
 * SplashActivity starts to the one that stays.
 */
package com.bradetro.hoantran.itro_host

import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomTenantActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The find-room program (package com.itro.findroom): SplashActivity routes a stored tenant to finding rooms. */
@RunWith(RobolectricTestRunner::class)
class StartFindRoomTest {
    @Test
    fun aStoredTenantFindsRooms() {
        Programs.begin()
        // Fails unless this run is built as the find-room package.
        assertEquals(Const.ITRO_FINDROOM_PACKAGE_NAME, Programs.app.packageName)
        // Type 2 is a tenant, so its contract is stored as well.
        Programs.signedIn(2)
        assertEquals(MainFindRoomTenantActivity::class.java, Programs.start(SplashActivity::class.java).javaClass)
    }
}

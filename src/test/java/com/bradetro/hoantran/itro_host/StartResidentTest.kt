/*
 * Starts the resident launcher from a fresh state and checks where it leads. With no stored user
 * it opens the resident login. A stored user whose phone no renter record carries gets a toast
 * instead of a new screen.
 */
package com.bradetro.hoantran.itro_host

import com.bradetro.hoantran.itro_host.ui_v2.login.LoginResidentActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashResidentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The resident program (package com.itro.resident) from its launcher, SplashResidentActivity. */
@RunWith(RobolectricTestRunner::class)
class StartResidentTest {
    @Test
    fun withNoStoredUserItOpensTheResidentLogin() {
        Programs.begin()
        // The package name is checked first, because the test only holds for a build that carries
        // the resident package name.
        assertEquals(Const.RESIDENT_PACKAGE_NAME, Programs.app.packageName)
        assertEquals(LoginResidentActivity::class.java, Programs.start(SplashResidentActivity::class.java).javaClass)
    }

    @Test
    fun aStoredTenantWhoLivesNowhereIsToldSo() {
        Programs.begin()
        Programs.signedIn(2, phone = "090000003")
        Programs.start(SplashResidentActivity::class.java)
        assertEquals("Bạn hiện đang không ở trong nhà trọ nào", ShadowToast.getTextOfLatestToast())
    }
}

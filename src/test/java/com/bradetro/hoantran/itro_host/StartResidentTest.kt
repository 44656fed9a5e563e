package com.bradetro.hoantran.itro_host

import com.bradetro.hoantran.itro_host.ui_v2.login.LoginResidentActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashResidentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The resident program (package com.itro.resident) from its launcher, SplashResidentActivity. */
@RunWith(RobolectricTestRunner::class)
class StartResidentTest {
    @Test
    fun withNoStoredUserItOpensTheResidentLogin() {
        Programs.begin()
        assertEquals(Const.RESIDENT_PACKAGE_NAME, Programs.app.packageName)
        assertEquals(LoginResidentActivity::class.java, Programs.start(SplashResidentActivity::class.java).javaClass)
    }
}

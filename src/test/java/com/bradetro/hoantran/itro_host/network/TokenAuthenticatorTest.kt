/*
 * Signs in a user before each test and then makes that user's tokens expire or be revoked on the
 * backend. Each test calls hostelList through NetworkModule's service and checks both the answer
 * and the token kept by PrefUtil.
 */
package com.bradetro.hoantran.itro_host.network

import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.util.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** A call answered 401 goes through TokenAuthenticator, as NetworkModule's client joins it. */
@RunWith(RobolectricTestRunner::class)
class TokenAuthenticatorTest {
    private lateinit var oldToken: String

    @Before
    fun signIn() {
        Programs.begin()
        oldToken = Programs.signedIn(1, phone = "0987654321").token!!
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceSavedAndTheCallRepeated() {
        Backend.expireTokens("0987654321")
        // The call still answers status 1 with an expired token, and the stored token is replaced
        // by a new one.
        assertEquals(1, NetworkModule.getService().hostelList().blockingFirst().status)
        val saved = PrefUtil.getDataUser(Programs.app)!!.token
        assertNotEquals(oldToken, saved)
        // A second call keeps the token the first one saved, so the refresh ran once and not on
        // every call.
        assertEquals(1, NetworkModule.getService().hostelList().blockingFirst().status)
        assertEquals(saved, PrefUtil.getDataUser(Programs.app)!!.token)
    }

    @Test
    fun aFailedRefreshGivesUp() {
        Backend.revokeTokens("0987654321")
        try {
            NetworkModule.getService().hostelList().blockingFirst()
            fail("the call went through with a revoked token")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
        // When the refresh fails, the 401 reaches the caller as an HttpException and the stored
        // token stays the old one.
        assertEquals(oldToken, PrefUtil.getDataUser(Programs.app)!!.token)
    }
}

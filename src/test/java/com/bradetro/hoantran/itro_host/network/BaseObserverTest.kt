/*
 * Drives a BaseObserver subclass by hand through onNext and onError. Each success or failure call
 * is recorded as one string, so the order and codes of all outcomes can be compared in one list.
 */
package com.bradetro.hoantran.itro_host.network

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The rule every job's answer passes through: status and transport errors to success/failure codes. */
@RunWith(RobolectricTestRunner::class)
class BaseObserverTest {
    private val calls = ArrayList<String>()
    private val observer = object : BaseObserver<String>() {
        override fun success(data: String?) { calls.add("success $data") }
        // Only the first line of the message is kept, so each call records as a single line.
        override fun failure(code: Int, message: String?) { calls.add("failure $code ${message?.lines()?.first()}") }
        override fun onComplete() {}
    }

    private fun answer(status: Int, message: String?, data: String?) =
        BaseResponse<String>().apply { this.status = status; this.message = message; this.data = data }

    @Test
    fun statusOfTheAnswerDecidesSuccessOrFailure() {
        observer.onNext(answer(1, "ok", "rooms"))
        observer.onNext(answer(0, "wrong password", null))
        observer.onNext(answer(-1, "expired", null))
        observer.onNext(answer(-2, "odd", null))
        // Status 1 gives success with the data. Statuses 0 and -1 give failure with the status
        // itself as the code. Any other status, such as -2, gives code 103.
        assertEquals(listOf("success rooms", "failure 0 wrong password", "failure -1 expired", "failure 103 odd"), calls)
    }

    @Test
    fun transportErrorsGiveTheirCodes() {
        fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))
        observer.onError(http(401))
        observer.onError(http(500))
        observer.onError(UnknownHostException("no host"))
        observer.onError(SocketTimeoutException("slow"))
        observer.onError(IllegalStateException("broken"))
        // The code is the second word of each record: 401 maps to 100, 500 to 102, unknown host
        // and timeout both to 101, and any other exception to 103.
        assertEquals(listOf(100, 102, 101, 101, 103), calls.map { it.split(" ")[1].toInt() })
        // For the other exception, the message is the exception's toString: its class name, then
        // its text.
        assertEquals("failure 103 java.lang.IllegalStateException: broken", calls.last())
    }
}

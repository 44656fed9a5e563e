/*
 * Checks that the landlord's home shows the price plans only when the stored account's package
 * ends one month after its creation date. The test seeds two plans on the backend, sets the
 * account's package end, and copies the backend account into the stored session. It then opens the
 * splash screen, checks the plans in the pager, and taps one to open its description. A second
 * sign-in, without that package, must hide the pager.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J122: the price plans on the landlord's home, shown while its package ends one month after the account was made. */
@RunWith(RobolectricTestRunner::class)
class PriceTest {
    @Test
    fun aLandlordInItsFirstMonthSeesThePlansAndOpensOne() {
        Programs.begin()
        Backend.add("package", mapOf("name" to "Gói Pro", "price_per_month" to 500000, "content" to "<p>100 phòng</p>"))
        Backend.add("package", mapOf("name" to "Gói Cơ bản", "price_per_month" to 200000, "content" to "<p>20 phòng</p>"))
        // This is the first of the current month, so the package end set below is the first of the
        // next month.
        val created = LocalDate.now().withDayOfMonth(1)
        // LocalDate prints as yyyy-MM-dd, so created_at has the form "yyyy-MM-dd 09:30:00".
        val phone = Programs.signedIn(1, fields = mapOf("created_at" to "$created 09:30:00")).user!!.phone!!
        Backend.setPackage(phone, created.plusMonths(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        val data = PrefUtil.getDataUser(Programs.app)!!  // the stored account with this package, as the login stores it
        // The backend's account record is serialized by Gson and read back into the stored user's
        // own class. The session then carries the package end that setPackage wrote.
        data.user = Gson().run { fromJson(toJson(Backend.records("account").last { it["phone"] == phone }), data.user!!.javaClass) }
        PrefUtil.saveDataUser(data, Programs.app)
        val main = Programs.start(SplashActivity::class.java) as FragmentActivity
        val pager = main.findViewById<ViewPager>(R.id.view_pager_price)!!
        assertEquals(View.VISIBLE, pager.visibility)
        // The message lists every text in the pager, so a failure shows what was rendered.
        assertTrue(Programs.texts(pager).toString(), Programs.texts(pager).containsAll(listOf("Gói Pro", "Gói Cơ bản")))
        Screen.tap(pager, "Gói Cơ bản")
        val plan = main.supportFragmentManager.fragments.last()
        assertEquals(WebViewContentFragment::class.java, plan.javaClass)
        assertEquals("Gói Cơ bản", plan.requireView().findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // The Robolectric shadow keeps the HTML last passed to loadDataWithBaseURL, so the plan's
        // content can be compared as a string.
        assertEquals("<p>20 phòng</p>", shadowOf(plan.requireView().findViewById<WebView>(R.id.webViewContent)!!).lastLoadDataWithBaseURL.data)

        Programs.begin()  // a landlord whose package ends on another day
        Programs.signedIn(1)
        val other = Programs.start(SplashActivity::class.java)
        // This account has no created_at and no package seeded, so the pager must be gone rather
        // than merely empty.
        assertEquals(View.GONE, other.findViewById<View>(R.id.view_pager_price)!!.visibility)
    }
}

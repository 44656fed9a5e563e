/*
 * Walks the renewal of the user's package from the home screen's reminder card to a MoMo payment,
 * then to the profile's new end date, on Robolectric. The account's package is set to end in 10
 * days, both in the backend and in the app's saved user. The app is started, and the renewal
 * activity is built from the intent the card started. The test then checks the total against a bad
 * coupon, a good one, its removal and its reapplication. Finally it has the payment answered as
 * paid and reads the profile.
 */
package com.bradetro.hoantran.itro_host.ui_v2.extendSoftware

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.chat.Screens
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.profile.ProfileFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vn.momo.momo_partner.AppMoMoLib
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J121: renewing the package from the home's renewal card and paying it with MoMo; the profile shows its new end. */
@RunWith(RobolectricTestRunner::class)
class ExtendSoftWareTest {
    @Test
    fun thePackageIsRenewedAndPaidWithMoMo() {
        Programs.begin()
        // The package costs 500000 a month; the expected totals include no extra-room charge for
        // this account.
        Backend.add("package", mapOf("name" to "Gói Pro", "price_per_month" to 500000, "price_10_rooms" to 100000, "number_rooms" to 100))
        val phone = Programs.signedIn(1).user!!.phone!!
        // Moves the account's package end to 10 days from today.
        Backend.setPackage(phone, LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        val data = PrefUtil.getDataUser(Programs.app)!!  // the stored account, as the login would have stored it
        // Copies the backend account into the saved user through a JSON round trip to the saved
        // user's own class. The app then reads the new package end without a login.
        data.user = Gson().run { fromJson(toJson(Backend.records("account").last { it["phone"] == phone }), data.user!!.javaClass) }
        PrefUtil.saveDataUser(data, Programs.app)
        val main = Programs.start(SplashActivity::class.java)
        main.findViewById<View>(R.id.view_remind)!!.performClick()
        // Builds the renewal screen from the intent the reminder card started, since Robolectric
        // doesn't launch started activities by itself.
        val renew = Robolectric.buildActivity(ExtendSoftWareActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Programs.settle(2)
        val shown = Programs.texts(renew.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Gói Pro", "Thanh toán MOMO")))
        assertEquals("3.000.000 đ", renew.findViewById<TextView>(R.id.tvTotalNumber)!!.text.toString())  // 6 months × 500000, no extra rooms
        assertTrue(shown.toString(), shown.none { it in listOf("Money Dis Count", "Month Extra") })  // no placeholder before a code is applied
        assertTrue(shown.toString(), shown.none { it in listOf("Số tiền giảm giá", "Số tháng tặng thêm") })  // nor their rows' labels
        renew.findViewById<TextView>(R.id.edCode)!!.text = "SAI"
        renew.findViewById<View>(R.id.btn_pay_all)!!.performClick()  // a code no coupon holds is refused, the total stays
        Programs.settle(1)
        assertEquals("Mã giảm giá không hợp lệ", ShadowToast.getTextOfLatestToast())
        // The refused code leaves both the total and the button's label as they were.
        assertEquals(listOf("3.000.000 đ", "Áp dụng"), listOf(R.id.tvTotalNumber, R.id.btn_pay_all).map { renew.findViewById<TextView>(it)!!.text.toString() })
        // A coupon that takes 300000 off and adds 1 month.
        Backend.add("coupon", mapOf("code" to "GIAM10", "discount" to 300000, "extra_month" to 1))
        renew.findViewById<TextView>(R.id.edCode)!!.text = "GIAM10"
        renew.findViewById<View>(R.id.btn_pay_all)!!.performClick()  // the first tap applies the typed code
        Programs.settle(1)
        assertEquals("GIAM10", renew.findViewById<TextView>(R.id.edCode)!!.text.toString())
        // Once a code is applied, the same button becomes the remove action, labelled with
        // R.string.xoa.
        assertEquals(renew.getString(R.string.xoa), renew.findViewById<TextView>(R.id.btn_pay_all)!!.text.toString())
        // 3000000 - 300000 = 2.700.000 đ, with 1 extra month shown.
        assertEquals(listOf("2.700.000 đ", "1"), listOf(R.id.tvTotalNumber, R.id.tvMonthExtra).map { renew.findViewById<TextView>(it)!!.text.toString() })
        assertTrue(Programs.texts(renew.window.decorView).containsAll(listOf("Số tiền giảm giá", "Số tháng tặng thêm")))
        renew.findViewById<View>(R.id.btn_pay_all)!!.performClick()  // "Xóa" clears the code, its discount and extra months
        Programs.settle(1)
        assertEquals("3.000.000 đ", renew.findViewById<TextView>(R.id.tvTotalNumber)!!.text.toString())
        // Clearing the code hides both the discount values and their labels.
        assertTrue(listOf(R.id.tvMoneyDisCount, R.id.tvMonthExtra).none { renew.findViewById<View>(it)!!.isShown })
        assertTrue(listOf(R.id.tvDisCount, R.id.tvMonthPlus).none { renew.findViewById<View>(it)!!.isShown })
        renew.findViewById<TextView>(R.id.edCode)!!.text = "GIAM10"
        renew.findViewById<View>(R.id.btn_pay_all)!!.performClick()  // applied again for the payment
        Programs.settle(1)
        // Both answers are set before the tap, so the payment request comes back paid with
        // momo-token for this phone.
        Backend.billingPaid = true
        AppMoMoLib.getInstance().answerNextRequestPaid("momo-token", phone)
        renew.findViewById<View>(R.id.btnMomoPayment)!!.performClick()
        Programs.settle(2)
        assertEquals("Thanh toán thành công", ShadowToast.getTextOfLatestToast())
        // After success the renewal screen finishes, and exactly one order is stored, carrying the
        // MoMo token.
        assertTrue(renew.isFinishing)
        assertEquals("momo-token", Backend.records("order").single()["token"])
        main.findViewById<View>(R.id.btn_profile)!!.performClick()  // the package now ends the 6 months bought and the coupon's 1 later
        Programs.settle(2)
        val profile = Screens.find<ProfileFragment>(main as FragmentActivity).requireView()
        assertEquals("Gói Pro", profile.findViewById<TextView>(R.id.txt_package)!!.text.toString())
        // The expected end is today plus 10 days, then plus 7 months: the 6 bought and the
        // coupon's 1.
        assertEquals(LocalDate.now().plusDays(10).plusMonths(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
            profile.findViewById<TextView>(R.id.txt_end_date)!!.text.toString())
    }
}

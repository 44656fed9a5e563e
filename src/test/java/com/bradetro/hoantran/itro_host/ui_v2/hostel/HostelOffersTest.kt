/*
 * Tests the drawer's monthly discounts and promotions for a landlord who owns two hostels. Each
 * test dispatches a drawer item key through a MenuItemClickListener bound to the home fragment,
 * then fills forms on HostelSteps.top. Dates are taken as the pickers preset them. The tests check
 * both the rendered texts and the backend records: discounts are listed, created, edited and
 * deleted in one run, and a promotion is made for one checked hostel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuItemClickListener
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.click
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.has
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.shown
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.tap
import com.bradetro.hoantran.itro_host.ui_v2.hostel.HostelSteps.top
import com.bradetro.hoantran.itro_host.ui_v2.profile.CreatePromotionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J28 monthly discounts and J29 promotions of the landlord's hostels, from the drawer menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HostelOffersTest {
    /**
     * The hostel ids in insertion order: index 0 is "Nhà Hoa Sen" and index 1 is "Nhà Cúc".
     */
    private val hostels = arrayListOf<Any?>()

    @Before
    fun begin() {
        Programs.begin()
        val owner = Programs.signedIn(1).user!!.id
        hostels += Backend.add("hostel", mapOf("name" to "Nhà Hoa Sen", "owner_id" to owner))["id"]
        hostels += Backend.add("hostel", mapOf("name" to "Nhà Cúc", "owner_id" to owner))["id"]
    }

    /** The home drawer's item [key], as the drawer's menu listener dispatches it. */
    private fun menu(key: String): FragmentActivity = HostelSteps.home().also { main ->
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // all walks each fragment manager depth first, so the home fragment is found even when it
        // is nested in a child manager.
        MenuItemClickListener(all(main.supportFragmentManager).filterIsInstance<HomeFragment>().first()).onClick(key)
        Programs.settle(2)
    }

    /**
     * Accepts the date the picker opened with, through the positive button of the last dialog
     * showing.
     */
    private fun pickDate() {
        (HostelSteps.dialog() as AlertDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        Programs.settle(1)
    }

    @Test
    fun discountsAreListedMadeEditedAndDeleted() {
        // One discount of 100000 for the first hostel only, so its row reads "1 Nhà".
        Backend.add("discount", mapOf("discount" to 100000, "date" to "11/2026", "hostel_ids" to listOf(hostels[0])))
        val a = menu("discount_setting")
        assertTrue(top(a) is ListDiscountFragment)
        // The first four texts of the list are the month, the year, the amount grouped with dots,
        // and the number of hostels.
        assertEquals(listOf("11", "Năm 2026", "100.000 đ", "1 Nhà"), shown(a).take(4))

        click(a, R.id.btn_add)
        assertTrue(top(a) is CreateDiscountFragment)
        click(a, R.id.btn_save)
        // An empty form is rejected with this toast and stays open.
        assertEquals("Vui lòng nhập đầy đủ các thông tin bắt buộc", ShadowToast.getTextOfLatestToast())
        top(a).requireView().findViewById<EditText>(R.id.edt_money)!!.setText("50000")
        click(a, R.id.txt_month)
        pickDate()
        (HostelSteps.locate(top(a).requireView(), "Tất cả") as CheckBox).isChecked = true
        click(a, R.id.btn_save)
        assertTrue(top(a) is ListDiscountFragment)
        // "Tất cả" checks both hostels, so the new discount reads "2 Nhà".
        assertTrue(shown(a).toString(), shown(a).containsAll(listOf("50.000 đ", "2 Nhà")))
        val made = Backend.records("discount").last()
        // The ids are compared as sets because the test does not fix their order. The amount is
        // stored as the typed string.
        assertEquals(listOf("50000", hostels.map { "$it" }.toSet()), listOf(made["discount"], (made["hostel_ids"] as List<*>).toSet()))

        // Tapping a discount's row opens its actions, and "Sửa" opens the form filled with that
        // discount.
        tap(a, "100.000 đ")
        tap(a, "Sửa")
        assertTrue(top(a) is CreateDiscountFragment)
        assertEquals("11/2026", shown(a).first { it.contains("/2026") })
        top(a).requireView().findViewById<EditText>(R.id.edt_money)!!.setText("120000")
        click(a, R.id.btn_save)
        assertTrue(has(a, "120.000 đ"))
        // The edit changes the first record in place instead of adding one.
        assertEquals("120000", Backend.records("discount").first()["discount"])

        tap(a, "120.000 đ")
        tap(a, "Xóa")
        HostelSteps.agree()
        assertFalse(has(a, "120.000 đ"))
        // Only the discount made in this test is left after the delete is confirmed.
        assertEquals(listOf("50000"), Backend.records("discount").map { it["discount"] })
    }

    @Test
    fun aPromotionIsMadeForTheCheckedHostel() {
        val a = menu("promotions")
        assertTrue(top(a) is CreatePromotionFragment)
        val form = top(a).requireView()
        form.findViewById<EditText>(R.id.edt_title)!!.setText("Giảm 10% tháng đầu")
        form.findViewById<EditText>(R.id.edt_desc)!!.setText("Cho khách ký hợp đồng 6 tháng")
        click(a, R.id.txt_start_date)
        pickDate()
        click(a, R.id.txt_end_date)
        pickDate()
        (HostelSteps.locate(form, "Nhà Cúc") as CheckBox).isChecked = true
        click(a, R.id.btn_save)
        assertTrue(Programs.texts(HostelSteps.dialog().window!!.decorView).contains("Thành công"))
        val made = Backend.records("promotion").single()
        // hostel_id holds a list with only the checked hostel's id, as a string.
        assertEquals(listOf("Giảm 10% tháng đầu", listOf("${hostels[1]}")), listOf(made["title"], made["hostel_id"]))
        // The start date is checked only against the dd/MM/yyyy form, since the preset date
        // depends on the day the test runs.
        assertTrue(made["start_date"].toString().matches(Regex("\\d\\d/\\d\\d/\\d{4}")))
    }
}

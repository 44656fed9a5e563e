/*
 * Robolectric tests that drive the landlord's finance screens end to end. Each test seeds records
 * through Backend, starts the app from its splash screen and opens a list through the home's
 * drawer listener. It then fills forms and taps, and checks both the texts shown and the records
 * Backend holds. The helpers run in one order: seed signs in and makes one hostel before every
 * test, home starts the activity, menu opens a screen, page finds the visible month of a list, and
 * pull refreshes it. printAndDelete shares the detail, print and delete path between receipts and
 * expenses.
 */
package com.bradetro.hoantran.itro_host.ui_v2.finance

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import android.bluetooth.BluetoothAdapter
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.AddPaymentTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.CreatePaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.AddReceiptTypeFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptTypeFragment
import com.bradetro.hoantran.itro_host.ui.activity.DeviceListActivity
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.DetailPaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.DetailReceiptFragment
import org.robolectric.Shadows.shadowOf
import com.bradetro.hoantran.itro_host.ui_v2.finance.payment.ListPaymentFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.CreateReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.finance.receipt.ListReceiptFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.HomeFragment
import com.bradetro.hoantran.itro_host.ui_v2.home.MenuItemClickListener
import com.bradetro.hoantran.itro_host.ui_v2.hostel.SelectHostelFragment
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.root
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.shown
import com.bradetro.hoantran.itro_host.ui_v2.invoice.Taps.tap
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MenuFragment
import com.bradetro.hoantran.itro_host.widget.SelectFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** J71/J72 receipts of a month, a new receipt and an edited one, J73 its detail, J74/J78 categories, J75/J76 expenses of a month, a new one and an edited one (with repeat), J77 its detail: from the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class FinanceTest {
    /**
     * Ids of the signed-in landlord and of its hostel, set anew before every test and written as
     * owner_id and hostel_id into each seeded record. They are typed Any? because they are read
     * out of untyped records.
     */
    private var owner: Any? = null
    private var hostel: Any? = null
    /**
     * The current day in ISO form with a fixed time, used as date_action so that seeded records
     * fall on the month page the lists are asserted to open on.
     */
    private val today = LocalDate.now().toString() + " 09:00:00"

    @Before
    fun seed() {
        Programs.begin()
        // EventBus.getDefault() is one instance for the whole process, so sticky events posted in
        // an earlier test would otherwise reach screens opened in this one.
        EventBus.getDefault().removeAllStickyEvents()
        // Signs in account 1 and keeps its user id. The !! fails the setup at once if the sign-in
        // yields no user.
        owner = Programs.signedIn(1).user!!.id
        // One hostel owned by that landlord, with its id read from the record Backend.add returns.
        // Forms that require a hostel pick it by this name.
        hostel = Backend.add("hostel", mapOf("name" to "Nha A", "owner_id" to owner))["id"]
    }

    /**
     * Starts at the splash screen and expects it to reach an activity showing HomeFragment, which
     * menu looks up.
     */
    private fun home(): AppCompatActivity = Programs.start(SplashActivity::class.java) as AppCompatActivity

    /** The drawer's item of that key, as its tap runs it. */
    private fun menu(main: AppCompatActivity, key: String) {
        // Calls the home's drawer listener directly with an item key such as "incomes" or
        // "setting-expense", so no drawer animation or scrolling is involved. settle then lets the
        // opened screen load.
        MenuItemClickListener(main.shown(HomeFragment::class.java)).onClick(key)
        Programs.settle()
    }

    /** The month page shown by a list of months (receipts or expenses). */
    private fun page(list: Fragment): View {
        val pager = list.requireView().findViewById<ViewPager>(R.id.view_pager)!!
        // instantiateItem at currentItem yields the fragment of the visible month, whose view
        // holds the rows, the month total and the add button. Callers call page again after each
        // change instead of keeping an old view.
        return (pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment).requireView()
    }

    /** Pulls a month page down, as the user refreshes it. */
    private fun pull(page: View) {
        val layout = page.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh_layout)!!
        // SwipeRefreshLayout has a setter for its refresh listener but no getter, so the private
        // mListener field is read by reflection. getDeclaredField throws if the class has no field
        // of that name.
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        listener.isAccessible = true
        (listener.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Calling onRefresh runs the page's own reload as a pull gesture would. settle lets the
        // reload finish before the caller reads the page.
        Programs.settle()
    }

    @Test
    fun theMonthsReceiptsShowWithTheirTotalAndANewOneIsSaved() {
        // Two receipts of this month, 500000 and 200000, so the month total expected below is
        // 700000, shown as "700.000 đ".
        for ((name, amount) in listOf("Thu tien dien" to 500000, "Thu tien nuoc" to 200000))
            Backend.add("collect", mapOf("name" to name, "amount" to amount, "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        // A receipt category for the form to pick. Until it is picked, the save is refused, as
        // checked below.
        Backend.add("type-collect", mapOf("name" to "Dien nuoc", "owner_id" to owner))
        val main = home()
        menu(main, "incomes")
        val list = main.shown(ListReceiptFragment::class.java)
        val shown = Programs.texts(page(list))
        // The row amounts and their sum must all be visible. The shown texts go into the failure
        // message.
        assertTrue(shown.toString(), shown.containsAll(listOf("500.000 đ", "200.000 đ", "700.000 đ")))
        tap(page(list), R.id.btn_add)
        val form = main.shown(CreateReceiptFragment::class.java).requireView()
        form.findViewById<EditText>(R.id.edt_money)!!.setText("300000")
        form.findViewById<EditText>(R.id.edt_info)!!.setText("Thu tien rac")
        form.findViewById<EditText>(R.id.edt_payer)!!.setText("Tran Van An")
        // Picks the named gallery image by tapping the first row of the form's image list, which
        // is where the picker opens.
        Programs.pickInGallery(main, "phieu-thu.jpg") { Programs.row(form.findViewById(R.id.rcv_image)!!, 0).performClick() }
        // Chooses the cash method, saved below as payment_method 1.
        tap(form, "Tiền mặt")
        tap(form, R.id.btn_save)
        // The hostel is also still empty at this point, yet the toast names the category, so the
        // category is checked before the hostel.
        assertEquals("Vui lòng chọn loại phiếu thu", ShadowToast.getTextOfLatestToast())
        tap(form, R.id.txt_type)
        tap(root(main.shown(SelectFragment::class.java)), "Dien nuoc")
        tap(form, R.id.btn_save)
        // With a category but no hostel, the second save is refused with the hostel toast.
        assertEquals("Vui lòng chọn nhà trọ", ShadowToast.getTextOfLatestToast())
        tap(form, R.id.txt_hostel)
        tap(root(main.shown(SelectHostelFragment::class.java)), "Nha A")
        tap(form, R.id.btn_save)
        // Only now does the save go through. It shows a result dialog, which is closed before the
        // list is read.
        tap(Taps.dialog(), R.id.btn_close)
        // The new receipt is the last collect record, after the two seeded ones.
        val saved = Backend.records("collect").last()
        assertEquals(listOf("Thu tien rac", "1"), listOf(saved["name"], saved["payment_method"].toString()))  // 1: cash
        // The month total grows to 700000 + 300000 = 1000000, "1.000.000 đ", without a pull.
        assertTrue(Programs.texts(page(list)).containsAll(listOf("1.000.000 đ", "Dien nuoc")))  // its row shows its category
        tap(page(list).findViewById(R.id.rcv)!!, "300.000 đ")  // its detail shows its photo
        // The detail's first image row must load the picked photo from Backend's file path, which
        // ties the gallery pick to the saved record.
        val photo = Programs.row(root(main.shown(DetailReceiptFragment::class.java)).findViewById(R.id.rvImage)!!, 0)
        assertEquals(Backend.url() + "/files/1/phieu-thu.jpg", Programs.loaded(photo.findViewById(R.id.img)!!))
    }

    /** J74 and J78: a receipt category and an expense category added from the settings, a nameless one refused, the new one deleted. */
    @Test
    fun categoriesAreAddedAndANamelessOneIsRefused() {
        val main = home()
        // Each entry is a four-element List<Any> destructured by component1 to component4, so the
        // key, both fragment classes and the record name need the casts below.
        for ((key, list, add, coll) in listOf(
            listOf("setting-income", ListReceiptTypeFragment::class.java, AddReceiptTypeFragment::class.java, "type-collect"),
            listOf("setting-expense", ListPaymentTypeFragment::class.java, AddPaymentTypeFragment::class.java, "type-spend"))) {
            menu(main, key as String)
            @Suppress("UNCHECKED_CAST")
            val screen = main.shown(list as Class<Fragment>).requireView()
            tap(screen, R.id.btn_add)
            @Suppress("UNCHECKED_CAST")
            val sheet = root(main.shown(add as Class<Fragment>))
            // Saving with the name still empty must create no record.
            tap(sheet, R.id.btn_save)
            assertTrue(Backend.records(coll as String).isEmpty())
            sheet.findViewById<EditText>(R.id.edt_name)!!.setText("Tien rac")
            tap(sheet, R.id.btn_save)
            // single() also checks that exactly one record exists, so the refused save left
            // nothing behind.
            assertEquals("Tien rac", Backend.records(coll).single()["name"])
            assertTrue(Programs.texts(screen).contains("Tien rac"))
            assertTrue(screen.findViewById<View>(R.id.btn_menu)!!.isShown)  // the landlord's own category has its menu
            tap(screen, R.id.btn_menu)
            // Deleting goes through the row's menu sheet and then a confirm dialog. The records
            // must be empty afterwards.
            tap(root(main.shown(MenuFragment::class.java)), "Xóa")
            tap(Taps.dialog(), R.id.btn_ok)
            assertTrue(Backend.records(coll).isEmpty())
            // Returns to the home before the next pass, because menu looks up HomeFragment as the
            // shown fragment.
            main.onBackPressed()
            Programs.settle(1)
        }
    }

    /** J75/J76: the month's expenses show by day with their total, and a new one is saved and counted in it. */
    @Test
    @Config(qualifiers = "w393dp-h851dp")  // a phone: the form's save button lies below the screen
    fun theMonthsExpensesShowWithTheirTotalAndANewOneIsSaved() {
        // Two expenses of this month, 400000 and 100000, so the month total is 500000, "500.000
        // đ".
        for ((name, amount) in listOf("Sua dien" to 400000, "Mua bong den" to 100000))
            Backend.add("spend", mapOf("name" to name, "amount" to amount, "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        val main = home()
        menu(main, "expenses")
        val list = main.shown(ListPaymentFragment::class.java)
        val shown = Programs.texts(page(list))
        assertTrue(shown.toString(), shown.containsAll(listOf("400.000 đ", "100.000 đ", "500.000 đ")))
        // The expense category is added only after the list has loaded. The form's picker must
        // still offer it.
        Backend.add("type-spend", mapOf("name" to "Sua chua", "owner_id" to owner))
        tap(page(list), R.id.btn_add)
        val form = main.shown(CreatePaymentFragment::class.java).requireView()
        form.findViewById<EditText>(R.id.edt_money)!!.setText("300000")
        form.findViewById<EditText>(R.id.edt_info)!!.setText("Thay ong nuoc")
        form.findViewById<EditText>(R.id.edt_receiver)!!.setText("Tran Van An")
        Programs.pickInGallery(main, "phieu-chi.jpg") { Programs.row(form.findViewById(R.id.rcv_image)!!, 0).performClick() }
        form.findViewById<android.widget.TextView>(R.id.txt_date)!!.text =  // as its date picker writes it
            LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        Programs.reach(main, form.findViewById(R.id.btn_save)!!)
        // The first save, with no category, is refused with the expense form's own category toast.
        assertEquals("Vui lòng chọn loại thu", ShadowToast.getTextOfLatestToast())
        tap(form, R.id.txt_type)
        tap(root(main.shown(SelectFragment::class.java)), "Sua chua")
        // With the category chosen, the save succeeds even though this form never picks a hostel.
        Programs.reach(main, form.findViewById(R.id.btn_save)!!)
        tap(Taps.dialog(), R.id.btn_close)
        assertEquals("Thay ong nuoc", Backend.records("spend").last()["name"])
        // The total becomes 500000 + 300000 = 800000, "800.000 đ", on the page looked up afresh.
        assertTrue(Programs.texts(page(list)).containsAll(listOf("800.000 đ", "Sua chua")))  // its row shows its category
        tap(page(list).findViewById(R.id.rcv)!!, "300.000 đ")  // its detail shows its photo
        val photo = Programs.row(root(main.shown(DetailPaymentFragment::class.java)).findViewById(R.id.rvImage)!!, 0)
        assertEquals(Backend.url() + "/files/1/phieu-chi.jpg", Programs.loaded(photo.findViewById(R.id.img)!!))
    }

    /** Opens the list item showing [text] on the month page, prints it (as far as the printer picker) and deletes it. */
    private fun printAndDelete(main: AppCompatActivity, list: Fragment, detail: Class<out Fragment>, text: String, vararg labels: Pair<Int, Int>): List<String> {
        // Taps the first view showing text on the month page. Callers pass an amount that differs
        // from the month total, so the tap lands on a row.
        tap(page(list), text)
        val sheet = root(main.shown(detail))
        // The detail's texts are captured before the delete, so the caller can check them after
        // the record is gone.
        val shown = Programs.texts(sheet)
        Programs.labelsBeside(sheet, *labels)
        tap(sheet, R.id.ivPrint)
        // Pressing print starts an activity for a result. The first one is either the request to
        // turn Bluetooth on or the printer picker itself.
        var asked = shadowOf(main).nextStartedActivityForResult
        if (asked.intent.action == BluetoothAdapter.ACTION_REQUEST_ENABLE) {  // Bluetooth off: asked on first
            // Answers the Bluetooth request with RESULT_OK. After that the app starts the picker,
            // which is taken as the next request.
            shadowOf(main).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null)
            asked = shadowOf(main).nextStartedActivityForResult
        }
        // The flow is followed only up to the picker. No printer is chosen and nothing is printed.
        assertEquals(DeviceListActivity::class.java.name, asked.intent.component!!.className)
        tap(sheet, R.id.btn_delete)
        tap(Taps.dialog(), R.id.btn_ok)
        return shown
    }

    /** J73: a receipt's detail from the month list, printed as far as the printer picker, deleted. */
    @Test
    fun aReceiptsDetailShowsPrintsAndDeletes() {
        // The category id is stored on each receipt as type_collect_id, so the detail can name the
        // category.
        val type = Backend.add("type-collect", mapOf("name" to "Dien nuoc", "owner_id" to owner))["id"]
        for ((name, amount) in listOf("Thu tien dien" to 500000, "Thu tien nuoc" to 200000))
            Backend.add("collect", mapOf("name" to name, "amount" to amount, "type_collect_id" to type, "payer" to "Tran Van An",
                "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        val main = home()
        menu(main, "incomes")
        val list = main.shown(ListReceiptFragment::class.java)
        // Opens the 500000 row. The month total is 700000, so the amount text belongs to the row
        // alone.
        val shown = printAndDelete(main, list, DetailReceiptFragment::class.java, "500.000 đ",
            R.id.tvHouse to R.id.txt_hostel, R.id.tvDateCollect to R.id.txt_date, R.id.tvCollectType to R.id.txt_payment_method)
        assertTrue(shown.toString(), shown.containsAll(listOf("Dien nuoc", "500.000 đ", "Thu tien dien", "Nha A", "Tran Van An")))
        assertEquals(listOf("Thu tien nuoc"), Backend.records("collect").map { it["name"] })
        // The total falls to 200000, so "500.000 đ" is gone from the page entirely.
        assertTrue(!Programs.texts(page(list)).contains("500.000 đ"))
    }

    /** J73: a receipt a staff recorded on the form names its receiver, the staff, in the landlord's detail. */
    @Test
    fun aReceiptRecordedByAStaffNamesItsReceiver() {
        Backend.add("type-collect", mapOf("name" to "Dien nuoc", "owner_id" to owner))
        // Signs in as account 6, a staff of this landlord (owner_id) with a permission list. This
        // replaces the landlord's session from the setup.
        Programs.signedIn(6, fields = mapOf("owner_id" to owner, "name" to "Nhan vien Nam", "permissions" to listOf("add-spend")))
        val staff = home()
        menu(staff, "incomes")
        tap(page(staff.shown(ListReceiptFragment::class.java)), R.id.btn_add)
        val form = staff.shown(CreateReceiptFragment::class.java).requireView()
        form.findViewById<EditText>(R.id.edt_money)!!.setText("300000")
        form.findViewById<EditText>(R.id.edt_info)!!.setText("Thu tien rac")
        form.findViewById<EditText>(R.id.edt_payer)!!.setText("Tran Van An")
        tap(form, R.id.txt_type)
        tap(root(staff.shown(SelectFragment::class.java)), "Dien nuoc")
        tap(form, R.id.txt_hostel)
        tap(root(staff.shown(SelectHostelFragment::class.java)), "Nha A")
        tap(form, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        // Signs the landlord back in and starts a fresh home, so the detail is read from the
        // landlord's side.
        Programs.signedIn(1)
        val main = home()
        menu(main, "incomes")
        tap(page(main.shown(ListReceiptFragment::class.java)).findViewById(R.id.rcv)!!, "300.000 đ")
        val shown = Programs.texts(root(main.shown(DetailReceiptFragment::class.java)))
        // The detail shows the receiver label with the staff's name as its value.
        assertTrue(shown.toString(), shown.containsAll(listOf("Người nhận", "Nhan vien Nam")))
    }

    /** J72 edit: a receipt's detail → edit, a new amount and content saved to the record and shown in the month list. */
    @Test
    fun aReceiptIsEditedFromItsDetail() {
        val type = Backend.add("type-collect", mapOf("name" to "Dien nuoc", "owner_id" to owner))["id"]
        Backend.add("collect", mapOf("name" to "Thu tien dien", "amount" to 500000, "type_collect_id" to type,
            "payer" to "Tran Van An", "payment_method" to 1, "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        val main = home()
        menu(main, "incomes")
        val list = main.shown(ListReceiptFragment::class.java)
        tap(page(list).findViewById(R.id.rcv)!!, "500.000 đ")  // the row, not the month total above the list
        tap(root(main.shown(DetailReceiptFragment::class.java)), R.id.btn_update)
        val form = main.shown(CreateReceiptFragment::class.java).requireView()
        // The edit form opens filled from the record with its content and its category name.
        assertEquals(listOf("Thu tien dien", "Dien nuoc"), listOf(R.id.edt_info, R.id.txt_type).map { form.findViewById<android.widget.TextView>(it)!!.text.toString() })
        form.findViewById<EditText>(R.id.edt_money)!!.setText("650000")
        form.findViewById<EditText>(R.id.edt_info)!!.setText("Thu tien dien thang 5")
        // Only the amount and the content change. The payment method and the payer stay as loaded.
        tap(form, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        val saved = Backend.records("collect").single()
        // The saved record keeps payment_method 1 and its payer. Values are compared as strings,
        // so the stored type does not matter.
        assertEquals(listOf("Thu tien dien thang 5", "650000", "1", "Tran Van An"),
            listOf(saved["name"], saved["amount"], saved["payment_method"], saved["payer"]).map { it.toString() })
        pull(page(list))  // the edit leaves the month as it was until pulled again
        val shown = Programs.texts(page(list))
        // With one receipt, the month total equals its amount. After the pull, both the row and
        // the total read "650.000 đ" and no "500.000 đ" remains.
        assertTrue(shown.toString(), shown.contains("650.000 đ") && !shown.contains("500.000 đ"))
    }

    /** J76 edit: an expense's detail → edit (its own form, with its monthly repeat), a new amount and a weekly repeat saved. */
    @Test
    fun anExpenseIsEditedFromItsDetailWithARepeat() {
        val type = Backend.add("type-spend", mapOf("name" to "Sua chua", "owner_id" to owner))["id"]
        // Stored with a repeat: is_allow_cycle 1, repeat_every 3 and cycles 6. The form must show
        // these when it opens.
        Backend.add("spend", mapOf("name" to "Sua dien", "amount" to 400000, "type_purpose" to type,
            "receiver" to "Tran Van An", "is_allow_cycle" to 1, "repeat_every" to 3, "cycles" to 6, "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        val main = home()
        menu(main, "expenses")
        val list = main.shown(ListPaymentFragment::class.java)
        // The row is tapped by its category name, because with one expense the amount also appears
        // as the month total.
        tap(page(list), "Sua chua")
        tap(root(main.shown(DetailPaymentFragment::class.java)), R.id.btn_update)
        val form = main.shown(CreatePaymentFragment::class.java).requireView()
        // In this form, repeat_every 3 shows as the monthly option "1 Tháng", and cycles 6 fills
        // the count field.
        assertEquals(listOf("1 Tháng", "6"), listOf(R.id.tvRepeat, R.id.edtNumberDate).map { form.findViewById<android.widget.TextView>(it)!!.text.toString() })  // the stored repeat
        form.findViewById<EditText>(R.id.edt_money)!!.setText("450000")
        tap(form, R.id.tvRepeat)
        // The weekly option, saved below as repeat_every 1.
        tap(root(main.shown(SelectFragment::class.java)), "1 Tuần")
        form.findViewById<EditText>(R.id.edtNumberDate)!!.setText("3")
        tap(form, R.id.btn_save)
        tap(Taps.dialog(), R.id.btn_close)
        val saved = Backend.records("spend").single()
        assertEquals(listOf("450000", "Sua dien", "1", "3"),
            listOf(saved["amount"], saved["name"], saved["repeat_every"], saved["cycles"]).map { it.toString() })
        // Unlike the receipt edit, the expense list shows the new amount without a pull.
        assertTrue(Programs.texts(page(main.shown(ListPaymentFragment::class.java))).contains("450.000 đ"))
    }

    /** J77: an expense's detail from the month list, printed as far as the printer picker, deleted. */
    @Test
    fun anExpensesDetailShowsPrintsAndDeletes() {
        val type = Backend.add("type-spend", mapOf("name" to "Sua chua", "owner_id" to owner))["id"]
        for ((name, amount) in listOf("Sua dien" to 400000, "Mua bong den" to 100000))
            Backend.add("spend", mapOf("name" to name, "amount" to amount, "type_purpose" to type, "receiver" to "Tran Van An",
                "hostel_id" to hostel, "owner_id" to owner, "date_action" to today))
        // Bluetooth is on, so printAndDelete skips the enable request and the first started
        // activity must be the printer picker.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val main = home()
        menu(main, "expenses")
        val list = main.shown(ListPaymentFragment::class.java)
        // Opens the 400000 row. The month total is 500000, so the amount text belongs to the row
        // alone.
        val shown = printAndDelete(main, list, DetailPaymentFragment::class.java, "400.000 đ",
            R.id.tvHouse to R.id.txt_hostel, R.id.tvReceiver to R.id.txt_receiver, R.id.tvDate to R.id.txt_date, R.id.tvPay to R.id.txt_payment_method)
        assertTrue(shown.toString(), shown.containsAll(listOf("Sua chua", "400.000 đ", "Sua dien", "Nha A", "Tran Van An")))
        assertEquals(listOf("Mua bong den"), Backend.records("spend").map { it["name"] })
        // Only the 100000 expense remains and the total falls to 100000, so "400.000 đ" is gone
        // from the page.
        assertTrue(!Programs.texts(page(list)).contains("400.000 đ"))
    }
}

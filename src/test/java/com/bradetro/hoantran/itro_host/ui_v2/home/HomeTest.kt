/*
 * Screen holds view lookups shared by the home tests in this package. find searches depth-first
 * for a text, tap climbs from the match to a clickable ancestor, top reads the last fragment,
 * frame draws one frame and advances the main looper by 50 ms, and started reads the last intent
 * the application started. HomeTest drives the landlord's home from the splash screen: cards and
 * statistics, the drawer, package limits, switching to the room finder, the QR code from login,
 * and the help and share links. Its menu helper opens the drawer frame by frame, scrolls to a
 * section and taps rows with real touch events through touch.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.Programs
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.backend.Backend
import com.bradetro.hoantran.itro_host.ui_find_room.MainFindRoomActivity
import com.bradetro.hoantran.itro_host.ui_v2.extendSoftware.ExtendSoftWareActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.main.MainActivity
import com.bradetro.hoantran.itro_host.ui_v2.profile.ProfileFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Finding and tapping what a screen shows, for the main-screen tests. */
internal object Screen {
    /** The view showing [text] in [v] (shown or in a closed drawer). */
    fun find(v: View, text: String): View? = when {
        // A GONE view and everything under it is skipped. INVISIBLE views are still searched,
        // which is how text in a closed drawer is found.
        v.visibility == View.GONE -> null
        v is TextView && v.text.toString() == text -> v
        // Children are searched in order, depth first, and the first match wins. With two views of
        // the same text, the one earlier in the tree is returned.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the nearest clickable view around [text], then lets the screen settle. */
    fun tap(root: View, text: String, seconds: Long = 2) {
        var v: View? = find(root, text) ?: error("no \"$text\" in ${Programs.texts(root)}")
        // Climbs to the first ancestor with a click listener, often a row layout around the label.
        // If none has one, v ends null and the !! below throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        // Waits two seconds by default, so the screen the click opens has loaded before the caller
        // looks at it.
        Programs.settle(seconds)
    }

    /** The texts of the screen fragment opened last over [activity]'s content. */
    fun top(activity: Activity): List<String> =
        Programs.texts((activity as FragmentActivity).supportFragmentManager.fragments.last().requireView())

    /** Draws one frame of [activity]'s screen, 50 ms after the last, as the display does. */
    fun frame(activity: Activity) {
        val root = activity.window.decorView
        // Bitmap.createBitmap throws on a zero width or height, so an unmeasured window still gets
        // a 1×1 canvas.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        // Advancing the main looper by 50 ms runs the animation and layout steps due in that time.
        // Repeated calls step an animation forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** What the program asked the system to start last. */
    fun started(): Intent? = shadowOf(Programs.app).nextStartedActivity
}

/** J11, J15, J16, J17, J18: the landlord's home, its drawer menu and tiles, from the stored account's start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun begin() = Programs.begin()

    /**
     * Fails unless the splash screen ends on MainActivity, which needs a landlord signed in by the
     * test beforehand.
     */
    private fun home(): Activity = Programs.start(SplashActivity::class.java).also { assertEquals(MainActivity::class.java, it.javaClass) }

    /** Taps [v] as a finger does: a press and a release at its centre, sent through the DrawerLayout from the window. */
    private fun touch(main: Activity, v: View) {
        // Two frames first, so v has its final position when its coordinates are read.
        repeat(2) { Screen.frame(main) }  // laid out where the finger lands
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up share one timestamp and the same point at v's centre (left + width/2,
            // top + height/2). Dispatching from the decor view lets DrawerLayout and any scrolling
            // parent see the events as they would a finger's.
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        Programs.settle(1)
    }

    /** Opens the drawer from the home's menu button and taps [item] of [section] (or the section itself). */
    private fun menu(main: Activity, section: String, item: String? = null) {
        main.findViewById<View>(R.id.btn_menu)!!.performClick()
        repeat(20) { Screen.frame(main) }  // the drawer slides in as frames are drawn
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerVisible(android.view.Gravity.LEFT))
        val rows = main.findViewById<RecyclerView>(R.id.rcv_menu)!!
        rows.scrollToPosition((rows.adapter as MenuSectionAdapter).list.indexOfFirst { it.sectionTitle == section })
        Screen.frame(main)
        // Finds the section row among the attached children by its title. first() throws if that
        // row is not attached.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txt_name)!!.text == section }
        // Each section row holds its own nested RecyclerView of items, under the same id as the
        // outer list.
        val items = row.findViewById<RecyclerView>(R.id.rcv_menu)!!
        if (item == null || items.visibility != View.VISIBLE) touch(main, row)  // a section opens its items
        // With no item, touching the section row is the whole action.
        if (item == null) return
        val v = Screen.find(items, item) ?: error("no \"$item\" in ${Programs.texts(items)}")
        Screen.frame(main)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // end is the bottom edge of the drawer's list in window coordinates.
        val end = IntArray(2).also { rows.getLocationInWindow(it) }[1] + rows.height
        // For example, an item whose bottom is at 900 with the list ending at 850 scrolls the list
        // by 50. An item already inside scrolls by 0.
        rows.scrollBy(0, maxOf(0, at[1] + v.height - end))  // the finger scrolls it into the drawer's reach first
        touch(main, v)
    }

    /** The stored account's package, as the login would have stored it, ending on [end]. */
    private fun packageEnds(phone: String, end: String, id: Int = 2) {
        // Sets the end date and package id on the Backend account with that phone.
        Backend.setPackage(phone, end, id)
        val data = PrefUtil.getDataUser(Programs.app)!!
        // Replaces the stored user with that account record, converted through JSON into the
        // stored user's own class. The home then reads the new package as if a login had saved it.
        data.user = Gson().run { fromJson(toJson(Backend.records("account").last { it["phone"] == phone }), data.user!!.javaClass) }
        PrefUtil.saveDataUser(data, Programs.app)
    }

    @Test
    fun theLandlordsHomeShowsItsStatisticsSetupStepUnreadNotificationsAndBlog() {
        // The display name is checked below in the drawer header.
        val me = Programs.signedIn(1, fields = mapOf("name" to "Chủ nhà An")).user!!.id
        // Hostel "Nhà A" gets one room and "Nhà B" none, which brings up the setup step checked
        // below.
        Backend.add("room", mapOf("name" to "P101", "hostel_id" to Backend.add("hostel", mapOf("name" to "Nhà A", "owner_id" to me))["id"], "owner_id" to me))
        Backend.add("hostel", mapOf("name" to "Nhà B", "owner_id" to me))  // no room yet
        // two invoices still owe 1.500.000; two running contracts end within 30 days (not the one in 60 days nor the liquidated one)
        listOf(1000000, 500000).forEach { Backend.add("money-info", mapOf("amount" to it, "remain" to it, "owner_id" to me)) }
        for ((days, status) in listOf(10L to 0, 20L to 0, 60L to 0, 5L to 2)) Backend.add("contract", mapOf("status" to status, "owner_id" to me,
            "end_date" to LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))))
        // Two of the three notifications are unread (is_read 0).
        listOf(0, 0, 1).forEach { Backend.add("notification", mapOf("title" to "Tin", "is_read" to it, "owner_id" to me)) }
        Backend.add("blog", mapOf("title" to "Mẹo quản lý nhà trọ"))
        Backend.add("blog", mapOf("title" to "Cách tính tiền điện"))

        val main = home()
        val shown = Programs.texts(main.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Tổng số tiền khách thuê chưa thanh toán cho bạn là: 1.500.000 đ",
            "Số hợp đồng sắp hết hạn trong 30 ngày là: 2", "Bạn có nhà chưa tạo phòng nào", "2",
            "Mẹo quản lý nhà trọ", "Cách tính tiền điện", "Nhà", "Phòng", "Lịch xem nhà")))
        assertFalse(shown.contains("Gia hạn ngay"))  // the package ends in 2099: no renewal card
        main.findViewById<View>(R.id.btn_menu)!!.performClick()
        repeat(20) { Screen.frame(main) }
        // The header must show exactly the name followed by the role label.
        assertEquals(listOf("Chủ nhà An", "Chủ nhà"), Programs.texts(main.findViewById(R.id.btn_profile)!!))
        touch(main, main.findViewById(R.id.btn_profile)!!)  // a finger on the drawer's header opens the profile
        assertTrue((main as FragmentActivity).supportFragmentManager.fragments.last() is ProfileFragment)
    }

    @Test
    fun theRenewalCardShowsWithin30DaysOfThePackagesEndAndOpensTheRenewal() {
        // The end date is 10 days away, inside the 30-day window, and in the dd/MM/yyyy form the
        // reminder text repeats.
        val end = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        // Uses packageEnds' default package id 2.
        packageEnds(Programs.signedIn(1).user!!.phone!!, end)
        val main = home()
        assertTrue(Programs.texts(main.window.decorView).containsAll(listOf("Nhắc nhở", "Gói Package 2 sẽ hết hạn ngày $end", "Gia hạn ngay")))
        main.findViewById<View>(R.id.view_remind)!!.performClick()
        // The renewal opens as a new activity, identified by the component of the next started
        // intent.
        assertEquals(ExtendSoftWareActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBasicPackageKeepsAssetsAndStaffClosed() {
        Programs.signedIn(1, fields = mapOf("package" to mapOf("id" to 1, "name" to "Cơ bản")))
        // The end date is far off, so only the basic package, not its expiry, can close the
        // features.
        packageEnds(Programs.app.let { PrefUtil.getDataUser(it)!!.user!!.phone!! }, "31/12/2099", id = 1)
        val main = home()
        // Fragment count before the taps. Neither refused item may add a fragment.
        val before = (main as FragmentActivity).supportFragmentManager.fragments.size
        menu(main, "Tài sản", "Kho")
        assertEquals("Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", ShadowToast.getTextOfLatestToast())
        // Clears the recorded toasts, so the next assertion sees the second refusal and not the
        // first.
        ShadowToast.reset()
        menu(main, "Nhân viên", "Danh sách nhân viên")
        assertEquals("Bạn đang sử dụng gói cơ bản nên không thể sử dụng tính năng này!", ShadowToast.getTextOfLatestToast())
        assertEquals(before, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun theFindRoomCardSwitchesToFindingRoomsAndTheAccountMenuBackToManaging() {
        Programs.signedIn(1)
        val main = home()
        main.findViewById<View>(R.id.btn_find_room)!!.performClick()
        val find = Programs.follow(main)
        assertEquals(MainFindRoomActivity::class.java, find.javaClass)
        // Selects the account tab by its item id, as a tap on it would.
        find.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_account
        Programs.settle(2)
        Screen.tap(find.window.decorView, "Quản lý nhà trọ")
        assertEquals(MainActivity::class.java, Programs.follow(find).javaClass)
    }

    @Test
    fun myQrCodeShowsTheCodeTheQrServiceGaveAtLogin() {
        // Marks the app as opened before, so the splash screen shows the login form used below.
        PrefUtil.saveBoolean(Programs.app, "firstTime", false)
        // A role 1 account whose package ends far off, so the login reaches the landlord home.
        Backend.addAccount("0912345678", "secret1", 1)
        Backend.setPackage("0912345678", "31/12/2099")
        val login = Programs.start(SplashActivity::class.java)
        login.findViewById<EditText>(R.id.edt_user)!!.setText("0912345678")
        login.findViewById<EditText>(R.id.edt_password)!!.setText("secret1")
        login.findViewById<Button>(R.id.btn_login)!!.performClick()
        val main = Programs.follow(login)
        main.findViewById<View>(R.id.ivqr)!!.performClick()
        Programs.settle(1)
        val qr = ((main as FragmentActivity).supportFragmentManager.fragments.last() as MyQrcodeFragment).requireView()
        // The image must hold a BitmapDrawable, or the cast fails.
        val bitmap = (qr.findViewById<ImageView>(R.id.image)!!.drawable as BitmapDrawable).bitmap
        assertEquals("{\"name\":\"QR-0912345678\"}", decode(bitmap))
    }

    private fun decode(b: Bitmap): String {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        val pixels = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // HybridBinarizer turns luminance into black and white. QRCodeReader throws when it finds
        // no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, pixels)))).text
    }

    @Test
    fun helpOpensTheSupportContactsAndTheDrawerDialsTheHotline() {
        Programs.signedIn(1)
        val main = home()
        Screen.tap(main.window.decorView, "Hỗ trợ")
        val help = Programs.follow(main)
        assertEquals(HelpActivity::class.java, help.javaClass)
        // The hotline is matched inside a longer text.
        assertTrue(Programs.texts(help.window.decorView).any { it.contains("Hotline: 0900000000") })
        help.findViewById<View>(R.id.tvResgisterHelp)!!.performClick()
        assertEquals(RegisterHelpActivity::class.java, Programs.follow(help).javaClass)

        // The same main activity is then used for the drawer's call item.
        menu(main, "Hỗ trợ", "Gọi hotline")
        val dial = Screen.started()!!
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL to "tel:0900000000", dial.action to dial.dataString)
    }

    @Test
    fun theDrawerSharesTheAppAndOpensTheTermsAndPrivacyPages() {
        // Registers an activity that handles VIEW intents for http and https links, so the web
        // links the app opens have an activity to resolve to.
        shadowOf(Programs.app.packageManager).run {  // a browser on the device
            val browser = ComponentName("org.browser", "org.browser.Main")
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https") })
        }
        Programs.signedIn(1)
        val main = home()
        // With no item given, only the section row is touched, and that alone starts the share.
        menu(main, "Chia sẻ ứng dụng")
        Screen.started()!!.run {
            assertEquals(Intent.ACTION_SEND, action)
            assertTrue(getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://rental-app.example/landlord"))
        }
        menu(main, "Hỗ trợ", "Điều khoản sử dụng")
        // Terms and privacy each open as a VIEW intent for their page, read from the application's
        // started intents.
        assertEquals("https://rental-app.example/termofuse", Screen.started()!!.dataString)
        menu(main, "Hỗ trợ", "Chính sách bảo mật")
        assertEquals("https://rental-app.example/privacy", Screen.started()!!.dataString)
    }
}

/*
 * Collects app-wide helpers that lean on the global App.instance for context, resources and
 * toasts, so that instance must be set before those helpers run. Other groups cover fragment
 * transactions, span and HTML text, Vietnamese money and duration text, QuickBlox user calls and
 * call-timer settings read from default SharedPreferences. The two month-picker dialogs share the
 * private mStartDate: startPickerDialog writes the accepted start month and endPickerDialog reads
 * it to check the end month. Localized strings come from getLanguageValue, which picks the vi or
 * en entry for a key.
 */
@file:JvmName("CommonExtsKt")

package com.bradetro.hoantran.itro_host.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.manager.LocaleManager
import com.bradetro.hoantran.itro_host.model.Month
import com.quickblox.core.QBEntityCallback
import com.quickblox.core.request.QBPagedRequestBuilder
import com.quickblox.users.QBUsers
import com.quickblox.users.model.QBUser
import com.quickblox.videochat.webrtc.QBRTCConfig
import com.whiteelephant.monthpicker.MonthPickerDialog

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale

@SuppressLint("CheckResult")
inline fun View.setOnSingleClickListener(clickListener: View.OnClickListener?) {
    // A non-null listener is wrapped in OnSingleClickListener before being set; passing null
    // clears any click listener.
    clickListener?.let {
        setOnClickListener(OnSingleClickListener(it))
    } ?: kotlin.run {
        setOnClickListener(null)
    }
}

fun Fragment.openWebView(url: String) {
    // Builds an ACTION_VIEW intent from the parsed URL; startActivity throws
    // ActivityNotFoundException if no app can handle it.
    val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
    startActivity(browserIntent)
}

fun AppCompatActivity.openWebView(url: String) {
    val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
    startActivity(browserIntent)
}

/**
 * Drops only the plain space character, so tabs and other whitespace remain; for example "090 123
 * 4567" becomes "0901234567".
 */
fun removeSpace(s: String): String {
    var strC = ""
    for (pos in s.indices) {
        if (s[pos] != ' ') strC += s[pos]
    }
    return strC
}

/**
 * Builds a fixed list of seven Month entries, each pairing a string resource label with the
 * integer written beside it, in this order.
 */
fun getListMonth(context: Context): ArrayList<Month> {
    val months: ArrayList<Month> = arrayListOf()
    months.add(Month(context.getString(R.string.label_1_month), 1))
    months.add(Month(context.getString(R.string.label_2_month), 2))
    months.add(Month(context.getString(R.string.label_3_month), 3))
    months.add(Month(context.getString(R.string.label_4_month), 4))
    months.add(Month(context.getString(R.string.label_5_month), 9))
    months.add(Month(context.getString(R.string.label_6_month), 6))
    months.add(Month(context.getString(R.string.label_12_month), 12))
    return months
}

/**
 * Returns true as soon as any one permission reports denied by checkPermission, and false for an
 * empty array.
 */
fun checkPermissions(permissions: Array<String>): Boolean {
    for (per in permissions) {
        if (checkPermission(per)) return true
    }
    return false
}

fun checkPermission(permission: String): Boolean {
    // Compares against PERMISSION_DENIED, so true means the permission is not granted; the !!
    // throws if App.instance is null.
    return ContextCompat.checkSelfPermission(App.instance?.applicationContext!!, permission) == PackageManager.PERMISSION_DENIED
}

fun getString(stringId: Int): String {
    // With a null App.instance the safe call yields null, and toString turns that into the text
    // "null" instead of throwing.
    return App.instance?.getString(stringId).toString()
}

fun getDrawable(drawableId: Int): Drawable {
    // Unlike getString, these resource helpers throw NullPointerException through !! when
    // App.instance is null.
    return App.instance?.resources?.getDrawable(drawableId)!!
}

fun getColor(colorId: Int): Int {
    return App.instance?.resources?.getColor(colorId)!!
}

fun getDimen(dimenId: Int): Int {
    // The dimension in pixels is truncated toward zero by toInt, so 10.7 becomes 10.
    return App.instance?.resources?.getDimension(dimenId)?.toInt()!!
}

/**
 * Converts hours to seconds, then fills the array from the end: seconds mod 60, minutes mod 60,
 * the next value mod 60, then the rest mod 60. For hour = 1.5, 5400 s gives arr = [0, 1, 30, 0],
 * producing "1 giờ 30 phút " with a trailing space; zero parts are left out, and "0" is returned
 * when every part is zero.
 */
fun String.asNumber(hour: Double): String {
    var sec_NumberKeeper = hour * 60.0 * 60.0
    val arr = IntArray(4)

    var arrLength = arr.size
    while (arrLength > 0) {
        --arrLength
        arr[arrLength] = (sec_NumberKeeper % 60).toInt()
        sec_NumberKeeper /= 60.0
    }

    val buffer = StringBuilder()
    if (arr[0] > 0) {
        buffer.append(arr[0]).append(" ngày ")
    }
    if (arr[1] > 0) {
        buffer.append(arr[1]).append(" giờ ")
    }
    if (arr[2] > 0) {
        buffer.append(arr[2]).append(" phút ")
    }
    if (arr[3] > 0) {
        buffer.append(arr[3]).append(" giây ")
    }
    if (buffer.isEmpty()) {
        return "0"
    }
    return buffer.toString()
}

/**
 * Treats the receiver as seconds and divides by 60 before each remainder, so seconds are dropped.
 * For 3900, the steps give minutes 65 → arr[2] = 5, then 1 → arr[1] = 1, then 0 → arr[0] = 0,
 * giving "1 giờ 5 phút"; any value under 60 returns "0".
 */
fun Long.asNumber(): String {
    var sec_NumberKeeper = this
    val arr = IntArray(3)

    var arrLength = arr.size
    while (arrLength > 0) {
        --arrLength
        sec_NumberKeeper /= 60
        arr[arrLength] = (sec_NumberKeeper % 60).toInt()
    }

    val buffer = StringBuilder()
    if (arr[0] > 0) {
        buffer.append(arr[0]).append(" ngày ")
    }
    if (arr[1] > 0) {
        buffer.append(arr[1]).append(" giờ ")
    }
    if (arr[2] > 0) {
        buffer.append(arr[2]).append(" phút")
    }
    if (buffer.isEmpty()) {
        return "0"
    }
    return buffer.toString()
}

/**
 * Runs the subscription work on the IO scheduler and delivers every emission, error and completion
 * on the Android main thread.
 */
fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.observeOnMain(): Flowable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun Long.asMoney(): String {
    // The integer formatter uses Vietnamese grouping, so 1500000 becomes "1.500.000 đ"; the Double
    // overload rounds to a whole number first.
    return NumberFormat.getIntegerInstance(Locale("vi")).format(this) + " đ"
}

fun Double.asMoney(): String {
    return NumberFormat.getIntegerInstance(Locale("vi")).format(this) + " đ"
}

/**
 * Uses the hosting activity's manager, so when the fragment is detached every safe call is skipped
 * and nothing happens. The tag is the fragment's class name: if a fragment with that tag already
 * exists the container content is replaced, otherwise the new one is added on top. Either way the
 * step is pushed on the back stack under the same tag, and any exception is printed and swallowed.
 */
fun Fragment.switchFragment(fragment: Fragment, replace: Int) {
    try {
        var transaction = activity?.supportFragmentManager?.beginTransaction()
        var tag = fragment.javaClass.name
        var fragmentTemp: Fragment? = activity?.supportFragmentManager?.findFragmentByTag(tag)
        if (fragmentTemp == null) {
            transaction?.add(replace, fragment, tag)
        } else {
            transaction?.replace(replace, fragment, tag)
        }
        transaction?.addToBackStack(tag)
        // Allowing state loss lets the commit run after the activity saved its state, at the cost
        // that the change may not survive a restore.
        transaction?.commitAllowingStateLoss()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Replaces the container content without a back-stack entry, so Back does not undo this step.
 */
fun addFragment1(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment, tag: String) {
    fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss()
}

/**
 * Always adds, even if a fragment with the same class-name tag is already present, and records the
 * step on the back stack.
 */
fun Fragment.addFragment(fragment: Fragment, replace: Int) {
    var tag = fragment.javaClass.name
    var transaction = activity?.supportFragmentManager?.beginTransaction()
    transaction?.add(replace, fragment, tag)
    transaction?.setCustomAnimations(
            R.anim.slide_up, // enter
            R.anim.slide_out  // exit
    )
    transaction?.addToBackStack(tag)
    transaction?.commitAllowingStateLoss()
}

fun AppCompatActivity.switchFragment(fragment: Fragment, replace: Int) {
    var tag = fragment.javaClass.name
    var transaction = supportFragmentManager.beginTransaction()
    // Always replaces whatever is in the container, using the class name as tag and back-stack
    // name.
    transaction.replace(replace, fragment, tag)

    transaction.addToBackStack(tag)
    transaction.commitAllowingStateLoss()
}


fun TextView.setPhone(phone: CharSequence, phoneNumber: String) {
    // The length check keeps the span range inside the text, because setSpan throws when the end
    // passes the text length.
    if (phone.length < phoneNumber.length) {
        setText(phone)
    } else {
        val ss = phone.setPhone(phoneNumber)
        setText(ss)
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the number is
        // styled but not clickable.
        movementMethod = LinkMovementMethod.getInstance()
    }
}

fun CharSequence.setPhone(phoneNumber: String): CharSequence {
    val content = this
    val ss = SpannableString(content)

    if (content.isNotEmpty()) {
        if (phoneNumber.isNotEmpty()) {
            var from = 0
            // A match at index 0 or no match at all both leave from at 0, so a number that is not
            // found marks the first phoneNumber.length characters. For "Call 0901234567" the match
            // at 5 gives the range 5 to 15.
            if (content.indexOf(phoneNumber.substring(0), 0, false) > 0) {
                from = content.indexOf(phoneNumber.substring(0), 0, false)
            }
            var to = from + phoneNumber.length
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission.
                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
                    widget.context.startActivity(callIntent)
                }
            }
            ss.setSpan(ForegroundColorSpan(Color.RED), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(UnderlineSpan(), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(clickableSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return ss
}

fun formatMoney(myNumber: Long): String {
    // The pattern uses the default locale's grouping symbol, so 1234567 becomes "1,234,567" in an
    // English locale; zero prints as "0".
    val formatter = DecimalFormat("#,###")
    return formatter.format(myNumber)
}

fun formatMoneyLittle(myNumber: Int): String {
    val formatter = DecimalFormat("#,###")
    return formatter.format(myNumber)
}

/**
 * Reads three integer settings, each with a string-resource default, and pushes them into
 * QBRTCConfig. It should run before calls start for the values to apply, and each value is logged
 * at error level under the tag "hh".
 */
fun configRTCTimers(context: Context) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    val answerTimeInterval = getPreferenceInt(preferences, context,
            R.string.pref_answer_time_interval_key,
            R.string.pref_answer_time_interval_default_value)
    QBRTCConfig.setAnswerTimeInterval(answerTimeInterval.toLong())
    Log.e("hh","answerTimeInterval = $answerTimeInterval")

    val disconnectTimeInterval = getPreferenceInt(preferences, context,
            R.string.pref_disconnect_time_interval_key,
            R.string.pref_disconnect_time_interval_default_value)
    QBRTCConfig.setDisconnectTime(disconnectTimeInterval)
    Log.e("hh","disconnectTimeInterval = $disconnectTimeInterval")

    val dialingTimeInterval = getPreferenceInt(preferences, context,
            R.string.pref_dialing_time_interval_key,
            R.string.pref_dialing_time_interval_default_value)
    QBRTCConfig.setDialingTimeInterval(dialingTimeInterval.toLong())
    Log.e("hh","dialingTimeInterval = $dialingTimeInterval")
}

fun getPreferenceInt(sharedPref: SharedPreferences, context: Context, strResKey: Int,
                     strResDefValue: Int): Int {
    val keyValue = context.getString(strResKey)
    val defValue = context.getString(strResDefValue)

    // The default string is parsed with Integer.valueOf, so a non-numeric default resource throws
    // NumberFormatException; getInt throws ClassCastException if the key holds a non-integer
    // value.
    return sharedPref.getInt(keyValue, Integer.valueOf(defValue))
}

fun shortToast(text: String) {
    show(text, Toast.LENGTH_SHORT)
}

fun longToast(text: String) {
    show(text, Toast.LENGTH_LONG)
}

private fun makeToast(text: String, length: Int): Toast {
    // The toast uses App.instance as its context, so the global application must already exist.
    return Toast.makeText(App.instance, text, length)
}

private fun show(text: String, length: Int) {
    makeToast(text, length).show()
}

fun signUp(newQbUser: QBUser, callback: QBEntityCallback<QBUser>) {
    // All QuickBlox calls below run asynchronously, and results arrive through the given callback.
    QBUsers.signUp(newQbUser).performAsync(callback)
}

fun signInUser(currentQbUser: QBUser, callback: QBEntityCallback<QBUser>) {
    QBUsers.signIn(currentQbUser).performAsync(callback)
}

fun signOut() {
    // No callback is passed, so the outcome of sign-out is not reported.
    QBUsers.signOut().performAsync(null)
}

fun deleteCurrentUser(currentQbUserID: Int, callback: QBEntityCallback<Void>) {
    QBUsers.deleteUser(currentQbUserID).performAsync(callback)
}

fun loadUsersByTag(tag: String, callback: QBEntityCallback<ArrayList<QBUser>>) {
    val pagedRequestBuilder = QBPagedRequestBuilder()
    // Only the first 50 users carrying the single given tag are requested; later pages need
    // another request.
    pagedRequestBuilder.perPage = 50
    val tags = LinkedList<String>()
    tags.add(tag)

    QBUsers.getUsersByTags(tags, pagedRequestBuilder).performAsync(callback)
}

fun loadUsersByPagedRequestBuilder(callback: QBEntityCallback<ArrayList<QBUser>>,
                                   requestBuilder: QBPagedRequestBuilder) {
    QBUsers.getUsers(requestBuilder).performAsync(callback)
}

fun loadUsersByIds(usersIDs: Collection<Int>, callback: QBEntityCallback<ArrayList<QBUser>>) {
    // A null paged builder leaves paging to the library's defaults.
    QBUsers.getUsersByIDs(usersIDs, null).performAsync(callback)
}

inline fun Int.dpToPx(ctx: Context) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), ctx.resources.displayMetrics).toInt()

inline fun Int.pxToDp(ctx: Context) =
        this / (ctx.resources.displayMetrics.densityDpi / 160f)

@SuppressLint("ServiceCast")
fun View.showSoftKeyboard() {
    // The keyboard is requested only when the view actually took focus; an implicit request may be
    // ignored by the input method.
    if (this.requestFocus()) {
        val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Long?.toMoneyFormat(): String {
    return try {
        val nf = NumberFormat.getInstance(Locale("vi", "VN"))
        // A null receiver makes format throw, and the catch then returns the text "null";
        // otherwise grouping follows Vietnamese rules.
        nf.format(this)
    } catch (e: Exception) {
        "$this"
    }
}

fun kotlin.String.asHtml(): Spanned {
    // Android N and later use the flag-based overload with legacy mode; older versions fall back
    // to the single-argument call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
    return Html.fromHtml(this)
}

fun AppCompatActivity.makeStatusBarTransparent() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.apply {
            // The translucent flag is cleared and system bar backgrounds are enabled so that the
            // statusBarColor below takes effect; before Lollipop nothing changes.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(applicationContext,R.color.colorPrimaryDark)
        }
    }
}

/**
 * Holds the last start month accepted by startPickerDialog as "MM/yyyy" text; until one is chosen,
 * endPickerDialog compares against this initial value.
 */
private var mStartDate: String = "01/2019"

/**
 * Returns the start month/year last chosen in the start picker.
 */
fun getMStartDate(): String {
    return mStartDate
}

/**
 * Update if the from date monthAndYear is changed
 */
fun setMStartDate(startDate: String) {
    mStartDate = startDate
}

/**
 * Shows a month picker opened on the current month, with years 1990 to 2100. A choice after the
 * current month shows textError, clears textDate and leaves mStartDate unchanged. The current
 * month or any earlier one is shown in textDate, hides the error and is stored through
 * setMStartDate.
 */
fun Context.startPickerDialog(textError: TextView, textDate: TextView) {
    val calendar: Calendar = Calendar.getInstance()
    val years: Int = calendar.get(Calendar.YEAR)
    var monthAndYearForDate = "${calendar.get(Calendar.MONTH) + 1}/$years"
    val formatterDate = SimpleDateFormat("MM/yyyy")
    // The unpadded "M/yyyy" string still parses with "MM/yyyy" because the parser is lenient about
    // digit count, giving the first day of the current month.
    val dateToDay: Date = formatterDate.parse(monthAndYearForDate)

    MonthPickerDialog.Builder(this,
            MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                val monthAndYear: String = if (selectedMonth < 9) {
                    "0" + (selectedMonth + 1) + "/" + selectedYear
                } else {
                    "${selectedMonth + 1}/$selectedYear"
                }
                val dateAfterChoose: Date = formatterDate.parse(monthAndYear)
                when {
                    dateAfterChoose.after(dateToDay) -> {
                        textError.visibility = View.VISIBLE
                        textDate.text = ""
                    }
                    dateAfterChoose.before(dateToDay) -> {
                        textDate.text = monthAndYear
                        textError.visibility = View.GONE
                        setMStartDate(monthAndYear)
                    }
                    dateAfterChoose == dateToDay -> {
                        textDate.text = monthAndYear
                        textError.visibility = View.GONE
                        setMStartDate(monthAndYear)
                    }
                }
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH]
    )
            .setActivatedMonth(calendar[Calendar.MONTH])
            .setMinYear(1990)
            .setActivatedYear(years)
            .setMaxYear(2100)
            .setMinMonth(Calendar.JANUARY)
            .setTitle("Chọn Tháng Năm")
            .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
            .setOnMonthChangedListener(MonthPickerDialog.OnMonthChangedListener {
                // month changed
            })

            .setOnYearChangedListener(MonthPickerDialog.OnYearChangedListener {
                // year changed
            }).build().show()

}

/**
 * Same picker as startPickerDialog, but the choice is checked against the stored start month
 * instead of today. An end month before the start shows textError and clears textDate; the same or
 * a later month is shown. Nothing is stored, so the result depends on the latest startPickerDialog
 * choice.
 */
fun Context.endPickerDialog(textError: TextView, textDate: TextView) {
    val calendar: Calendar = Calendar.getInstance()
    val years: Int = calendar.get(Calendar.YEAR)
    val formatterDate = SimpleDateFormat("MM/yyyy")
    // showing dialog to select the end month, which must not be before the start month
    MonthPickerDialog.Builder(this,
            MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                val monthAndYear = if (selectedMonth < 9) {
                    "0" + (selectedMonth + 1) + "/" + selectedYear
                } else {
                    "${selectedMonth + 1}/$selectedYear"
                }

                val dateAfterChoose: Date? = formatterDate.parse(monthAndYear)
                // Both strings use the same "MM/yyyy" format, so equal months parse to equal Date
                // values and fall into the last branch.
                val dateFromDay: Date? = formatterDate.parse(getMStartDate())
                when {
                    dateAfterChoose!!.after(dateFromDay) -> {
                        textDate.text = monthAndYear
                        textError.visibility = View.GONE
                    }
                    dateAfterChoose.before(dateFromDay) -> {
                        textError.visibility = View.VISIBLE
                        textDate.text = ""
                    }
                    dateAfterChoose == dateFromDay -> {
                        textDate.text = monthAndYear
                        textError.visibility = View.GONE
                    }
                }
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH]
    )
            .setActivatedMonth(calendar[Calendar.MONTH])
            .setMinYear(1990)
            .setActivatedYear(years)
            .setMaxYear(2100)
            .setMinMonth(Calendar.JANUARY)
            .setTitle("Chọn Tháng Năm")
            .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
            .setOnMonthChangedListener(MonthPickerDialog.OnMonthChangedListener {
                // month changed
            })

            .setOnYearChangedListener(MonthPickerDialog.OnYearChangedListener {
                // year changed
            }).build().show()
}

fun getCurrentLanguage(context: Context): String {

    // Any language other than "en", including an unknown one, is treated as "vi".
    return when (LocaleManager.getLanguage(context)) {
        "vi" -> "vi"
        "en" -> "en"
        else -> "vi"
    }
}

fun getLanguageValue(key: String, defaultValue: String, context: Context): String {
    val currentLanguage =
            getCurrentLanguage(
                    context
            )

    // The entry for key is looked up in the stored language data; a missing key falls back to
    // defaultValue.
    val node = PrefUtil.getKeyLanguage(context).get(key)

    if (node != null) {
        // The element's JSON text keeps its surrounding quotes, so every double quote is stripped,
        // including any inside the text; the default is stripped the same way.
        var value = node.asJsonObject.get(currentLanguage).toString()
        return value.replace("\"", "")
    }
    return defaultValue.replace("\"", "")

}

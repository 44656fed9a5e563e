/*
 * Gathers stateless helpers that screens across the app call: date parsing and arithmetic,
 * date-picker dialogs, keyboard and view utilities, number and money formatting, relative-time
 * text, hashing, random numbers, and bitmap resizing with EXIF orientation correction. Everything
 * sits in one singleton object, and no member keeps changing state between calls. The date-picker
 * overloads form a chain that ends in the Calendar-and-Long versions, where -1 means no bound. The
 * money formatters read the saved user through PrefUtil on every call. The image helpers read a
 * file or content URI, decode it at reduced size, rotate it per its EXIF tag and write JPEG back
 * out.
 */
package com.bradetro.hoantran.itro_host.util

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.DividerItemDecoration

import com.bradetro.hoantran.itro_host.GlobalConst
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.google.gson.Gson

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.sql.Timestamp
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

/**
 * Miscellaneous helper functions used in code
 */
object Toolbox {

    const val TAG = "Toolbox"
    /**
     * Millisecond spans used as getTimeAgo's thresholds; DAY_MILLIS is 86,400,000, which still
     * fits in an Int.
     */
    const val SECOND_MILLIS: Int = 1 * 1000
    const val MINUTE_MILLIS: Int = 60 * SECOND_MILLIS
    const val HOUR_MILLIS: Int = 60 * MINUTE_MILLIS
    const val DAY_MILLIS: Int = 24 * HOUR_MILLIS
    private val DEVICE_UUID: String? = null
    private val defaultGson: Gson? = null

    /**
     * Whole seconds since the epoch, not milliseconds: the millisecond clock is divided by 1000
     * and truncated, matching the seconds unit that getDatefromMillisLong expects.
     */
    val currentMillis: Long
        get() = System.currentTimeMillis() / 1000

    /**
     * Treats the argument as seconds since the epoch and scales it by 1000 into a Date; null in
     * gives null out.
     */
    fun getDatefromMillisLong(millisString: Long?): Date? {
        if (millisString == null) {
            return null
        }
        val stamp = Timestamp(millisString * 1000)
        return Date(stamp.time)
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string with the time first, then day/month/year, keeping a
     * trailing space; text that fails to parse is logged and null is returned. Both formats use
     * the default locale and time zone, so no zone shift happens between parse and format.
     */
    fun parseDateVN(time: String?): String? {
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "HH:mm dd/MM/yyyy "
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var str: String? = null

        try {
            str = outputFormat.format(inputFormat.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Looks up the file-system path behind a media content URI by reading the DATA column of the
     * first result row.
     */
    fun getRealPathFromURI(contentUri: Uri?, context: Context?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val resolver = context?.contentResolver
        val cursor = if (contentUri != null && resolver != null)
            resolver.query(contentUri, proj, null, null, null)
        else
            null
        // A null uri, a null context or a failed query leaves the cursor null, and null is then
        // returned.
        val moved = cursor?.moveToFirst()
        // Only a cursor with at least one row is read, and getColumnIndexOrThrow throws if the
        // provider does not expose the DATA column.
        val res = if (moved == true) cursor!!.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
        cursor?.close()
        return res
    }

    /**
     * Date-only counterpart of parseDateVN: "yyyy-MM-dd" becomes day/month/year with a trailing
     * space, or null when parsing fails.
     */
    fun parseDateVN2(time: String?): String? {
        val inputPattern = "yyyy-MM-dd"
        val outputPattern = "dd/MM/yyyy "
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var str: String? = null

        try {
            str = outputFormat.format(inputFormat.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Accepts the full date-time form but drops the time from the output.
     */
    fun parseDateVNNotime(time: String?): String? {
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "dd/MM/yyyy "
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var str: String? = null

        try {
            str = outputFormat.format(inputFormat.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return str
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Renders the Date built from a seconds value with Date.toString plus a trailing space; a null
     * argument yields the text "null " because Kotlin string templates print null that way.
     */
    fun getDatefromMillis(millisString: Long?): String {
        return "${getDatefromMillisLong(millisString)} "
    }

    /**
     * Month arithmetic through Calendar, so the day is clamped when the target month is shorter,
     * as when the 31st plus one month lands on the last day of the next month; negative values
     * step backwards.
     */
    fun addMonth(start: Date?, added: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = start
        cal.add(Calendar.MONTH, added)

        return cal.time
    }

    /**
     * Uses the application context's input manager with the EditText's window token, so no
     * Activity reference is needed.
     */
    fun hideKeyboard(e: EditText) {
        val imm = App.applicationContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(e.windowToken, 0)
    }

    /**
     * Day arithmetic; going past the end of a month rolls into the next month and year as Calendar
     * does.
     */
    fun addDay(start: Date?, added: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = start
        cal.add(Calendar.DAY_OF_MONTH, added)

        return cal.time
    }

    /**
     * Calendar months are 0-based, so 1 is added to give 1 for January through 12 for December.
     */
    fun getMonth(start: Date?): Int {
        val cal = Calendar.getInstance()
        cal.time = start
        return cal[Calendar.MONTH] + 1
    }

    fun getYear(start: Date?): Int {
        val cal = Calendar.getInstance()
        cal.time = start
        return cal[Calendar.YEAR]
    }

    /**
     * Counts crossed month boundaries and ignores the day of month: the last day of one month and
     * the first of the next differ by 1, while two dates in the same month give 0. Either date
     * null gives 0, and an ending date before the beginning gives a negative count.
     */
    fun differenceInMonths(beginningDate: Date?, endingDate: Date?): Int {
        if (beginningDate != null && endingDate != null) {
            val beginningCal = Calendar.getInstance()
            beginningCal.time = beginningDate
            val endingCal = Calendar.getInstance()
            endingCal.time = endingDate
            return differenceInMonths(beginningCal, endingCal)
        }
        return 0

    }

    private fun differenceInMonths(beginningDate: Calendar?, endingDate: Calendar?): Int {
        if (beginningDate != null && endingDate != null) {
            // Folds year and month into one running month index, so December of one year (12·y+11)
            // and January of the next (12·y+12) are one apart and year wraps need no special case.
            val beginningMonths = beginningDate[Calendar.YEAR] * 12 + beginningDate[Calendar.MONTH]
            val endingMonths = endingDate[Calendar.YEAR] * 12 + endingDate[Calendar.MONTH]
            return endingMonths - beginningMonths
        }
        return 0
    }

    /**
     * True when either the GPS or the network location provider is enabled; false only when both
     * are off.
     */
    fun isLocationServicesTurnOn(context: Context): Boolean {
        val service = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return !(!gpsEnabled && !networkEnabled)

    }

    /**
     * Fires a plain-text ACTION_SEND intent without a chooser, letting the system resolve the
     * target app.
     */
    fun startSharingIntent(context: Context, textToShare: String?) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
        context.startActivity(sharingIntent)
    }

    /**
     * Blank text, null, or the literal word "null" in any case all count as empty.
     */
    fun isEmpty(str: CharSequence?): Boolean {
        // getTrimmedLength skips the same leading and trailing characters up to and including
        // space that the loop below strips, so whitespace-only text returns here.
        if (str == null || TextUtils.getTrimmedLength(str) == 0)
            return true
        val st = str.toString()
        var start = 0
        var end = st.length - 1
        var donePrefix = false
        // Two-phase trim: start advances past control and space characters until a visible one is
        // seen, then end walks backwards; e.g. "  NuLL\n" narrows to "NuLL", which matches.
        while (start <= end) {
            if (st[if (!donePrefix) start else end] <= ' ') {
                if (!donePrefix) {
                    start++
                } else {
                    end--
                }
            } else if (!donePrefix) {
                donePrefix = true
            } else {
                break
            }
        }
        // The literal text "null" also counts as empty
        return "null".equals(st.subSequence(start, end + 1).toString(), ignoreCase = true)
    }

    /**
     * Captures the full printed stack trace, including causes, as one string for logging.
     */
    fun getStackTrace(t: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        (t as java.lang.Throwable).printStackTrace(pw)
        return sw.toString()
    }

    fun toggleVisibility(v: View) {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; only VISIBLE becomes GONE.
        v.visibility = if (v.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits, or an empty string
     * if the MD5 algorithm is unavailable.
     */
    fun md5(s: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255 before hex conversion, and
                // the padding keeps two digits per byte, so byte 10 becomes "0a" rather than "a".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Both branches return a value from min to max inclusive: the +1 stretches nextInt's exclusive
     * upper bound to include max, and the fallback's min + random·(max−min+1) truncates into the
     * same range, e.g. 1 and 6 give 1 through 6.
     */
    fun randomInt(min: Int, max: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextInt(min, max + 1)
        } else {
            return (min + Math.random() * (max - min + 1)).toInt()
        }
    }

    /**
     * Same inclusive range as randomInt, for longs.
     */
    fun randomLong(min: Long, max: Long): Long {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(min, max + 1)
        } else {
            return (min + Math.random() * (max - min + 1)).toLong()
        }
    }

    /**
     * Unlike the integer versions, the upper bound is exclusive here: results fall in [min, max).
     */
    fun randomDouble(min: Double, max: Double): Double {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextDouble(min, max)
        } else {
            return Math.random() * (max - min) + min
        }
    }

    /**
     * Wraps the bitmap in a circular, anti-aliased drawable; resources must not be null.
     */
    fun getRoundedDrawable(resources: Resources?, bitmap: Bitmap?): RoundedBitmapDrawable {
        val rounded = RoundedBitmapDrawableFactory.create(resources!!, bitmap)
        rounded.isCircular = true
        rounded.setAntiAlias(true)
        return rounded
    }

    /**
     * Builds a RecyclerView divider from a solid rectangle sized dpSize in both dimensions, so the
     * same drawable works for either orientation. The dp value is converted to pixels and
     * truncated, so 1dp at a density of 2.75 gives a 2px line.
     */
    fun simpleDividerItemDecoration(context: Context, orientation: Int, dpSize: Float, color: Int): DividerItemDecoration {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape = GradientDrawable.RECTANGLE
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, context.resources.displayMetrics).toInt()
        shapeDrawable.setSize(size, size)
        shapeDrawable.setColor(color)

        val itemDecoration = DividerItemDecoration(context, orientation)
        itemDecoration.setDrawable(shapeDrawable)

        return itemDecoration
    }

    /**
     * Decodes percent-escapes and '+' as UTF-8, then writes any resulting spaces back as %20, so
     * "a+b%20c" becomes "a%20b%20c"; the catch falls back to the platform-default decoder.
     */
    fun decodeURL(encoded: String?): String {
        return try {
            URLDecoder.decode(encoded, "UTF-8").replace(" ", "%20")
        } catch (e: UnsupportedEncodingException) {
            URLDecoder.decode(encoded)
        }

    }

    /**
     * A null bound becomes -1, which the final overload reads as no limit; the dialog opens on
     * today's date.
     */
    fun showDatePickerDialog(context: Context?, min: Date?, max: Date?, listener: OnDateSetListener): DatePickerDialog {
        return showDatePickerDialog(context, min?.getTime() ?: -1, max?.getTime() ?: -1, listener)
    }

    /**
     * Same as above but opens on focusDay instead of today.
     */
    fun showDatePickerDialog(context: Context?, focusDay: Calendar, min: Date?, max: Date?, listener: OnDateSetListener): DatePickerDialog {
        return showDatePickerDialog(context, focusDay, min?.getTime() ?: -1, max?.getTime() ?: -1, listener)
    }

    /**
     * Converts focusDay into a Calendar before delegating; only its year, month and day are read
     * later.
     */
    fun showDatePickerDialog(context: Context?, focusDay: Date?, min: Date?, max: Date?, listener: OnDateSetListener): DatePickerDialog {
        val c = Calendar.getInstance()
        c.time = focusDay
        return showDatePickerDialog(context, c, min?.getTime() ?: -1, max?.getTime() ?: -1, listener)
    }

    /**
     * Long bounds are epoch milliseconds, with -1 meaning unbounded; the dialog opens on today.
     */
    fun showDatePickerDialog(context: Context?, min: Long, max: Long, listener: OnDateSetListener): DatePickerDialog {
        val c = Calendar.getInstance()
        return showDatePickerDialog(context, c, min, max, listener)
    }

    /**
     * Shows the dialog right away and also returns it so the caller can dismiss it. The wrapper
     * listener gets the picker's 0-based month and rebuilds a Calendar from the current time with
     * the chosen year, month and day, so the hour and minutes it passes on are those of the moment
     * of selection.
     */
    fun showDatePickerDialog(context: Context?, focusDay: Calendar, min: Long, max: Long, listener: OnDateSetListener): DatePickerDialog {
        val year = focusDay.get(Calendar.YEAR)
        val month = focusDay.get(Calendar.MONTH)
        val day = focusDay.get(Calendar.DAY_OF_MONTH)

        val dialogListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                val c = Calendar.getInstance()
                // All three fields are set before any read, so Calendar resolves them together and
                // a current day of 31 does not push a shorter chosen month forward.
                c.set(Calendar.YEAR, year)
                c.set(Calendar.MONTH, month)
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                listener.onDateSet(year, month, dayOfMonth, c)
            }
        }

        val datePickerDialog = DatePickerDialog(context!!, dialogListener, year, month, day)

        // -1 is the sentinel for an unset bound; any other value is an epoch-millisecond limit.
        if (min != -1L) {
            datePickerDialog.getDatePicker().setMinDate(min)
        }

        if (max != -1L) {
            datePickerDialog.getDatePicker().setMaxDate(max)
        }

        datePickerDialog.show()

        return datePickerDialog
    }

    /**
     * Writes the picked date into the field as dd/MM/yyyy; the listener's month argument is unused
     * here.
     */
    fun selectDate(context: Context?, min: Date?, max: Date?, editText: EditText) {
        showDatePickerDialog(context, min, max, object : OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                val date = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
                editText.setText(date)
            }
        })
    }

    fun selectDate(context: Context?, min: Date?, max: Date?, textView: TextView) {
        showDatePickerDialog(context, min, max, object : OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                val date = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
                textView.setText(date)
            }
        })
    }

    /**
     * Besides filling the text view, forwards the date with a 1-based month (January is 1), unlike
     * the other callers of OnDateSetListener here, which pass the picker's 0-based month.
     */
    fun selectDate(context: Context?, min: Date?, max: Date?, textView: TextView, listener: OnDateSetListener) {
        showDatePickerDialog(context, min, max, object : OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar) {
                val date = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
                textView.setText(date)
                listener.onDateSet(year, month + 1, dayOfMonth, calendar)
            }
        })
    }

    /**
     * Callback for the picker helpers; whether the month is 0- or 1-based depends on the caller,
     * as noted on each, while calendar always carries the chosen date.
     */
    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, dayOfMonth: Int, calendar: Calendar)
    }

    fun showDatePickerMonthYearDialog(context: Context?, min: Date?, max: Date?, listener: OnDateSetListener) {
        showDatePickerMonthYearDialog(context, min?.getTime() ?: -1, max?.getTime() ?: -1, listener)
    }

    /**
     * Starts the month-year picker on today's date.
     */
    fun showDatePickerMonthYearDialog(context: Context?, min: Long, max: Long, listener: OnDateSetListener) {
        val c = Calendar.getInstance()
        showDatePickerMonthYearDialog(context, c, min, max, listener)
    }

    /**
     * Same flow as showDatePickerDialog, but built with a holo-style theme (the platform one
     * before Marshmallow, the app's HoloDialog style from then on) and with the day spinner
     * hidden; nothing is returned.
     */
    fun showDatePickerMonthYearDialog(context: Context?, focusDay: Calendar, min: Long, max: Long, listener: OnDateSetListener) {
        val year = focusDay.get(Calendar.YEAR)
        val month = focusDay.get(Calendar.MONTH)
        val day = focusDay.get(Calendar.DAY_OF_MONTH)

        val dialogListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                val c = Calendar.getInstance()
                c.set(Calendar.YEAR, year)
                c.set(Calendar.MONTH, month)
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                listener.onDateSet(year, month, dayOfMonth, c)
            }
        }

        val datePickerDialog = DatePickerDialog(
                context!!,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    AlertDialog.THEME_HOLO_LIGHT
                else
                    R.style.HoloDialog,
                dialogListener, year, month, day)


        // Hide the day spinner so only month and year can be picked
        try {
            // Scans the dialog class's declared fields for the one named mDatePicker and, on
            // Lollipop and later, looks up the system view id "day" inside that picker and hides
            // it. If no field or id matches, all three spinners stay visible.
            val f = datePickerDialog.javaClass.getDeclaredFields()
            for (field in f) {
                if (field.getName() == "mDatePicker") {
                    field.setAccessible(true)
                    val dpicker = field.get(datePickerDialog) as DatePicker

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android")
                        // getIdentifier returns 0 when no such resource exists, in which case the
                        // lookup is skipped.
                        if (daySpinnerId != 0) {

                            val daySpinner = dpicker.findViewById<View>(daySpinnerId)

                            if (daySpinner != null) {
                                daySpinner.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            }
        } catch (e: IllegalAccessException) {
            // Only IllegalAccessException is caught; the dialog is still shown afterwards with the
            // day spinner visible.
            Log.e(TAG, "IllegalAccessException: ", e)
        }

        if (min != -1L) {
            datePickerDialog.getDatePicker().setMinDate(min)
        }

        if (max != -1L) {
            datePickerDialog.getDatePicker().setMaxDate(max)
        }

        datePickerDialog.show()
    }

    /**
     * Formats with GlobalConst.LOCALE_VN grouping and appends a currency unit. With no saved user
     * the unit is "đ" attached directly; with one it follows a space and is the user's moneyUnit,
     * or "đ" if that is null.
     */
    fun formatNumber(number: Int): String {
        var dataUser = PrefUtil.getDataUser(App.applicationContext())
        if (dataUser == null) {
            return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number) + "đ"
        } else {
            return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number) + " " + (if (PrefUtil.getDataUser(App.applicationContext())?.user?.moneyUnit != null) PrefUtil.getDataUser(App.applicationContext())?.user?.moneyUnit else "đ")
        }

    }

    /**
     * Long version with the same unit rules.
     */
    fun formatNumber(number: Long): String {
        var dataUser = PrefUtil.getDataUser(App.applicationContext())
        if (dataUser == null) {
            return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number) + "đ"
        } else {
            return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number) + " " + (if (PrefUtil.getDataUser(App.applicationContext())?.user?.moneyUnit != null) PrefUtil.getDataUser(App.applicationContext())?.user?.moneyUnit else "đ")
        }

    }

    /**
     * Grouped digits only, with no unit.
     */
    fun formatNumberNotD(number: Int): String {
        return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number.toLong())
    }

    /**
     * Always appends "đ" without a space, regardless of the saved user.
     */
    fun formatNumberD(number: Int): String {
        return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number) + "đ"
    }

    fun formatNumberNotD(number: Long): String {
        return DecimalFormat.getNumberInstance(GlobalConst.LOCALE_VN).format(number)
    }

    /**
     * Copies the drawing cache into a new bitmap so the result stays usable after the cache is
     * turned off again.
     */
    fun screenshot(v: View): Bitmap {
        v.setDrawingCacheEnabled(true)
        v.buildDrawingCache(true)
        val b = Bitmap.createBitmap(v.getDrawingCache())
        v.setDrawingCacheEnabled(false)
        return b
    }


    /**
     * Draws the view at its laid-out size onto a new ARGB bitmap, painting white first when the
     * view has no background. The view needs a non-zero width and height, because
     * Bitmap.createBitmap rejects zero sizes.
     */
    fun getBitmapFromView(view: View): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return returnedBitmap
    }

    /**
     * Returns short relative-time text in Vietnamese unit words for the span from start to end, or
     * null if start is after end or not positive. Under a minute it shows seconds, under two
     * minutes a fixed one-minute text, under 50 minutes whole minutes, under 90 minutes a fixed
     * one-hour text, under a day whole hours, under two days a fixed one-day text, then whole
     * days.
     */
    fun getTimeAgo(context: Context?, start: Long, end: Long): String? {
        var time = start
        var now = end
        // Values below 10^12 are taken as seconds and scaled up, so either unit can be passed:
        // 1,600,000,000 becomes 1,600,000,000,000.
        if (time < 1000000000000L) {
            time *= 1000
        }
        if (now < 1000000000000L) {
            now *= 1000
        }

        System.currentTimeMillis()
        if (time > now || time <= 0) {
            return null
        }
        val diff = now - time
        return when {
            diff < MINUTE_MILLIS -> (diff / 1000).toString() + " " + "giây"
            diff < 2 * MINUTE_MILLIS -> "1 phút"
            diff < 50 * MINUTE_MILLIS -> (diff / MINUTE_MILLIS).toString() + " " + "phút"
            diff < 90 * MINUTE_MILLIS -> "một giờ"
            // Whole hours by truncation, so a span of 3h59m shows 3; since spans under 90 minutes
            // took the fixed one-hour case, this branch starts at 90 minutes, which prints 1.
            diff < 24 * HOUR_MILLIS -> (diff / HOUR_MILLIS).toString() + " " + "giờ"
            diff < 48 * HOUR_MILLIS -> "1 ngày"
            else -> (diff / DAY_MILLIS).toString() + " " + "ngày"
        }
    }

    /**
     * Asks the platform for a relative phrase for a millisecond time against now, with minutes as
     * the finest unit; the time must not be null.
     */
    fun convertToTimeAgo(time: Long?): String {
        return DateUtils.getRelativeTimeSpanString(time!!, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }

    /**
     * Shrinks an image file in place: reads its size, picks a power-of-two sample factor, decodes
     * at that factor, rotates per EXIF, and overwrites the same file as JPEG at quality 100.
     * Returns the file, or null if any step throws.
     */
    fun resizeImageFile(file: File): File? {
        try {
            //Decode image size
            var o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            var stream1 = FileInputStream(file)
            BitmapFactory.decodeStream(stream1, null, o)
            stream1.close()

            // Halving stops before either side would fall below 75 pixels; e.g. 1200x900 goes to
            // 600x450, 300x225, 150x112, then stops because 112/2 is under 75, giving scale 8.
            val REQUIRED_SIZE = 75

            var width_tmp = o.outWidth
            var height_tmp = o.outHeight
            var scale = 1
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break
                }
                width_tmp /= 2
                height_tmp /= 2
                scale *= 2
            }

            //decode with inSampleSize
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            stream1 = FileInputStream(file)
            var bitmap: Bitmap? = BitmapFactory.decodeStream(stream1, null, o2)
            stream1.close()

            var ei: ExifInterface?
            try {
                ei = ExifInterface(file.canonicalPath)

            } catch (e: IOException) {
                ei = null
                e.printStackTrace()
            }

            // If the EXIF data could not be read, ei is null and this throws, which the outer
            // catch turns into a null result.
            val orientation = ei!!.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)

            var rotatedBitmap: Bitmap? = bitmap
            // Only the three plain rotations are handled; any other orientation value, mirrored
            // ones included, leaves the bitmap as decoded.
            when (orientation) {

                ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap = rotateImage(bitmap, 90f)

                ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap = rotateImage(bitmap, 180f)

                ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap = rotateImage(bitmap, 270f)
            }
            bitmap = rotatedBitmap
            file.createNewFile()

            var output: FileOutputStream
            //Overwrite the file with the re-encoded bitmap
            output = FileOutputStream(file)
            // The stream opened above truncates the file, so the re-encoded JPEG replaces its
            // original contents.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, output)

        } catch (e: Exception) {
            return null
        }

        return file
    }


    /**
     * Rotates clockwise by angle degrees into a new filtered bitmap; width and height swap for 90
     * and 270.
     */
    fun rotateImage(source: Bitmap?, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source!!, 0, 0, source.width, source.height,
                matrix, true)
    }

    /**
     * @param context
     * @return true if the screen size class is large or bigger
     */
    fun isTablet(context: Context): Boolean {
        val sizeLayout = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return sizeLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Copies the image at sourceUri into the cache, decodes it so the longer side is near
     * targetSize, applies the EXIF orientation including mirrored cases, and writes JPEG at
     * quality 85 to destinationUri. I/O failures propagate to the caller, while opened streams and
     * the temp file are cleaned up either way.
     */
    @Throws(IOException::class)
    fun reEncodeBitmap(context: Context, sourceUri: Uri?, targetSize: Int, destinationUri: Uri?) {

        Log.d(TAG, "reEncodeBitmap: source: $sourceUri")
        Log.d(TAG, "reEncodeBitmap: targetSize: $targetSize")
        Log.d(TAG, "reEncodeBitmap: destination: $destinationUri")

        // Every stream opened is recorded here so the finally block can close them even if a later
        // step throws.
        val trash = ArrayList<Closeable?>()
        var tempFile: File? = null

        try {
            val inputStream = context.contentResolver.openInputStream(sourceUri!!)
            trash.add(inputStream)

            // First, copy to a temp file
            tempFile = File(context.cacheDir, UUID.randomUUID().toString())
            // The content URI need not be a readable path, so its bytes go into a uniquely named
            // cache file that the decoder and ExifInterface can open by path.
            FileUtils.copyInputStreamToFile(inputStream, tempFile)

            // Decode the image bounds
            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(tempFile.canonicalPath, options)
            Log.d(TAG, "reEncodeBitmap: size: ${options.outWidth} x ${options.outHeight}")

            // Check if we need to scale
            val largestDimension = Math.max(options.outWidth, options.outHeight)
            if (largestDimension > targetSize) {
                // The factor is the size ratio rounded to the nearest whole number, e.g. a
                // 4000-pixel longest side with targetSize 1024 gives 3.9, which rounds to 4.
                options.inSampleSize = Math.round(1f * largestDimension / targetSize)
                Log.d(TAG, "reEncodeBitmap: inSampleSize = ${options.inSampleSize}")
            }

            // Decode the entire bitmap
            options.inJustDecodeBounds = false
            var originalBitmap = BitmapFactory.decodeFile(tempFile.canonicalPath, options)

            // Get the orientation, so we can rotate the image to the correct orientation
            val exif = ExifInterface(tempFile.canonicalPath)
            // EXIF is read before the temp file is deleted; the later deleteQuietly in finally
            // then has nothing left to remove.
            tempFile.delete()

            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            Log.d(TAG, "reEncodeBitmap: orientation = $orientation")

            val matrix = Matrix()
            // Maps each EXIF orientation to the transform that undoes it: mirrored variants
            // combine a rotation with a horizontal flip, and normal or undefined values keep the
            // identity matrix.
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_FLIP_HORIZONTAL")
                    matrix.setScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_ROTATE_180")
                    matrix.setRotate(180f)
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_FLIP_VERTICAL")
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_TRANSPOSE")
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_ROTATE_90")
                    matrix.setRotate(90f)
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_TRANSVERSE")
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    Log.d(TAG, "reEncodeBitmap: orientation = ORIENTATION_ROTATE_270")
                    matrix.setRotate(-90f)
                }
            }
            // Applies the matrix into a filtered bitmap; the 90-degree cases swap width and
            // height.
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)

            // Write the bitmap to the destination
            val outputStream = context.contentResolver.openOutputStream(destinationUri!!)
            trash.add(outputStream)

            // Output is always JPEG at quality 85, whatever the source format was.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)

        } finally {
            // clean up any mess from the operation
            for (closeable in trash) {
                IOUtils.closeQuietly(closeable)
            }
            FileUtils.deleteQuietly(tempFile)
        }

    }

    /**
     * Reads a text file from the assets folder, or returns null if it can't be read
     */
    fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        // The use block closes the asset reader once it is read; a missing or unreadable asset is
        // logged and yields null.
        val jsonString: String
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }

        return jsonString
    }

     /**
      * Builds up to two uppercase initials from the last two words after stripping parentheses and
      * hyphens: "alpha beta gamma" gives "BG" and "alpha" gives "A"; null gives an empty string.
      */
     fun getAcronymName(name:String?):String{

        if (name == null) return ""
        val name2 = name.replace(")", "").replace("(", "").replace("-", "").trim()

        // Splits on single spaces, so doubled spaces leave empty words; if either of the last two
        // is empty, as with "alpha  beta", the result is empty, and a blank name also gives an
        // empty string.
        val array = name2.split(" ".toRegex()).toTypedArray()

        var finalString = ""

        if (array.size != 0){
            if (array.size == 1 && array[0].length > 0){
                finalString = array[0].substring(0,1).toUpperCase()
            }else if (array.size > 1 && array[array.size-2].length > 0 && array[array.size-1].length > 0){
                finalString = array[array.size-2].substring(0,1).toUpperCase() + array[array.size-1].substring(0,1).toUpperCase()
            }
        }
        return finalString

   }


}

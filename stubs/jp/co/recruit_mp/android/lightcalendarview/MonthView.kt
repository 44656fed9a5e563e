// Stand-in for recruit_mp LightCalendarView (jp.co.recruit_mp.android.lightcalendarview), which the registry
// does not serve: the grid of one month: a row of weekday names, then the days, each with its accents. A tap on a
// day selects it; a horizontal fling asks the LightCalendarView for the next or previous month.
package jp.co.recruit_mp.android.lightcalendarview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import jp.co.recruit_mp.android.lightcalendarview.accent.Accent
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

@SuppressLint("ViewConstructor")
class MonthView internal constructor(context: Context, private val calendarView: LightCalendarView) : View(context) {
    private val dp = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 14 * dp }
    private val accents = HashMap<Int, Collection<Accent>>()
    private var selectedDay = 0

    /** First day of the month shown. */
    var month: Date = LightCalendarView.firstOfMonth(Date())
        internal set(value) {
            field = value
            selectedDay = 0
            invalidate()
        }

    /** Keeps the accents of the dates that fall in this month. */
    fun setAccents(map: Map<Date, Collection<Accent>>) {
        accents.clear()
        val cal = Calendar.getInstance()
        val shown = Calendar.getInstance().apply { time = month }
        for ((date, list) in map) {
            cal.time = date
            if (cal.get(Calendar.YEAR) == shown.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == shown.get(Calendar.MONTH)) {
                accents[cal.get(Calendar.DAY_OF_MONTH)] = list
            }
        }
        invalidate()
    }

    private val rowHeight get() = 40 * dp
    private val cellWidth get() = width / 7f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((rowHeight * 7).toInt(), heightMeasureSpec))
    }

    /** Column (0..6) of day 1 and the number of days in the month. */
    private fun layout(): Pair<Int, Int> {
        val cal = Calendar.getInstance().apply { time = month }
        return Pair(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    override fun onDraw(canvas: Canvas) {
        val names = DateFormatSymbols().shortWeekdays
        for (weekDay in WeekDay.values()) {
            paint.color = calendarView.weekDayColors[weekDay] ?: Color.GRAY
            canvas.drawText(names[weekDay.calendarValue], cellWidth * (weekDay.ordinal + 0.5f), rowHeight * 0.6f, paint)
        }
        val (first, days) = layout()
        for (day in 1..days) {
            val pos = first + day - 1
            val cx = cellWidth * (pos % 7 + 0.5f)
            val cy = rowHeight * (pos / 7 + 1) + rowHeight * 0.45f
            if (day == selectedDay) {
                paint.color = Color.rgb(2, 136, 209)
                canvas.drawCircle(cx, cy - paint.textSize / 3, rowHeight * 0.4f, paint)
            }
            paint.color = if (day == selectedDay) Color.WHITE else calendarView.dayColors[WeekDay.values()[pos % 7]] ?: Color.BLACK
            canvas.drawText(day.toString(), cx, cy, paint)
            // as many accents as fit in the cell, at least one
            var room = cellWidth
            val marks = accents[day]?.filterIndexed { i, a -> (i == 0 || room >= a.width).also { room -= a.width } } ?: continue
            var x = cx - marks.sumOf { it.width.toDouble() }.toFloat() / 2
            for (accent in marks) {
                accent.draw(canvas, x + accent.width / 2, cy + rowHeight * 0.3f, paint)
                x += accent.width
            }
        }
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val row = (e.y / rowHeight).toInt() - 1
            val col = (e.x / cellWidth).toInt().coerceIn(0, 6)
            val (first, days) = layout()
            val day = row * 7 + col - first + 1
            if (row < 0 || day < 1 || day > days) return false
            selectedDay = day
            invalidate()
            performClick()
            val date = Calendar.getInstance().apply { time = month; set(Calendar.DAY_OF_MONTH, day) }.time
            calendarView.dateSelected(date)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (Math.abs(velocityX) < Math.abs(velocityY)) return false
            calendarView.moveMonth(if (velocityX < 0) 1 else -1)
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)
}

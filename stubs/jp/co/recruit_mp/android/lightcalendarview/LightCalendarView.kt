// Stand-in for recruit_mp LightCalendarView (jp.co.recruit_mp.android.lightcalendarview), which the registry
// does not serve: a month calendar view that can be used from layouts. It shows one MonthView between monthFrom and
// monthTo; setting monthCurrent, or a fling on the month, shows another month and tells the listener
// (onMonthSelected, with the MonthView to put accents on); a tap on a day calls onDateSelected. The filter
// colours set the colours of weekday names and of day numbers by weekday.
package jp.co.recruit_mp.android.lightcalendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.Calendar
import java.util.Date

class LightCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface OnStateUpdatedListener {
        fun onMonthSelected(date: Date, view: MonthView) {}
        fun onDateSelected(date: Date) {}
    }

    internal val weekDayColors = HashMap<WeekDay, Int?>()
    internal val dayColors = HashMap<WeekDay, Int?>()
    private val monthView = MonthView(context, this)
    private var listener: OnStateUpdatedListener? = null

    init {
        addView(monthView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var monthFrom: Date = addMonths(Date(), -12)
        set(value) {
            field = firstOfMonth(value)
        }

    var monthTo: Date = addMonths(Date(), 12)
        set(value) {
            field = firstOfMonth(value)
        }

    var monthCurrent: Date
        get() = monthView.month
        set(value) {
            var month = firstOfMonth(value)
            if (month.before(monthFrom)) month = monthFrom
            if (month.after(monthTo)) month = monthTo
            monthView.month = month
            listener?.onMonthSelected(month, monthView)
        }

    fun setOnStateUpdatedListener(listener: OnStateUpdatedListener?) {
        this.listener = listener
    }

    fun setWeekDayFilterColor(weekDay: WeekDay, color: Int?) {
        weekDayColors[weekDay] = color
        monthView.invalidate()
    }

    fun setDayFilterColor(weekDay: WeekDay, color: Int?) {
        dayColors[weekDay] = color
        monthView.invalidate()
    }

    internal fun moveMonth(by: Int) {
        val next = addMonths(monthCurrent, by)
        if (!next.before(monthFrom) && !next.after(monthTo)) monthCurrent = next
    }

    internal fun dateSelected(date: Date) {
        listener?.onDateSelected(date)
    }

    companion object {
        internal fun firstOfMonth(date: Date): Date = Calendar.getInstance().apply {
            time = date
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

        internal fun addMonths(date: Date, months: Int): Date =
            Calendar.getInstance().apply { time = firstOfMonth(date); add(Calendar.MONTH, months) }.time
    }
}

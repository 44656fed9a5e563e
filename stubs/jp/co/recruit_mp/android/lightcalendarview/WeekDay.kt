// Stand-in for recruit_mp LightCalendarView (jp.co.recruit_mp.android.lightcalendarview), which the registry
// does not serve: the days of the week, Sunday first.
package jp.co.recruit_mp.android.lightcalendarview

import java.util.Calendar

enum class WeekDay(val calendarValue: Int) {
    SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY)
}

// Stand-in for recruit_mp LightCalendarView (jp.co.recruit_mp.android.lightcalendarview), which the registry
// does not serve: a mark drawn under a day of a MonthView.
package jp.co.recruit_mp.android.lightcalendarview.accent

import android.graphics.Canvas
import android.graphics.Paint

abstract class Accent(val key: Any = Any()) {
    /** Width the accent takes in a row of accents, in pixels. */
    abstract val width: Float

    /** Draws the accent centred on (x, y). */
    abstract fun draw(canvas: Canvas, x: Float, y: Float, paint: Paint)
}

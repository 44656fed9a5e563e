// Stand-in for recruit_mp LightCalendarView (jp.co.recruit_mp.android.lightcalendarview), which the registry
// does not serve: a dot of the given radius (pixels) and colour (a blue when null).
package jp.co.recruit_mp.android.lightcalendarview.accent

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class DotAccent(val radius: Float, val color: Int? = null, key: Any = Any()) : Accent(key) {
    override val width: Float
        get() = radius * 2.5f

    override fun draw(canvas: Canvas, x: Float, y: Float, paint: Paint) {
        paint.style = Paint.Style.FILL
        paint.color = color ?: Color.rgb(2, 136, 209)
        canvas.drawCircle(x, y, radius, paint)
    }
}

// Stand-in for the jaygoo RangeSeekBar library (com.jaygoo.widget), which the registry does not serve: a
// view with two thumbs on a track that the user drags to set a range; getLeftSeekBar()/getRightSeekBar()
// report it. The range is 0 to 100 unless the layout gives rsb_min/rsb_max (read by name, when the app declares
// those attributes). Above each thumb it shows its value, formatted with the indicator decimal format and
// then the indicator string format.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float min = 0f;
    private float max = 100f;
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private String stringFormat = "%s";
    private SeekBar dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) min = attrs.getAttributeFloatValue(i, min);
                if ("rsb_max".equals(name)) max = attrs.getAttributeFloatValue(i, max);
            }
        }
        // When rsb_max is not above rsb_min, this stub quietly widens the range to min + 1 (for
        // example, 5 and 5 give 5 to 6); the library's own range check throws an
        // IllegalArgumentException instead.
        if (max <= min) max = min + 1;
        leftSeekBar.progress = min;
        rightSeekBar.progress = max;
        setClickable(true);
    }

    public SeekBar getLeftSeekBar() { return leftSeekBar; }
    public SeekBar getRightSeekBar() { return rightSeekBar; }

    public void setIndicatorTextDecimalFormat(String pattern) {
        decimalFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setIndicatorTextStringFormat(String format) {
        stringFormat = format;
        invalidate();
    }

    /** Both values are kept within the range, and the left one no higher than the right one. */
    public void setProgress(float leftValue, float rightValue) {
        float l = clamp(Math.min(leftValue, rightValue));
        float r = clamp(Math.max(leftValue, rightValue));
        leftSeekBar.progress = l;
        rightSeekBar.progress = r;
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float thumbRadius() { return 10 * dp; }

    private float trackLeft() { return getPaddingLeft() + thumbRadius() + dp; }

    private float trackRight() { return getWidth() - getPaddingRight() - thumbRadius() - dp; }

    private float xOf(float value) {
        return trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float w = trackRight() - trackLeft();
        return clamp(w <= 0 ? min : min + (x - trackLeft()) / w * (max - min));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * thumbRadius() + paint.getTextSize() + 12 * dp);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius() - dp;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(Color.rgb(2, 136, 209));
        canvas.drawLine(xOf(leftSeekBar.progress), cy, xOf(rightSeekBar.progress), cy, paint);
        for (SeekBar bar : new SeekBar[]{leftSeekBar, rightSeekBar}) {
            float x = xOf(bar.progress);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(indicatorText(bar), x, cy - thumbRadius() - 4 * dp, paint);
        }
    }

    private String indicatorText(SeekBar bar) {
        String number = decimalFormat.format(bar.progress);
        try {
            return String.format(stringFormat, number);
        } catch (RuntimeException e) {
            return number;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float v = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(xOf(leftSeekBar.progress) - event.getX());
                float dr = Math.abs(xOf(rightSeekBar.progress) - event.getX());
                dragging = dl < dr || (dl == dr && v < leftSeekBar.progress) ? leftSeekBar : rightSeekBar;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (dragging == leftSeekBar) leftSeekBar.progress = Math.min(v, rightSeekBar.progress);
                else if (dragging == rightSeekBar) rightSeekBar.progress = Math.max(v, leftSeekBar.progress);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: a plain
// chart view that keeps the CombinedData it is given and draws it: bars, then lines with a circle on each
// point, each value above its point, the left y axis and the x axis with their labels, and a legend. No
// touch, zoom or highlight. animateX draws the points from left to right over the given time.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

public class CombinedChart extends View {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("#,##0.#");
    private final float dp;
    private CombinedData data;
    private float phaseX = 1f;
    private float xMin, xMax, yMin, yMax;
    private float left, top, right, bottom;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    public YAxis getAxisLeft() { return axisLeft; }
    /**
     * The right axis is kept but never drawn or used for scaling, and a set whose axis dependency
     * is RIGHT is still scaled to the left axis. The library draws the right axis and scales such
     * sets to it.
     */
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }
    public Description getDescription() { return description; }
    public CombinedData getData() { return data; }

    public void setData(CombinedData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseX = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** wrap_content gets 250dp (or what there is) in height. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                Math.max(getSuggestedMinimumHeight(), resolveSize((int) (250 * dp), heightSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !computeBounds()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        left = getPaddingLeft() + (axisLeft.isEnabled() ? paint.measureText(format(yMax)) + 8 * dp : 4 * dp);
        right = getWidth() - getPaddingRight() - 8 * dp;
        top = getPaddingTop() + 12 * dp;
        bottom = getHeight() - getPaddingBottom() - 30 * dp;
        if (right <= left || bottom <= top) return;
        drawAxes(canvas);
        BarData bars = data.getBarData();
        if (bars != null) for (IBarDataSet set : bars.getDataSets()) drawBars(canvas, set, bars.getBarWidth());
        LineData lines = data.getLineData();
        if (lines != null) for (LineDataSet set : lines.getDataSets()) drawLine(canvas, set);
        drawLegend(canvas);
    }

    /** x bounds from the entries plus the axis spaces (and half a bar); y from 0 or the set minimum. */
    private boolean computeBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        boolean any = false;
        for (IDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            any = true;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (!any) return false;
        float half = data.getBarData() == null ? 0f : data.getBarData().getBarWidth() / 2f;
        xMin -= xAxis.getSpaceMin() + half;
        xMax += xAxis.getSpaceMax() + half;
        if (xMax - xMin < 1e-3f) { xMin -= 0.5f; xMax += 0.5f; }
        yMin = axisLeft.hasCustomMinimum() ? axisLeft.getAxisMinimum() : Math.min(0f, yMin);
        if (axisLeft.hasCustomMaximum()) yMax = axisLeft.getAxisMaximum();
        else yMax += (yMax - yMin) * 0.1f;
        if (yMax - yMin < 1e-3f) yMax = yMin + 1f;
        return true;
    }

    private float px(float x) { return left + (x - xMin) / (xMax - xMin) * (right - left); }

    private float py(float y) { return bottom - (y - yMin) / (yMax - yMin) * (bottom - top); }

    private String format(float v) { return valueFormat.format(v); }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp);
        // Labels are always spread evenly from yMin to yMax in getLabelCount steps, whatever the
        // force flag is. The library picks rounded intervals unless labels are forced. For
        // example, the default count of 6 on 0 to 110 gives 0, 22, 44, 66, 88 and 110.
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float v = yMin + (yMax - yMin) * i / (count - 1);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, py(v), right, py(v), paint);
            if (axisLeft.isEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft), left - 4 * dp, py(v) + 4 * dp, paint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (!xAxis.isEnabled()) return;
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        int n = xAxis.getLabelCount();
        // Only TOP puts the labels above the plot. BOTTOM, BOTH_SIDED and both inside positions
        // all draw them below it, whereas the library draws BOTH_SIDED on both edges and the
        // inside positions within the plot.
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - 2 * dp : bottom + 12 * dp;
        for (int i = 0; i < n; i++) {
            float v = xMin + (xMax - xMin) * i / (n - 1);
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), px(v), labelY, paint);
        }
    }

    private int visible(IDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    private void drawBars(Canvas canvas, IBarDataSet set, float barWidth) {
        float base = py(Math.max(yMin, 0f));
        for (int i = 0; i < visible(set); i++) {
            Entry e = set.getEntryForIndex(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            float y = py(e.getY());
            canvas.drawRect(px(e.getX() - barWidth / 2), Math.min(y, base), px(e.getX() + barWidth / 2), Math.max(y, base), paint);
            drawValue(canvas, set, e, y);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        int n = visible(set);
        if (n == 0) return;
        path.reset();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                Entry p = set.getEntryForIndex(i - 1);
                float mid = (px(p.getX()) + x) / 2;
                path.cubicTo(mid, py(p.getY()), mid, y, x, y);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, py(set.getEntryForIndex(i - 1).getY()));
                path.lineTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * dp);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * dp, paint);
            drawValue(canvas, set, e, py(e.getY()) - set.getCircleRadius() * dp);
        }
    }

    private void drawValue(Canvas canvas, IDataSet set, Entry e, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(e.getY()), px(e.getX()), y - 3 * dp, paint);
    }

    private void drawLegend(Canvas canvas) {
        float x = left;
        float y = getHeight() - getPaddingBottom() - 4 * dp;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - 8 * dp, x + 8 * dp, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x + 12 * dp, y, paint);
            x += 24 * dp + paint.measureText(set.getLabel());
        }
        if (description.isEnabled() && description.getText() != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, y, paint);
        }
    }
}

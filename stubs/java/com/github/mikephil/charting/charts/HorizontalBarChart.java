// Stand-in for MPAndroidChart's HorizontalBarChart (com.github.PhilJay:MPAndroidChart, not served by any registry): the
// members ReportChartActivity calls, drawn as plain horizontal bars (x runs upwards, values to the right) with category
// labels at the left, value labels on top, bar values, legend and description, or the library's text for no data.
// Zoom, scroll, highlight and animation settings are cosmetic here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class HorizontalBarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only redraws here. MPAndroidChart's notifyDataSetChanged also recalculates the axis ranges
     * and offsets from the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Places the bars of entry i of every data set side by side as group i, the groups one group width apart. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // There is no check on the number of data sets here; MPAndroidChart throws when fewer than
        // two data sets are grouped.
        int groups = 0;
        for (IBarDataSet set : data.dataSets) groups = Math.max(groups, ((BarDataSet) set).values.size());
        for (int i = 0; i < groups; i++) {
            fromX += groupSpace / 2;
            for (IBarDataSet set : data.dataSets) {
                fromX += (barSpace + data.barWidth) / 2;
                if (i < ((BarDataSet) set).values.size()) ((BarDataSet) set).values.get(i).x = fromX;
                fromX += (data.barWidth + barSpace) / 2;
            }
            fromX += groupSpace / 2;
        }
        invalidate();
    }

    /**
     * Redraws at once with no animation, whereas MPAndroidChart grows the bars in along y over
     * durationMillis.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * This setter and the ones below it, up to setVisibleYRangeMaximum, ignore their arguments. In
     * MPAndroidChart they control pinch and scale zoom, the grid background, bar shadows,
     * highlighting and the visible ranges.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float range) {
    }

    public void setVisibleXRangeMinimum(float range) {
    }

    public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency axis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float dp = getResources().getDisplayMetrics().density, pad = 4 * dp;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0;
        for (IBarDataSet set : data.dataSets) {
            for (BarEntry e : ((BarDataSet) set).values) {
                xMin = Math.min(xMin, e.x - data.barWidth / 2);
                xMax = Math.max(xMax, e.x + data.barWidth / 2);
                yMax = Math.max(yMax, e.y);
            }
        }
        if (xAxis.axisMinimum != null) xMin = xAxis.axisMinimum;
        if (xAxis.axisMaximum != null) xMax = xAxis.axisMaximum;
        if (xMax <= xMin) return;
        // four value steps of 1 to 10 times a power of ten, covering the largest value and the space above it
        float step = yMax > 0 ? yMax * (1 + axisLeft.spaceTop / 100) / 4 : 0.25f;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(step)));
        step = (float) Math.ceil(step / magnitude) * magnitude;
        yMax = 4 * step;
        boolean xLabels = xAxis.enabled && xAxis.drawLabels, yLabels = axisLeft.enabled && axisLeft.drawLabels;
        paint.setTextSize(xAxis.textSize * dp);
        float line = paint.getFontSpacing(), labelWidth = 0;
        for (int i = (int) Math.ceil(xMin); xLabels && i < xMax; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(format(xAxis.valueFormatter, i, xAxis)));
        }
        paint.setTextSize(axisLeft.textSize * dp);
        float left = labelWidth + 2 * pad, top = yLabels ? line + pad : pad, bottom = getHeight() - line - 2 * pad;
        float right = getWidth() - pad - paint.measureText(format(axisLeft.valueFormatter, yMax, axisLeft)) / 2;
        float unit = (bottom - top) / (xMax - xMin);
        paint.setColor(Color.LTGRAY);
        for (int i = (int) Math.ceil(xMin); xAxis.drawGridLines && i <= xMax; i++) {
            canvas.drawLine(left, bottom - (i - xMin) * unit, right, bottom - (i - xMin) * unit, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 4; i++) {
            float x = left + i * (right - left) / 4;
            paint.setColor(Color.LTGRAY);
            if (axisLeft.drawGridLines) canvas.drawLine(x, top, x, bottom, paint);
            paint.setColor(axisLeft.textColor);
            if (yLabels) canvas.drawText(format(axisLeft.valueFormatter, i * step, axisLeft), x, line, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(xAxis.textColor);
        paint.setTextSize(xAxis.textSize * dp);
        float shift = xAxis.centerAxisLabels ? 0.5f : 0;
        for (int i = (int) Math.ceil(xMin); xLabels && i < xMax; i++) {
            canvas.drawText(format(xAxis.valueFormatter, i, xAxis), pad, bottom - (i + shift - xMin) * unit + line / 3, paint);
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (IBarDataSet s : data.dataSets) {
            BarDataSet set = (BarDataSet) s;
            for (BarEntry e : set.values) {
                float y = bottom - (e.x - xMin) * unit, end = left + e.y / yMax * (right - left);
                paint.setColor(set.color);
                canvas.drawRect(left, y - data.barWidth * unit / 2, end, y + data.barWidth * unit / 2, paint);
                if (data.drawValues && set.drawValues) {
                    String value = format(data.valueFormatter, e.y, null);
                    float width = paint.measureText(value);
                    paint.setColor(data.valueTextColor);
                    canvas.drawText(value, drawValueAboveBar ? end + pad : Math.max(left, end - pad - width), y + line / 3, paint);
                }
            }
        }
        canvas.restore();
        float x = pad, y = getHeight() - pad;
        for (IBarDataSet s : data.dataSets) {
            BarDataSet set = (BarDataSet) s;
            paint.setColor(set.color);
            canvas.drawRect(x, y - line / 2, x + line / 2, y, paint);
            paint.setColor(xAxis.textColor);
            canvas.drawText(set.label, x + line, y, paint);
            x += 2 * line + paint.measureText(set.label);
        }
        if (description.enabled) {
            paint.setTextSize(description.textSize * dp);
            canvas.drawText(description.text, getWidth() - pad - paint.measureText(description.text), y, paint);
        }
    }

    private static String format(IAxisValueFormatter formatter, float value, AxisBase axis) {
        return formatter != null ? formatter.getFormattedValue(value, axis) : new DecimalFormat("0.#").format(value);
    }
}

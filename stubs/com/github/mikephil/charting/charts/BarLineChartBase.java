// Stand-in for MPAndroidChart's BarLineChartBase (not served): keeps both y axes and the viewing
// window, and draws bars, lines, scatter points, values, axes, limit lines, legend, description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tap selects the nearest entry; a drag moves the window when dragging is enabled.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum;
    private float viewX = Float.NaN;
    protected boolean drawBarShadow;
    protected boolean drawValueAboveBar = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    // The window worked out by the last draw, used to map touches back to values.
    private float windowLeft;
    private float windowWidth = 1f;
    private float[] lastLeftRange = {0f, 1f};
    private float[] lastRightRange = {0f, 1f};
    private float touchDownX;
    private float touchDownWindowLeft;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stored: nothing in this stub reads pinchZoom, doubleTapToZoom or the two scale flags,
     * and onTouchEvent has no pinch or double-tap zoom, so these setters change nothing, unlike
     * MPAndroidChart, which zooms by pinch and double tap when they are enabled.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** The window never shows less than this much of the x axis. */
    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
        invalidate();
    }

    /** The window shows at most this much of the x axis. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Puts the left edge of the window at the given x value. */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    @Override
    public void calculateOffsets() {
        float density = getResources().getDisplayMetrics().density;
        float gap = 4f * density;
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap + textHeight(valueTextSizeDp(), density);
        float bottom = getHeight() - getPaddingBottom() - gap - getExtraBottomOffset() * density;
        if (showsLabels(axisLeft)) {
            left += 4f * textHeight(axisLeft.getTextSize(), density);
        }
        if (showsLabels(axisRight)) {
            right -= 4f * textHeight(axisRight.getTextSize(), density);
        }
        XAxis xAxis = getXAxis();
        if (showsLabels(xAxis)) {
            float labelRoom = xAxis.getLabelRotationAngle() % 180f != 0f ? 4f : 1.5f;
            float room = labelRoom * textHeight(xAxis.getTextSize(), density);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= room;
            } else {
                top += room;
            }
        }
        if (getLegend().isEnabled() && getData() != null) {
            bottom -= 1.5f * textHeight(getLegend().getTextSize(), density);
        }
        content.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        T data = getData();
        if (data == null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        calculateOffsets();
        List<ChartData<?>> parts = parts(data);

        float[] xRange = xRange(parts);
        float range = xRange[1] - xRange[0];
        windowWidth = range;
        if (visibleXRangeMaximum > 0f && windowWidth > visibleXRangeMaximum) {
            windowWidth = visibleXRangeMaximum;
        }
        if (visibleXRangeMinimum > 0f && windowWidth < visibleXRangeMinimum && range >= visibleXRangeMinimum) {
            windowWidth = visibleXRangeMinimum;
        }
        float start = Float.isNaN(viewX) ? xRange[0] : viewX;
        windowLeft = Math.max(xRange[0], Math.min(start, xRange[1] - windowWidth));

        float[] leftRange = yRange(parts, axisLeft, YAxis.AxisDependency.LEFT);
        float[] rightRange = yRange(parts, axisRight, YAxis.AxisDependency.RIGHT);
        lastLeftRange = leftRange;
        lastRightRange = rightRange;

        if (drawGridBackground) {
            paint.reset();
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas, density, leftRange);
        drawLimitLines(canvas, density, leftRange, rightRange);

        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        int visibleEntries = 0;
        for (ChartData<?> part : parts) {
            for (IDataSet<?> set : part.getDataSets()) {
                DataSet<?> dataSet = (DataSet<?>) set;
                for (int i = 0; i < dataSet.getEntryCount(); i++) {
                    float x = dataSet.getEntryForIndex(i).getX();
                    if (x >= windowLeft - 0.5f && x <= windowLeft + windowWidth + 0.5f) {
                        visibleEntries++;
                    }
                }
            }
        }
        boolean writeValues = visibleEntries <= getMaxVisibleCount();
        for (ChartData<?> part : parts) {
            float barWidth = part instanceof BarData ? ((BarData) part).getBarWidth() : 0f;
            List<? extends IDataSet<?>> sets = part.getDataSets();
            for (int index = 0; index < sets.size(); index++) {
                DataSet<?> dataSet = (DataSet<?>) sets.get(index);
                float[] yr = dataSet.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
                if (dataSet instanceof BarDataSet) {
                    drawBars(canvas, (BarDataSet) dataSet, barWidth, yr);
                } else if (dataSet instanceof LineDataSet) {
                    drawLine(canvas, (LineDataSet) dataSet, density, yr);
                } else if (dataSet instanceof ScatterDataSet) {
                    drawScatter(canvas, (ScatterDataSet) dataSet, density, yr);
                }
                if (writeValues && part.isDrawValuesEnabled()) {
                    drawValues(canvas, part, dataSet, index, density, yr);
                }
            }
        }
        canvas.restore();

        drawAxes(canvas, density, leftRange, rightRange);
        drawLegend(canvas, density, parts);
        drawDescription(canvas, density);
    }

    private static List<ChartData<?>> parts(ChartData<?> data) {
        List<ChartData<?>> parts = new ArrayList<>();
        if (data instanceof CombinedData) {
            CombinedData combined = (CombinedData) data;
            for (ChartData<?> part : new ChartData<?>[] {combined.getBarData(), combined.getLineData(),
                    combined.getScatterData()}) {
                if (part != null) {
                    parts.add(part);
                }
            }
        } else {
            parts.add(data);
        }
        return parts;
    }

    private float[] xRange(List<ChartData<?>> parts) {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        float half = 0f;
        for (ChartData<?> part : parts) {
            if (part instanceof BarData) {
                half = Math.max(half, ((BarData) part).getBarWidth() / 2f);
            }
            for (IDataSet<?> set : part.getDataSets()) {
                DataSet<?> dataSet = (DataSet<?>) set;
                for (int i = 0; i < dataSet.getEntryCount(); i++) {
                    float x = dataSet.getEntryForIndex(i).getX();
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        XAxis xAxis = getXAxis();
        float from = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : min - half;
        float to = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : max + half;
        if (to <= from) {
            to = from + 1f;
        }
        return new float[] {from, to};
    }

    private float[] yRange(List<ChartData<?>> parts, YAxis axis, YAxis.AxisDependency dependency) {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (ChartData<?> part : parts) {
                for (IDataSet<?> set : part.getDataSets()) {
                    DataSet<?> dataSet = (DataSet<?>) set;
                    // With no data set on this side, the axis follows the other side's values.
                    if (pass == 0 && dataSet.getAxisDependency() != dependency) {
                        continue;
                    }
                    for (int i = 0; i < dataSet.getEntryCount(); i++) {
                        Entry entry = dataSet.getEntryForIndex(i);
                        float low = entry.getY();
                        float high = entry.getY();
                        if (entry instanceof BarEntry && ((BarEntry) entry).getYVals() != null) {
                            low = 0f;
                            high = 0f;
                            for (float part2 : ((BarEntry) entry).getYVals()) {
                                if (part2 < 0) {
                                    low += part2;
                                } else {
                                    high += part2;
                                }
                            }
                        }
                        min = Math.min(min, low);
                        max = Math.max(max, high);
                    }
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        float from = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, min);
        float to = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + (max - from) * axis.getSpaceTop() / 100f;
        if (to <= from) {
            to = from + 1f;
        }
        return new float[] {from, to};
    }

    private float px(float x) {
        return content.left + (x - windowLeft) / windowWidth * content.width();
    }

    private float py(float y, float[] yRange) {
        return content.bottom - (y - yRange[0]) / (yRange[1] - yRange[0]) * content.height();
    }

    private void drawBars(Canvas canvas, BarDataSet dataSet, float barWidth, float[] yRange) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        float base = Math.max(yRange[0], 0f);
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            BarEntry entry = dataSet.getEntryForIndex(i);
            float left = px(entry.getX() - barWidth / 2f);
            float right = px(entry.getX() + barWidth / 2f);
            if (right < content.left || left > content.right) {
                continue;
            }
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(left, content.top, right, content.bottom, paint);
            }
            float[] stack = entry.getYVals();
            if (stack == null) {
                paint.setColor(dataSet.getColor(i));
                float top = py(base + (entry.getY() - base) * phaseY, yRange);
                canvas.drawRect(left, Math.min(top, py(base, yRange)), right, Math.max(top, py(base, yRange)), paint);
            } else {
                float positive = 0f;
                float negative = 0f;
                for (int k = 0; k < stack.length; k++) {
                    float from = stack[k] >= 0 ? positive : negative;
                    float to = from + stack[k];
                    if (stack[k] >= 0) {
                        positive = to;
                    } else {
                        negative = to;
                    }
                    paint.setColor(dataSet.getColor(k));
                    float y1 = py(from * phaseY, yRange);
                    float y2 = py(to * phaseY, yRange);
                    canvas.drawRect(left, Math.min(y1, y2), right, Math.max(y1, y2), paint);
                }
            }
        }
    }

    /**
     * This always joins the points with straight segments and puts a filled 4 dp dot in the line
     * colour on each one, unlike MPAndroidChart, which follows the LineDataSet's mode (such as
     * cubic), its circle on/off switch, circle radius and colours, and its fill.
     */
    private void drawLine(Canvas canvas, LineDataSet dataSet, float density, float[] yRange) {
        if (dataSet.getEntryCount() == 0) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(dataSet.getColor(0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dataSet.getLineWidth() * density);
        Path path = new Path();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            float x = px(entry.getX());
            float y = py(entry.getY() * phaseY, yRange);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            canvas.drawCircle(px(entry.getX()), py(entry.getY() * phaseY, yRange), 4f * density, paint);
        }
    }

    /**
     * Only CIRCLE gets its own look; every other ScatterShape is drawn as a filled square, unlike
     * MPAndroidChart, which has a renderer for each shape, such as triangle, cross or X.
     */
    private void drawScatter(Canvas canvas, ScatterDataSet dataSet, float density, float[] yRange) {
        paint.reset();
        paint.setAntiAlias(true);
        float half = dataSet.getScatterShapeSize() * density / 2f;
        float hole = Math.min(dataSet.getScatterShapeHoleRadius() * density, half);
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            float x = px(entry.getX());
            float y = py(entry.getY() * phaseY, yRange);
            paint.setColor(dataSet.getColor(i));
            if (dataSet.getScatterShape() == ScatterChart.ScatterShape.CIRCLE) {
                if (hole > 0f) {
                    // A ring: the hole in the middle stays empty.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(half - hole);
                    canvas.drawCircle(x, y, hole + (half - hole) / 2f, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, half, paint);
                }
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x - half, y - half, x + half, y + half, paint);
            }
        }
    }

    private void drawValues(Canvas canvas, ChartData<?> part, DataSet<?> dataSet, int index, float density,
            float[] yRange) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(part.getValueTextColor());
        paint.setTextSize(part.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        IValueFormatter formatter = part.getValueFormatter();
        float offset = 4f * density;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            float x = px(entry.getX());
            if (x < content.left || x > content.right) {
                continue;
            }
            String text = formatter != null
                    ? formatter.getFormattedValue(entry.getY(), entry, index, viewPortHandler)
                    : plain(entry.getY());
            if (text == null || text.isEmpty()) {
                continue;
            }
            float y = py(entry.getY() * phaseY, yRange);
            boolean above = !(part instanceof BarData) || drawValueAboveBar;
            float baseline = above ? y - offset : y + offset + paint.getTextSize();
            canvas.drawText(text, x, baseline, paint);
        }
    }

    /**
     * The right axis's grid lines are never drawn, whatever its drawGridLines setting, unlike
     * MPAndroidChart, which draws the grid of each enabled y axis; the grid colour is also fixed
     * here rather than taken from the axis.
     */
    private void drawGrid(Canvas canvas, float density, float[] leftRange) {
        paint.reset();
        paint.setColor(Color.rgb(200, 200, 200));
        paint.setStrokeWidth(density);
        XAxis xAxis = getXAxis();
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabelPositions()) {
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float y : yLabelValues(axisLeft, leftRange)) {
                canvas.drawLine(content.left, py(y, leftRange), content.right, py(y, leftRange), paint);
            }
        }
    }

    /**
     * Limit lines are drawn with no label text, and because onDraw calls this before the data,
     * they sit under the bars and lines; MPAndroidChart draws each line's label and, by default,
     * draws limit lines over the data.
     */
    private void drawLimitLines(Canvas canvas, float density, float[] leftRange, float[] rightRange) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : getXAxis().getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            styleLimitLine(line, density);
            float x = px(line.getLimit());
            Path path = new Path();
            path.moveTo(x, content.top);
            path.lineTo(x, content.bottom);
            canvas.drawPath(path, paint);
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            float[] range = axis == axisLeft ? leftRange : rightRange;
            for (LimitLine line : axis.getLimitLines()) {
                if (!line.isEnabled()) {
                    continue;
                }
                styleLimitLine(line, density);
                float y = py(line.getLimit(), range);
                Path path = new Path();
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
                canvas.drawPath(path, paint);
            }
        }
    }

    private void styleLimitLine(LimitLine line, float density) {
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setPathEffect(line.getDashPathEffect());
    }

    private void drawAxes(Canvas canvas, float density, float[] leftRange, float[] rightRange) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(density);
        XAxis xAxis = getXAxis();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
        if (showsLabels(xAxis)) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            IAxisValueFormatter formatter = xAxis.getValueFormatter();
            float gap = 3f * density;
            for (float x : xLabelPositions()) {
                String text = formatter != null ? formatter.getFormattedValue(x, xAxis) : plain(x);
                float labelY = bottom ? axisY + gap + paint.getTextSize() : axisY - gap;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), px(x), labelY - paint.getTextSize() / 2f);
                canvas.drawText(text, px(x), labelY, paint);
                canvas.restore();
            }
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            boolean left = axis == axisLeft;
            float[] range = left ? leftRange : rightRange;
            float axisX = left ? content.left : content.right;
            if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
            }
            if (showsLabels(axis)) {
                paint.setColor(axis.getTextColor());
                paint.setTextSize(axis.getTextSize() * density);
                boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
                paint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float textX = axisX + (left != inside ? -3f : 3f) * density;
                IAxisValueFormatter formatter = axis.getValueFormatter();
                for (float y : yLabelValues(axis, range)) {
                    String text = formatter != null ? formatter.getFormattedValue(y, axis) : plain(y);
                    canvas.drawText(text, textX, py(y, range) + paint.getTextSize() / 3f, paint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, float density, List<ChartData<?>> parts) {
        if (!getLegend().isEnabled()) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(getLegend().getTextSize() * density);
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - 4f * density;
        float box = paint.getTextSize() * 0.8f;
        for (ChartData<?> part : parts) {
            for (IDataSet<?> set : part.getDataSets()) {
                DataSet<?> dataSet = (DataSet<?>) set;
                if (dataSet.getLabel() == null || dataSet.getLabel().isEmpty()) {
                    continue;
                }
                paint.setColor(dataSet.getColor(0));
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + 3f * density;
                paint.setColor(getLegend().getTextColor());
                canvas.drawText(dataSet.getLabel(), x, y, paint);
                x += paint.measureText(dataSet.getLabel()) + 8f * density;
            }
        }
    }

    private void drawDescription(Canvas canvas, float density) {
        Description description = getDescription();
        if (description == null || !description.isEnabled() || description.getText().isEmpty()) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(description.getTextColor());
        paint.setTextSize(description.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4f * density,
                getHeight() - getPaddingBottom() - 4f * density, paint);
    }

    /** X values to label in the window: every granularity step, thinned to the label count. */
    private List<Float> xLabelPositions() {
        XAxis xAxis = getXAxis();
        float step = Math.max(windowWidth / xAxis.getLabelCount(), xAxis.getGranularity());
        if (xAxis.getGranularity() > 0f) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        List<Float> positions = new ArrayList<>();
        if (step <= 0f) {
            return positions;
        }
        float first = (float) Math.ceil(windowLeft / step) * step;
        for (float x = first; x <= windowLeft + windowWidth && positions.size() < 100; x += step) {
            positions.add(x);
        }
        return positions;
    }

    /**
     * Labels split the range into count − 1 equal steps from its bottom to its top, so for a range
     * of 0 to 10 with a count of 4 they fall at 0, 3.33, 6.67 and 10; MPAndroidChart instead
     * rounds the interval to a readable step unless the label count is forced.
     */
    private static List<Float> yLabelValues(AxisBase axis, float[] range) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            values.add(range[0] + (range[1] - range[0]) * i / (count - 1));
        }
        return values;
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float valueTextSizeDp() {
        T data = getData();
        return data != null ? data.getValueTextSize() : 9f;
    }

    private static float textHeight(float sizeDp, float density) {
        return sizeDp * density;
    }

    private static String plain(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.1f", value);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || getData() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownWindowLeft = windowLeft;
                dragging = false;
                return true;
            // A drag only moves the window while the finger moves and stops when it lifts, unlike
            // MPAndroidChart, where drag deceleration is on by default and the chart keeps gliding
            // after release.
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - touchDownX;
                if (dragEnabled && (dragging || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    viewX = touchDownWindowLeft - dx / content.width() * windowWidth;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    select(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Tells the listener about the entry nearest the tap, or that nothing was hit. */
    private void select(float touchX, float touchY) {
        OnChartValueSelectedListener listener = getOnChartValueSelectedListener();
        if (listener == null) {
            return;
        }
        calculateOffsets();
        float xValue = windowLeft + (touchX - content.left) / content.width() * windowWidth;
        Entry best = null;
        int bestIndex = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (ChartData<?> part : parts(getData())) {
            List<? extends IDataSet<?>> sets = part.getDataSets();
            for (int index = 0; index < sets.size(); index++) {
                DataSet<?> dataSet = (DataSet<?>) sets.get(index);
                for (int i = 0; i < dataSet.getEntryCount(); i++) {
                    Entry entry = dataSet.getEntryForIndex(i);
                    float dx = Math.abs(entry.getX() - xValue);
                    if (dx > 0.5f) {
                        continue;
                    }
                    float[] range = dataSet.getAxisDependency() == YAxis.AxisDependency.LEFT
                            ? lastLeftRange : lastRightRange;
                    float dy = Math.abs(touchY - py(entry.getY(), range));
                    if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                        best = entry;
                        bestIndex = index;
                        bestDx = dx;
                        bestDy = dy;
                    }
                }
            }
        }
        // Only the listener hears of the selection: nothing is highlighted on the chart, and
        // tapping the same value again does not clear it, unlike MPAndroidChart, which draws the
        // highlight when highlighting is enabled and deselects on a repeat tap.
        if (best == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestIndex));
        }
    }
}

// Stand-in for MPAndroidChart's Chart (not served): a View that keeps its data, x axis, legend,
// description and selection listener, animates its values up, and renders itself to a bitmap.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private int maxVisibleValueCount = 100;
    private float extraBottomOffset;
    /** How far the values have risen, 0 to 1, while animateY runs. */
    protected float phaseY = 1f;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data; the chart then shows that it has none. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** A null description draws none. */
    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    /** Values are written only while no more than this many entries are visible. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public int getMaxVisibleCount() {
        return maxVisibleValueCount;
    }

    /** Extra room below the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    /** Lets the values rise from zero over the given time, along the easing curve. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    /** The chart as drawn now, on its background (white when it has none). */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    /** Works out where the plot area lies inside the view. */
    public abstract void calculateOffsets();
}

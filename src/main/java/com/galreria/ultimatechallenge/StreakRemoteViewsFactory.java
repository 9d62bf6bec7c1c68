/*
 * Supplies the rows of a home-screen list widget, one per active exercise, each showing today's
 * completed value, the target, the stats and an optional chart drawn to a bitmap. The constructor
 * reads the widget size and position from intent extras. onCreate then loads the exercise list and
 * user settings that getCount and getViewAt read, so it must run before them. getViewAt builds a
 * CombinedChart through drawGraph on the main looper and waits on a latch until that block
 * finishes. It then sets text sizes against the system font scale and attaches a fill-in intent
 * carrying the exercise index.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

class StreakRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context mContext;
    /**
     * Null until onCreate runs; getCount reports 0 rows while it is null.
     */
    private ArrayList<Exercise> mExercises;
    private User mUser;
    /**
     * Both sizes are the widget's minimum dimensions in dp, as read from the app widget options;
     * chart pixel sizes later multiply them by display density.
     */
    private final int mMinHeight;
    private final int mMinWidth;
    /**
     * Index of this widget among all installed instances; it replaces the list position when the
     * user shows a single exercise per widget.
     */
    private final int mPosition;

    public StreakRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Defaults of 100 and 300 dp and position 0 apply when the extras are absent.
        mMinHeight = intent.getIntExtra("EXTRA_WIDGET_HEIGHT",100);
        mMinWidth = intent.getIntExtra("EXTRA_WIDGET_WIDTH", 300);
        mPosition = intent.getIntExtra("EXTRA_WIDGET_POSITION",0);
    }

    /**
     * Static and independent of any instance, so it can be called with only the exercise and chart
     * values.
     */
    public static String formatBarValue(Exercise exercise, float value, Entry e, int i, ViewPortHandler mViewPortHandler){
         return formatBarLabel(exercise,value,e,i,mViewPortHandler);
    }

    /**
     * Configures a non-interactive chart with no legend, labels or grid, then picks how many bars
     * fit. It builds completed, rest and target bar sets plus a seven-day average line from recent
     * history, and fixes the visible window to that bar count plus one.
     */
    public static void drawGraph(CombinedChart chart, Exercise exercise, int pos, final Context mContext, int mMinWidth, boolean mWidgetStats, boolean mWidgetAverage) {
        chart.setBackground(new ColorDrawable(Color.TRANSPARENT)); // set to transparent
        int graphTextColor = ContextCompat.getColor(mContext,R.color.widget_text_colour);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        // disable touch interaction
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);


        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinimum(0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setDrawLabels(false);

        // Counts the extra slot for today; it is still 0 when startView is computed and is raised
        // to 1 by the branch below.
        int todaysData = 0;
        int graphSize = exercise.getElapsedDays();
        int barsOnScreen;
        // Width picks 10, 7 or 4 bars, then 2 are removed for hidden stats and 2 more for time
        // recording; e.g. width 350 with stats hidden in time mode gives 7 - 2 - 2 = 3.
        if(mMinWidth > 400)
            barsOnScreen = 10;
        else if (mMinWidth > 320)
            barsOnScreen = 7;
        else
            barsOnScreen = 4;

        if(!mWidgetStats)
            barsOnScreen = barsOnScreen - 2;

        if(exercise.isRecordingModeTime())
            barsOnScreen = barsOnScreen - 2;

        // start of the visible range, offset by half a bar
        float startView = graphSize + todaysData - ((float)barsOnScreen - 0.5f) + 0f;
        // Clamping to -0.5 keeps the view from starting left of the first bar at x = 0.
        if(startView < -0.5f)
            startView = -0.5f;

        chart.moveViewToX(startView);

        // one extra bar for today
        float bonusBar = 1f;

        ArrayList<BarEntry> mTodaysData = new ArrayList<>(); // Completed
        ArrayList<BarEntry> mRestData = new ArrayList<>(); // Rest
        ArrayList<BarEntry> mFutureData = new ArrayList<>(); // Target
        ArrayList<Entry> lineEntrys = new ArrayList<>(); //average

        Calendar loopday = new GregorianCalendar();

        // With something completed or a rest today, no target bar is drawn. With nothing
        // completed, a target bar from getFutureTarget goes at x = graphSize. A negative completed
        // count matches neither branch and leaves todaysData at 0.
        if (exercise.getTodaysCompleted() > 0 || exercise.isRestToday()) {
            todaysData++;
            loopday.add(Calendar.DATE, 1);
        } else if(exercise.getTodaysCompleted() == 0) {
            // future data
            mFutureData.add(new BarEntry(graphSize + todaysData, exercise.getFutureTarget(loopday,0)));
            loopday.add(Calendar.DATE, 1);
            todaysData++;
        }

        // fill bars with data from history

        int i = Math.max(exercise.historySize() - barsOnScreen-1,0) + 0;
        int firstEntry = i;
        while( i < exercise.historySize()) {
            ExercisePerformed entry = exercise.getExercisePerformed(i);

            // The last history entry is dropped when it has nothing completed and is not a rest
            // day; a dropped entry also gets no average point.
            if(i == exercise.historySize()-1 && entry.getCompleted() == 0 && !entry.isRest()){
                // do not add
            } else {
                // Rest days are drawn at their target height in a separate set, so they get the
                // rest colour and the "R" label.
                if (!entry.isRest())
                    mTodaysData.add(new BarEntry(i, entry.getCompleted()));
                else
                    mRestData.add(new BarEntry(i, entry.getTarget()));

                lineEntrys.add(new Entry(i, (float) exercise.getSevenDayAve(i)));
            }
            i++;
        }

        // Half-bar margins on both sides keep the first and last bars, centred on integer x, fully
        // inside the axis.
        chart.getXAxis().setAxisMinimum(firstEntry - 0.5f);
        chart.getXAxis().setAxisMaximum(graphSize + todaysData + 0f + 0.5f);

        LineDataSet set1;
        //add the line data first
        set1 = new LineDataSet(lineEntrys,"lset1");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        int aveGraphColor = Color.rgb(198,40,40);

        set1.setColor(aveGraphColor);
        set1.setLineWidth(2f);

        BarDataSet set2 = new BarDataSet(mTodaysData, "Completed");
        BarDataSet set3 = new BarDataSet(mRestData, "REST");
        BarDataSet set4 = new BarDataSet(mFutureData, "Target");

        // The colour is chosen by pos, which getViewAt passes as the exercise index.
        int todayGraphColor = User.getDailyGraphColor(pos);

        set2.setColor(todayGraphColor);
        set3.setColor(User.getRestGraphColor());
        set4.setColor(User.getTargetGraphColor());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Order matters: formatBarLabel returns "R" for data set index 1, which is the rest set in
        // this order.
        dataSets.add(set2);
        dataSets.add(set3);
        dataSets.add(set4);

        // The label scale is capped at 1.1, so a system scale of 1.3 with a dimension of 8 gives 8
        // * 1.1 = 8.8.
        float fontscale = mContext.getResources().getConfiguration().fontScale;
        fontscale = Math.min(fontscale, 1.1f);

        TypedValue outValue = new TypedValue();
        // The dimension is read as a raw float value rather than converted to pixels, so it is
        // used directly as the chart text size.
        mContext.getResources().getValue(R.dimen.widget_bar_data_text, outValue, true);
        float fontFloat = outValue.getFloat();
        float amount = fontFloat * fontscale;

        final BarData data = new BarData(dataSets);
        data.setValueTextSize(amount);
        data.setValueTextColor(graphTextColor);
        data.setValueFormatter(new ExerciseValueFormatter(exercise, 0));

        data.setBarWidth(0.70f); // set custom bar width
        // Setting minimum and maximum to the same value fixes the window at exactly barsOnScreen +
        // 1 x units, e.g. 8 for 7 bars.
        float gviewRange = bonusBar + barsOnScreen;
        chart.setVisibleXRangeMinimum(gviewRange);
        chart.setVisibleXRangeMaximum(gviewRange);

        CombinedData combData = new CombinedData();
        combData.setData(data);

        // When the average is off, the combined data holds only the bars and the average entries
        // built above go unused.
        if(mWidgetAverage) {
            // Average line
            List<ILineDataSet> lineDataSets = new ArrayList<>();
            lineDataSets.add(set1);

            LineData lineData = new LineData(lineDataSets);
            lineData.setDrawValues(false);
            combData.setData(lineData);
        }

        chart.setData(combData );
        chart.invalidate();//update data
    }

    /**
     * The value is rounded before formatting, so 12.6 is shown as 13; only index 1 gets the
     * letter.
     */
    private static String formatBarLabel(Exercise exercise, float value, Entry e, int dataSetIndex, ViewPortHandler mViewPortHandler){
        if(dataSetIndex == 1)
            return "R";
        else
            return exercise.formatOutput(Math.round(value));
    }

    @Override
    public int getCount() {
        // In single mode this is at most one row, and 0 when there are no exercises; otherwise
        // there is one row per active exercise.
        return mExercises != null ? (mUser.isWidgetSingle() ? Math.min(1, mExercises.size()) : mExercises.size()) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which matches hasStableIds returning true.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Floored at 1.0, so the 1.2 / fontscale factors below enlarge text at normal scale (1.2x)
        // and shrink it at large scales, e.g. 0.8x at 1.5.
        final float fontscale = Math.max(mContext.getResources().getConfiguration().fontScale, 1.0f);

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
        // Clamped to the last index, so a widget position of 3 with only 2 exercises shows
        // exercise 1.
        int currentItem = Math.min(mExercises.size()-1,(mUser.isWidgetSingle() ? mPosition : position));

        final Exercise exercise = mExercises.get(currentItem);

        // The calling thread blocks until the posted block counts down. This works only when
        // getViewAt runs off the main thread; called on the main looper, the wait would never end.
        CountDownLatch latch = new CountDownLatch(1);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // the chart has to be built on the main thread
        mainHandler.post(() -> {
            CombinedChart chart = new CombinedChart(mContext);
            drawGraph(chart, exercise, currentItem, mContext, mMinWidth, mUser.isWidgetStats(), mUser.isWidgetGraphAve());

            // Width in dp is the widget width minus fixed margins (plus 50 more with stats
            // hidden), kept within 40 to 300. For example, 300 dp with stats on gives 138 dp, or
            // 276 px at density 2.
            int dpExtra = mUser.isWidgetStats() ? 0 : 50;
            int chartPixelWidth = Math.round(Math.min(Math.max(mMinWidth - 60 - 70 - dpExtra - 32,40),300)
                    * mContext.getResources().getDisplayMetrics().density);
            int chartPixelHeight = Math.round(100 * mContext.getResources().getDisplayMetrics().density);

            Bitmap chartBitmap = null;
            // The chart is measured, laid out and rendered only for widths above 230 dp; otherwise
            // the bitmap stays null and the chart view is hidden below.
            if(mMinWidth>230) {

                chart.measure(View.MeasureSpec.makeMeasureSpec(chartPixelWidth,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec
                        .makeMeasureSpec(chartPixelHeight, View.MeasureSpec.EXACTLY));


                chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());


                chartBitmap = chart.getChartBitmap();
            }//MPandroid generate bitmap

            TypedArray navMenuIcons = mContext.getResources()
                    .obtainTypedArray(R.array.exercise_icons_transparent);

            // Only the low ten bits of the icon id index the icon array, and -1 is used when no
            // resource is found.
            remoteViews.setImageViewResource(R.id.widget_icon, navMenuIcons.
                    getResourceId(exercise.getIconId() & 0x3ff, -1));
            remoteViews.setInt(R.id.widget_icon,"setColorFilter",Color.WHITE);

            // Rest takes priority over pause, and pause over the completed count.
            remoteViews.setTextViewText(R.id.widget_completed, exercise.
                    isRestToday() ? mContext.getString(R.string.rest) : (!exercise.isPaused() ? exercise.formatOutput(exercise.getTodaysCompleted()) :
                    mContext.getString(R.string.pause_caps)));

            remoteViews.setTextViewText(R.id.widget_target, exercise.formatOutput(exercise.sumTodaysTargetRIS()));

            remoteViews.setTextViewText(R.id.stats1_value, exercise.formatOutput(exercise.getDailyRecord()));
            remoteViews.setTextViewText(R.id.stats2_value, String.valueOf(exercise.getStreak()));
            remoteViews.setTextViewText(R.id.stats3_value, exercise.formatOutput(exercise.getAllTimeTotal()));

            remoteViews.setTextViewText(R.id.stats4_value, exercise.formatOutput(exercise.getSevenDayAve()));
            remoteViews.setTextViewText(R.id.stats5_value, String.format(Locale.getDefault(),"%.0f%%",exercise.getChallengeActiveDaysPercentage()));

            remoteViews.setTextViewText(R.id.widget_streak_value, String.valueOf(exercise.getStreak()));

            if(mMinWidth>230)
                remoteViews.setImageViewBitmap(R.id.widget_chart, chartBitmap);
            // Width thresholds: stats4 above 190 dp, stats1, stats2 and the chart above 230,
            // stats5 above 290. The stats block also needs height above 150 and stats enabled.
            remoteViews.setViewVisibility(R.id.stats1_ll, mMinWidth > 230 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.stats5_ll, mMinWidth > 290 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.stats4_ll, mMinWidth > 190 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.stats2_ll, mMinWidth > 230 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_chart, mMinWidth > 230 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_stats_ll, mMinHeight > 150 && mUser.isWidgetStats() ? View.VISIBLE : View.GONE);
            // The separate streak row is hidden only when the stats block is enabled and the
            // widget is wide enough to show the streak stat there.
            remoteViews.setViewVisibility(R.id.widget_streak_ll, mUser.isWidgetStats() && mMinWidth > 230 ? View.GONE : View.VISIBLE);

            navMenuIcons.recycle();
            // Counting down last ensures every change made to remoteViews on the main thread is in
            // place before the waiting thread continues with it.
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // After an interrupt the method carries on without waiting further, so the posted
            // block may not have finished.
            e.printStackTrace();
        }

        remoteViews.setTextViewText(R.id.stats1_title, mContext.getString(R.string.record_emoji_only));//​⚡
        remoteViews.setTextViewText(R.id.stats2_title, mContext.getString(R.string.streak_emoji_only));//​🔥
        remoteViews.setTextViewText(R.id.stats3_title, mContext.getString(R.string.total_emoji_only));//​Σ
        remoteViews.setTextViewText(R.id.stats4_title, mContext.getString(R.string.average_emoji));//x̄
        remoteViews.setTextViewText(R.id.stats5_title, mContext.getString(R.string.active_emoji_only));//​✔ or %

        // Emoji titles are always rescaled by 1.2 / fontscale, unlike the value texts below.
        float emojiSize = mContext.getResources().getDimension(R.dimen.widget_stats_emoji) * (1.2f / fontscale);
        remoteViews.setTextViewTextSize(R.id.stats1_title,COMPLEX_UNIT_PX, emojiSize);
        remoteViews.setTextViewTextSize(R.id.stats2_title,COMPLEX_UNIT_PX, emojiSize);
        remoteViews.setTextViewTextSize(R.id.stats3_title,COMPLEX_UNIT_PX, emojiSize);
        remoteViews.setTextViewTextSize(R.id.stats4_title,COMPLEX_UNIT_PX, emojiSize);
        remoteViews.setTextViewTextSize(R.id.stats5_title,COMPLEX_UNIT_PX, emojiSize);

        // Value, streak and headline texts are shrunk only above a scale of 1.2; e.g. at 1.5 they
        // become 0.8 times their dimension.
        if(fontscale > 1.2f){
            float textSize = mContext.getResources().getDimension(R.dimen.widget_stats_text) * (1.2f / fontscale);
            remoteViews.setTextViewTextSize(R.id.stats1_value,COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.stats2_value,COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.stats3_value,COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.stats4_value,COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.stats5_value,COMPLEX_UNIT_PX, textSize);

            remoteViews.setTextViewTextSize(R.id.widget_streak_title,COMPLEX_UNIT_PX, textSize);
            remoteViews.setTextViewTextSize(R.id.widget_streak_value,COMPLEX_UNIT_PX, textSize);

            remoteViews.setTextViewTextSize(R.id.widget_completed,COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.widget_graph_completed) * (1.2f / fontscale));
            remoteViews.setTextViewTextSize(R.id.widget_target,COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.widget_graph_target) * (1.2f / fontscale));
        }

        // Next, we set a fill-intent which will be used to fill-in the pending intent
        // template which is set on the collection view in StreakWidgetProvider.
        Bundle extras = new Bundle();
        // This is merged into the pending intent template set on exercise_list in
        // StreakWidgetProvider. It carries the exercise index shown in this row.
        extras.putInt(StreakWidgetProvider.EXTRA_ITEM, currentItem);
        Intent fillInIntent = new Intent();
        // The fill-in intent carries only the item extra; the provider's template supplies the
        // action and widget id.
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        remoteViews.setOnClickFillInIntent(R.id.widget_item_container, fillInIntent);

        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // The exercise list and user are read only here, with the application context;
        // onDataSetChanged does not reload them.
        mExercises = ExerciseHandler.get(mContext.getApplicationContext()).getActiveExercises();
        mUser = User.get(mContext.getApplicationContext());
    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }

}

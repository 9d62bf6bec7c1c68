/*
 * Draws one exercise's history as a scrollable combined chart, grouping the bars by day, week,
 * month or year according to the numDays argument. newInstance stores the arguments, onCreate
 * loads the exercise, the user and the parent fragment as listener, and onCreateView sets up the
 * chart and calls addValues, which rebuilds every label, axis and data set from the exercise. The
 * seek bar drives setPosition, which scrolls the view and, in daily mode, rescales the Y axes
 * through autoScaleLineChart. Daily mode also shows today's target and the next future targets, a
 * seven-day average line and weight points, switched on or off by two checkboxes.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galreria.ultimatechallenge.databinding.FragmentGraphBinding;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Needs onCreate before onCreateView, since both the chart setup and addValues read mExercise and
 * mUser.
 */
public class GraphFragment extends Fragment implements
        SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener{

    private CombinedChart mChart;
    private XAxis xAxis;

    /**
     * Point lists refilled by addValues, allocated on its first call and cleared on later ones so
     * the chart's data sets see the new points.
     */
    private ArrayList<BarEntry> yCompletedVals;
    private ArrayList<BarEntry> yTargetVals;
    private ArrayList<BarEntry> yPausedVals;
    private ArrayList<Entry> ySevenDayAveVals;
    private ArrayList<BarEntry> yTodayVal;
    private ArrayList<BarEntry> yFutureVals;
    private ArrayList<Entry> yWeightsVals;
    /**
     * One flag per history index, true when the average line's value label would sit too close to
     * that day's bar and must be hidden.
     */
    private ArrayList<Boolean> mHideValues;
    /**
     * Same test as mHideValues, but applied to today's unfinished target bar against the average.
     */
    private boolean mHideSevenLabel;

    private static final String ARG_ICON_ID = "iconId";
    private static final String ARG_NUM_DAYS = "numDays";
    /**
     * Key text as stored in the arguments bundle; changing it would stop saved arguments being
     * found.
     */
    private static final String ARG_NO_LABELS = "noLables";
    private boolean mNoLabels = false;

    /**
     * mNumDays selects the grouping: 1 is days, 7 weeks, 30 months, and any other value years.
     */
    private int mIconId, mNumDays;
    /**
     * Number of future slots after today in daily mode; it sizes the labels, the future bars and
     * the X axis maximum.
     */
    private static final int GRAPH_FUTURE_ITEMS = 30;
    private Exercise mExercise;
    private User mUser;
    /**
     * Left axis maximum found by autoScaleLineChart; stays 0 until that runs, and addValues then
     * falls back to the daily record plus one.
     */
    private float mLocalMaxima;

    private void animate(){
        if(mChart != null)
            mChart.animateY(1500, Easing.EaseOutBounce);
    }

    /**
     * Daily mode only: finds the largest completed count and weight from 30 days before center up
     * to the latest day, plus the next 30 future targets, and sets both Y axis maxima from them.
     */
    private void autoScaleLineChart(int center){
        if(mNumDays != 1)
            return;


        // The history scan stops early at the first day with no recorded item.
        int mostRecentDay = mExercise.getElapsedDays();

        //Limit the number of scanned days
        int remaining = 60;

        float newMaximaLeft = 0f;
        float newMaximaWeights = 0f;
        int lastDay = Math.max(center - GRAPH_FUTURE_ITEMS, 0);
        // remaining is shared by both loops and decremented after each check; the pass that reads
        // 0 stops its loop, so with 61 history passes the first loop ends and remaining goes
        // negative, no longer limiting the future loop.
        for(int day = lastDay; day <= mostRecentDay; day++){
            ExercisePerformed historyItem = mExercise.getExercisePerformed(day);
            if(historyItem != null){
                newMaximaLeft = Math.max(historyItem.getCompleted(), newMaximaLeft);

                // Stored weights are divided by the user's divider, so the right axis uses the
                // same units as the plotted points.
                for(Integer weight: historyItem.getCompletedWIS())
                    newMaximaWeights = Math.max(newMaximaWeights, (float) weight / mUser.getWeightDivider());
            }
            else
                break;
            if(remaining-- == 0)
                break;
        }

        //Future
        Calendar nextDay = (Calendar) mExercise.getTodaysDate().clone();
        // If something was already done today, today's value is history, so the future scan starts
        // tomorrow at index 1, matching the future bars in addValues.
        int today = 0;
        if(mExercise.getTodaysCompleted() > 0)
            today = 1;
        nextDay.add(Calendar.DATE, today);
        for(int day = today; day < GRAPH_FUTURE_ITEMS; day++){
            int maxRI = mExercise.getFutureTarget(nextDay, day);
            newMaximaLeft = Math.max(maxRI, newMaximaLeft);

            int maxWeight = mExercise.getFutureWeights(nextDay, day);
            newMaximaWeights = Math.max(newMaximaWeights, (float) maxWeight / mUser.getWeightDivider());

            nextDay.add(Calendar.DATE, 1);
            if(remaining-- == 0)
                break;
        }


        //Include some space above the bar
        newMaximaLeft = newMaximaLeft * 1.2f;
        // Twenty percent headroom, e.g. a top value of 50 gives an axis maximum of 60.
        newMaximaWeights = newMaximaWeights * 1.2f;
        // With no weights, or weights not used, the right axis copies the left so both scales line
        // up.
        if(newMaximaWeights == 0 || !mExercise.useWeights())
            newMaximaWeights = newMaximaLeft;

        // Saved for addValues, where it is the divisor in the label hiding test.
        mLocalMaxima = newMaximaLeft;

        //Auto scale axes
        mChart.getAxisLeft().setAxisMaximum(newMaximaLeft);
        // The right axis follows the weights only while they are shown.
        mChart.getAxisRight().setAxisMaximum((mExercise.isGraphWeights())? newMaximaWeights : newMaximaLeft);
        mChart.calculateOffsets();
        mChart.animate();

    }

    /**
     * Maps an X value to its label by truncating it to an index, e.g. 2.0 gives labels[2]; values
     * outside 0 to size minus 1, or a null entry, give an empty string.
     */
    private static String listLabel(ArrayList<String> labels, float value, AxisBase axis){
        String label = "";
        if(value < labels.size() && value >= 0)
            label = labels.get((int) value);
        if(label == null)
            return "";
        else
            return label;
    }

    /**
     * The arguments bundle keeps these values when the system recreates the fragment.
     */
    public static GraphFragment newInstance(int iconId, int numDays, boolean noLabels) {
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, iconId);
        args.putInt(ARG_NUM_DAYS, numDays);
        args.putBoolean(ARG_NO_LABELS, noLabels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
            mNumDays = getArguments().getInt(ARG_NUM_DAYS);
            mNoLabels = getArguments().getBoolean(ARG_NO_LABELS);
        }

        // The exercise is looked up by the icon id, so that id must name an existing exercise.
        ExerciseHandler exerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
        mExercise = exerciseHandler.getExercise(mIconId);

        mUser = User.get(getActivity().getApplicationContext());

        // The parent fragment must implement OnFragmentInteractionListener, otherwise the cast
        // throws; with no parent the listener is null and selections are not reported.
        mFragmentListener = (OnFragmentInteractionListener) this.getParentFragment();
    }

    private FragmentGraphBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = FragmentGraphBinding.inflate(inflater, container, false);

        // Checkbox states come from the exercise and each click stores the new state back before
        // rebuilding the chart.
        mBinding.showAverages.setChecked(mExercise.isGraphAverages());
        mBinding.showAverages.setOnClickListener(this::showAveragesClicked);
        mBinding.showWeights.setChecked(mExercise.isGraphWeights());
        mBinding.showWeights.setOnClickListener(this::showWeightsClicked);

        // Reset so the label hiding in addValues uses the daily record until autoScaleLineChart
        // runs again.
        mLocalMaxima = 0;

        // Drops data left on a chart from an earlier view before the new binding's chart replaces
        // it.
        if (mChart != null)
            mChart.clear();

        mChart = mBinding.combinedChart;
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps X labels on whole values, which listLabel uses as indexes.
        xAxis.setGranularity(1f);

        if(mNoLabels)
            xAxis.setDrawLabels(false);
        else
            xAxis.setLabelCount(7);

        xAxis.setTextColor(Color.WHITE);
        // Rotated labels let long date texts fit under narrow bars.
        xAxis.setLabelRotationAngle(285f);

        addValues();

        return mBinding.getRoot();
    }

    private void showAveragesClicked(View v){
        mExercise.setGraphAverages(mBinding.showAverages.isChecked());
        addValues();
    }

    private void showWeightsClicked(View v){
        mExercise.setGraphWeights(mBinding.showWeights.isChecked());
        addValues();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Needs a live view, as it uses mBinding, which onDestroyView sets to null. Builds the X
     * labels, both Y axes, the seek bar range and every data set for the chosen grouping, then
     * hands them to the chart.
     */
    public void addValues() {

        String label = mExercise.getExerciseNameStr();
        if(getActivity() == null)
            return;
        // The user's system font scale enlarges the axis and value text sizes below.
        float scaleFontSizes = getResources().getConfiguration().fontScale;

        ArrayList<String> xLabel = new ArrayList<>();

        //Set date format
        String dateFormatStr;
        // Daily labels use the user's short date format so one label fits under each day bar.
        if(mNumDays == 1)
            dateFormatStr = mUser.getShortDateFormatStr();
        else
            dateFormatStr = mUser.getDateFormatStr();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr, Locale.getDefault());

        //Labels start from the exercise start date
        Calendar weekStart = (Calendar) mExercise.getStartDate().clone();
        // Formats dates in the start date's own time zone, so labels match the calendar days being
        // counted.
        sdf.setTimeZone(weekStart.getTimeZone());

        Calendar today = mExercise.getTodaysDate();

        mBinding.showAverages.setVisibility((mNumDays == 1)? View.VISIBLE: View.GONE);
        mBinding.showWeights.setVisibility((mNumDays == 1 && mExercise.useWeights()) ? View.VISIBLE : View.GONE);

        Calendar nextDate = (Calendar) today.clone();
        switch (mNumDays) {
            case 1: //Day labels with special case for today and future
                // One label per day from the start up to today plus 30 future days, e.g. 10
                // elapsed days give 41 labels, with index 10 replaced by the upper-case today
                // text.
                for(int i = 0; i <= mExercise.getElapsedDays() + GRAPH_FUTURE_ITEMS; i++){
                    if(i == mExercise.getElapsedDays())
                        xLabel.add(getString(R.string.today).toUpperCase(Locale.ROOT));
                    else
                        xLabel.add(sdf.format(weekStart.getTime()));
                    weekStart.add(Calendar.DATE,1);
                }
                mChart.setExtraBottomOffset(10);
                break;
            case 7: //Week labels
                // One label per week up to the current one, for example 8 elapsed days give 2
                // labels and 0 days give 1.
                int periods = mExercise.getElapsedDays()/7 + 1;
                for(int i = 0; i < periods; i++){
                    xLabel.add(sdf.format(weekStart.getTime()));
                    weekStart.add(Calendar.DATE, 7);
                }
                break;
            case 30: //Month labels
                mChart.setExtraBottomOffset(15);
                String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
                int numDays = mExercise.getElapsedDays();
                // Counts down through month lengths starting at the start month, e.g. a start on
                // Jan 15 with 40 elapsed days gives 31 + 39 = 70; subtracting 31 then 28 labels
                // Jan and Feb, and the third pass reaches Mar 15, after today (Feb 24), so it is
                // not labelled.
                int endDay = weekStart.getActualMaximum(Calendar.DATE)+numDays-1;
                for(int i = endDay; i > 0; ){
                    i -= weekStart.getActualMaximum(Calendar.DATE);
                    // A month is labelled if it has begun by today, or it is today's month.
                    if(!weekStart.after(today) || weekStart.get(Calendar.MONTH) == today.get(Calendar.MONTH))
                    xLabel.add(months[weekStart.get(Calendar.MONTH)] + " " + weekStart.get(Calendar.YEAR));
                    weekStart.add(Calendar.DATE, weekStart.getActualMaximum(Calendar.DATE));
                }
                break;
            default:
                mChart.setExtraBottomOffset(15);
                numDays = mExercise.getElapsedDays();
                // Same countdown as the monthly case, using year lengths of 365 or 366 days.
                endDay = weekStart.getActualMaximum(Calendar.DAY_OF_YEAR)+numDays-1;
                for(int i = endDay; i > 0; ){
                    i -= weekStart.getActualMaximum(Calendar.DAY_OF_YEAR);
                    if(!weekStart.after(today) || weekStart.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                        xLabel.add(String.valueOf(weekStart.get(Calendar.YEAR)));
                    weekStart.add(Calendar.DATE, weekStart.getActualMaximum(Calendar.DAY_OF_YEAR));
                }
                break;

        }
        // The formatter keeps this call's label list, so each call to addValues replaces the
        // previous labels.
        xAxis.setValueFormatter((value, axis) -> listLabel(xLabel, value, axis));


        TypedValue tv = new TypedValue();
        getActivity().getResources().getValue(R.dimen.graph_axis_text_size, tv, true);
        // The dimension resource holds a plain float, scaled by the font scale read above.
        float fontSize = tv.getFloat() * scaleFontSizes;

        YAxis leftAxis = mChart.getAxisLeft();
        if(mNoLabels)
            leftAxis.setDrawLabels(false);
        else
            leftAxis.setLabelCount(10, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(20f);
        // Both axes start at 0 so bar heights stay proportional.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(fontSize);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        if(mNoLabels)
            rightAxis.setDrawLabels(false);
        else rightAxis.setLabelCount(10, false);
        rightAxis.setSpaceTop(20f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTextSize(fontSize);

        leftAxis.setValueFormatter(this::axisLabel);
        // Both axes show values through the exercise's own output format, e.g. for time or step
        // recording modes.
        rightAxis.setValueFormatter(this::formatRightAxisLabel);

        // Opens on the latest period, e.g. 70 elapsed days in weekly mode give position 10.
        setPosition(mExercise.getElapsedDays() / mNumDays);
        mBinding.seekBar1.setProgress(mExercise.getElapsedDays()/mNumDays);
        // SeekBar clamps progress to its max, which is why progress is set again at the end of
        // this method once the max is in place.
        mBinding.seekBar1.setMax(mExercise.getElapsedDays()/mNumDays);
        mBinding.seekBar1.setOnSeekBarChangeListener(this);

        if( yCompletedVals == null) {
            yCompletedVals = new ArrayList<>();
            yTargetVals = new ArrayList<>();
            yPausedVals = new ArrayList<>();
            ySevenDayAveVals = new ArrayList<>();
            yWeightsVals = new ArrayList<>();
            mHideValues = new ArrayList<>();
            yFutureVals = new ArrayList<>();
            yTodayVal = new ArrayList<>();
        }
        else{
            yCompletedVals.clear();
            yTargetVals.clear();
            yPausedVals.clear();
            ySevenDayAveVals.clear();
            yWeightsVals.clear();
            mHideValues.clear();
            yFutureVals.clear();
            yTodayVal.clear();

            // Redraws while the lists are empty so stale points are not shown before the new data
            // is set.
            mChart.invalidate();
        }
        switch (mNumDays) {
            case 1: //Days
                for(int i = 0; i < mExercise.historySize(); i++) {
                    ExercisePerformed day = mExercise.getExercisePerformed(i);
                    // Rest days plot their target in the rest data set and paused days in the
                    // paused one, so barLabel can label them by data set index.
                    if(mExercise.getExercisePerformed(i).isRest())
                        yTargetVals.add(new BarEntry(
                                day.getElapsedDays(),
                                day.getTarget()));
                    else{
                        if(day.isPaused()){
                            yPausedVals.add(new BarEntry(day.getElapsedDays(),
                                    day.getTarget()));
                        }
                        else{
                            // Stacked bar: the first five sets each get a segment, and a sixth
                            // holds the rest of the total, e.g. sets 10, 8, 8, 6, 5, 4 with total
                            // 41 give a last segment of 41 - 37 = 4.
                            float vals[] = new float[6];
                            int maxRI = Math.min(day.getCompletedRIS().size(), 5);
                            int sum = 0;

                            for(int j = 0; j < maxRI; j++) {
                                sum += day.getCompletedRIS().get(j);
                                vals[j] = day.getCompletedRIS().get(j);
                                // Weight points are added only for the first five sets, and only
                                // when above 0.
                                float weight = day.getCompletedWIS().get(j) / (float) mUser.getWeightDivider();
                                if (weight > 0) {
                                    yWeightsVals.add(new Entry(
                                        day.getElapsedDays(),
                                        weight
                                    ));
                                }
                            }
                            if(day.getCompletedRIS().size() > 5)
                                vals[5] = day.getCompleted() - sum;

                            // Skips the last history day when nothing is completed on it, so an
                            // unfinished today is shown by the target bar added below instead of
                            // an empty bar.
                            if (!(
                                  day.getElapsedDays() == mExercise.historySize() - 1
                               && day.getCompleted() == 0))
                                yCompletedVals.add(new BarEntry(day.getElapsedDays(), vals));
                        }

                    }
                    // An average point is added for every history day, including rest and paused
                    // ones, so the line has one point per history index.
                    ySevenDayAveVals.add(new Entry(day.getElapsedDays(), (mExercise.getSevenDayAve(i))));

                    float localMaxima = (mLocalMaxima > 0)? mLocalMaxima : mExercise.getDailyRecord()+1;

                    int barValue = (mExercise.getExercisePerformed(i).isRest())?
                            mExercise.getExercisePerformed(i).getTarget():mExercise.getExercisePerformed(i).getCompleted();

                    // Hides the average label when it is within 7 percent of the axis range from
                    // the bar, e.g. bar 50, average 45 and maxima 100 give 0.05, which hides it.
                    boolean hide = Math.abs(barValue - mExercise.getSevenDayAve(i)) / localMaxima <= 0.07f;
                    mHideValues.add(hide);
                }

                //Future values
                int futureDay = mExercise.getElapsedDays();

                int startElement = 1;
                // When today is done or a rest day, the future bars begin tomorrow; when nothing
                // is done yet, today's target gets its own bar and data set, then tomorrow
                // follows.
                if (mExercise.getTodaysCompleted() > 0 || mExercise.isRestToday()) {
                   futureDay++;
                    nextDate.add(Calendar.DATE, 1);
                }
                else if(mExercise.getTodaysCompleted() == 0) {
                    int futureTarget = (mExercise.getFutureTarget(nextDate, 0));
                    yTodayVal.add(new BarEntry(futureDay, futureTarget));
                    yWeightsVals.add(new Entry(futureDay,(mExercise.getFutureWeights(nextDate, 0)/(float)mUser.getWeightDivider())));
                    nextDate.add(Calendar.DATE, 1);
                    float localMaxima = (mLocalMaxima > 0)? mLocalMaxima : mExercise.getDailyRecord()+1;
                    mHideSevenLabel = (Math.abs(futureTarget - mExercise.getSevenDayAve(futureDay)) / localMaxima <= 0.07f);
                    futureDay++;
                }
                else
                    startElement = 0;
                // Starts at future index 1 because index 0 is today, either already drawn above or
                // skipped.
                for (int i = startElement; i < GRAPH_FUTURE_ITEMS; i++) {
                    yFutureVals.add(new BarEntry(futureDay, (mExercise.getFutureTarget(nextDate, i))));
                    yWeightsVals.add(new Entry(futureDay,(mExercise.getFutureWeights(nextDate, i)/(float)mUser.getWeightDivider())));
                    nextDate.add(Calendar.DATE, 1);
                    futureDay++;
                }
                break;
            case 7: //Weeks
                int val = 0;
                int week = 0;
                for(int i = 0; i < mExercise.historySize(); i++){
                    ExercisePerformed day = mExercise.getExercisePerformed(i);
                    // Integer division puts each day into its week, e.g. day 15 lands in week 2.
                    int thisDay = day.getElapsedDays() / mNumDays;
                    // A new week index closes the running total as the previous week's bar.
                    if(thisDay > week) {
                        yCompletedVals.add(new BarEntry(
                                week,
                                val));
                        val = 0;
                        week ++;
                    }
                    val += day.getCompleted();

                }

                // Adds the last, still open week, which the loop never closes.
                yCompletedVals.add(new BarEntry(
                        week,
                        val));
                break;
            case 30: //Months
                int month = mExercise.getStartDate().get(Calendar.MONTH);
                Calendar currentDate = (Calendar) mExercise.getStartDate().clone();
                val = 0;
                int consDay = 0;
                // Treats each history item as the next calendar day after the start, so
                // currentDate tracks the item's date and its month change closes the previous bar.
                for(int i = 0; i < mExercise.historySize(); i++){
                    ExercisePerformed day = mExercise.getExercisePerformed(i);
                    while(currentDate.get(Calendar.MONTH) != month) {
                        yCompletedVals.add(new BarEntry(
                                consDay,
                                val));
                        val = 0;
                        month ++;
                        // Wraps December back to January so a year change is seen as the next
                        // month.
                        month = month % 12;
                        consDay++;
                    }
                    val += day.getCompleted();
                    currentDate.add(Calendar.DATE,1);
                }
                // Closes the current month's total, which the loop leaves open.
                yCompletedVals.add(new BarEntry(
                        consDay,
                        val));
                break;
            default : //Years
                int year = mExercise.getStartDate().get(Calendar.YEAR);
                currentDate = (Calendar) mExercise.getStartDate().clone();
                val = 0;
                consDay = 0;
                for(int i = 0; i < mExercise.historySize(); i++){
                    ExercisePerformed day = mExercise.getExercisePerformed(i);
                    // Same walk as the monthly case, closing a bar whenever the calendar year
                    // changes.
                    while(currentDate.get(Calendar.YEAR) != year) {
                        yCompletedVals.add(new BarEntry(
                                consDay,
                                val));
                        val = 0;
                        year ++;
                        consDay++;
                    }
                    val += day.getCompleted();
                    currentDate.add(Calendar.DATE,1);
                }
                yCompletedVals.add(new BarEntry(
                        consDay,
                        val));
                break;
        }


        // The X range runs from -0.5 to the last slot plus 1.5 so edge bars are fully shown, e.g.
        // 10 elapsed days in daily mode give 1.5 + 10 + 30 = 41.5.
        float xmax = 1.5f;
        if(mExercise.historySize() > 0)
            xmax += (mExercise.getElapsedDays() / mNumDays);
        if(mNumDays == 1)
            xmax += GRAPH_FUTURE_ITEMS;
        mChart.getXAxis().setAxisMinimum(-0.5f);
        mChart.getXAxis().setAxisMaximum(xmax);

        mChart.getXAxis().setTextSize(fontSize);


        int []colorTodayBar = {Color.rgb(30, 136, 229), Color.rgb(66, 165, 245)};
        int colorAve = Color.rgb(198, 40, 40);
        int colorWeights = Color.rgb(255, 112, 67);
        int []colorPausedBar = {Color.rgb(225, 190, 231)};
        int []colorWeekBar = {Color.rgb(126, 87, 194)};
        int []colorMonthBar = {Color.rgb(255, 112, 67)};
        int []colorYearBar = {Color.rgb(255, 235, 59)};



        BarDataSet set1 = new BarDataSet(yCompletedVals, label);
        BarDataSet set2 = new BarDataSet(yTargetVals, label);
        BarDataSet set3 = new BarDataSet(yPausedVals, label);
        BarDataSet set4 = new BarDataSet(yTodayVal, label);
        BarDataSet set5 = new BarDataSet(yFutureVals, label);
        LineDataSet set6 = new LineDataSet(ySevenDayAveVals, label);
        set6.setLineWidth(2f);
        set6.setAxisDependency(YAxis.AxisDependency.LEFT);
        ScatterDataSet set7 = new ScatterDataSet(yWeightsVals,label);
        set7.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set7.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set7.setScatterShapeHoleRadius(9f);
        set7.setScatterShapeSize(20f);

        switch (mNumDays) {
            case 1:
                set1.setColors(colorTodayBar);
                break;
            case 7:
                set1.setColors(colorWeekBar);
                break;
            case 30:
                set1.setColors(colorMonthBar);
                break;
            default:
                set1.setColors(colorYearBar);
        }

        set2.setColor(User.getRestGraphColor());
        set3.setColors(colorPausedBar);
        set4.setColors(new int[]{User.getTargetGraphColor()});
        set5.setColors(new int[]{User.getFutureGraphColor()});
        set6.setColor(colorAve);
        set7.setColor(colorWeights);
        // Data set order is relied on by barLabel: index 1 is rest and index 2 is paused.
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
        // Today and future bars exist only in daily mode, so only then are they added.
        if(mNumDays == 1) {
            dataSets.add(set4);
            dataSets.add(set5);
        }

        BarData barData = new BarData(dataSets);

        if (getActivity() != null) {
            TypedValue tVal = new TypedValue();

            getActivity().getResources().getValue(R.dimen.bar_data_text_size, tVal, true);
            float fontSizeBar =  tVal.getFloat() * scaleFontSizes;
            barData.setValueTextSize(fontSizeBar);
        }

        barData.setValueTextColor(Color.WHITE);

        barData.setValueFormatter(this::barLabel);

        // Shows at least 5 and at most 10 periods at once, with at most 7 when values are wider or
        // the font is enlarged.
        mChart.setVisibleXRangeMinimum(5);
        mChart.setVisibleXRangeMaximum(10);

        if(mExercise.isRecordingModeTime() || mExercise.isRecordingModeSteps() || scaleFontSizes > 1.1f) {
            barData.setBarWidth(0.7f);
            mChart.setVisibleXRangeMaximum(7);
        }
        else{
            barData.setBarWidth(0.7f);
            mChart.setVisibleXRangeMaximum(10);
        }


        CombinedData data = new CombinedData();

        data.setData(barData);

        // The average line and weight points are drawn only in daily mode; the line data is set
        // even when the average is turned off, then with no data sets.
        if(mNumDays == 1) {
            ArrayList<ILineDataSet> dataSets2 = new ArrayList<>();
            ArrayList<IScatterDataSet> dataSets3 = new ArrayList<>();

            if (mExercise.isGraphAverages())
                dataSets2.add(set6);

            LineData lineData = new LineData(dataSets2);
            lineData.setValueTextColor(Color.WHITE);
            if (getActivity() != null) {
                TypedValue tVal = new TypedValue();
                getActivity().getResources().getValue(R.dimen.bar_data_text_size, tVal, true);
                float fontSizeLine = tVal.getFloat() * scaleFontSizes;
                lineData.setValueTextSize(fontSizeLine);
            }
            lineData.setValueFormatter(this::valueLabel);
            data.setData(lineData);

            // Weights are drawn only when the exercise uses them and the weights checkbox is on.
            if (mExercise.useWeights() && mExercise.isGraphWeights()) {
                dataSets3.add(set7);
                ScatterData scatterData = new ScatterData(dataSets3);
                scatterData.setValueTextColor(Color.WHITE);
                if (getActivity() != null) {
                    TypedValue tVal = new TypedValue();
                    getActivity().getResources().getValue(R.dimen.scatter_data_text_size, tVal, true);
                    float fontSizeScatter = tVal.getFloat() * scaleFontSizes;
                    scatterData.setValueTextSize(fontSizeScatter);
                }
                data.setData(scatterData);
            }
        }

        // The animation is started before the data is set, so the new bars grow from the axis.
        animate();

        mChart.setData(data);
        // Applied again after setMax above so the thumb lands on the latest period.
        mBinding.seekBar1.setProgress(mExercise.getElapsedDays()/mNumDays);
    }




    /**
     * Implemented by the parent fragment to learn which history day the user tapped.
     */
    public interface OnFragmentInteractionListener {
        void graphFragmentItemSelected(int idx);
    }

    @Override
    @SuppressLint("NewApi")
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
       // Selections act only in daily mode, where the X value is a day index.
       if(mNumDays == 1) {
            ExercisePerformed selectedItem = mExercise.getExercisePerformed((int) e.getX());
            // Reports the tapped item's own elapsed day count, not the raw X value.
            if(mFragmentListener != null && selectedItem != null)
                mFragmentListener.graphFragmentItemSelected(selectedItem.getElapsedDays());
            // No history item means a future bar was tapped, so an explanation stays on screen
            // until dismissed.
            if(selectedItem == null && getActivity() != null) {
                //Display info
                Snackbar infoBar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.future_history), Snackbar.LENGTH_INDEFINITE);
                infoBar.setAction(R.string.ok, GraphFragment::emptyClicked);
                infoBar.getView().setOnClickListener(v -> onSnackbarActionClick(infoBar, v));
                ((TextView) infoBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
                infoBar.show();
            }
        }
    }

    private static void emptyClicked(View v){
        //Do nothing
    }

    private OnFragmentInteractionListener mFragmentListener;

    private String axisLabel(float value, AxisBase axis){
        return mExercise.formatOutput((int)value);
    }

    private String formatRightAxisLabel(float value, AxisBase axis){
        return mExercise.formatOutput((int) value);
    }

    /**
     * Labels rest bars with the rest text and paused bars with "P"; a zero stack segment in a bar
     * whose total is not zero gets no label, so empty segments don't show a 0.
     */
    private String barLabel(float value, Entry e, int dataSetIndex, ViewPortHandler vPort){
        if(dataSetIndex == 1){ //Rest data set
            return getString(R.string.rest);
        }
        else if(dataSetIndex == 2){ //Paused data set
            return "P";
        }
        else if(value == 0 && e.getY() != 0) {
            return "";
        }
        // Rounds to whole values before formatting, e.g. 7.6 shows as 8.
        return mExercise.formatOutput(Math.round(value));
    }

    /**
     * Labels average line points: a point flagged in mHideValues gets no label, the point at the
     * last history index gets the average text unless mHideSevenLabel is set, and all others show
     * one decimal, e.g. 12.34 shows as "12.3".
     */
    private String valueLabel(float value, Entry e, int dataSetIndex, ViewPortHandler vPort){
        String label = "";
        if((int)e.getX() < mHideValues.size() && (int) e.getX() >= 0 && mHideValues.get((int) e.getX()))
            return label;
        int averageVal = mHideValues.size()-1;
        NumberFormat df =  new DecimalFormat("0.0");
        if(e.getX() == averageVal){

            if(!mHideSevenLabel)
                label = getString(R.string.average);
        }
        else
            label = df.format(value);
        return label;
    }

    /**
     * Dismisses the snackbar when its body is tapped.
     */
    private static void onSnackbarActionClick(Snackbar bar, View view){
        bar.dismiss();
    }

    /**
     * Moves the view's left edge to 6.5 before the given period, e.g. position 20 gives 13.5, with
     * -0.5 as the lowest edge so the first bar stays fully visible; then rescales the axes around
     * that position.
     */
    public void setPosition(int dataSets)
    {
        //Move the viewport to the selected position
        float center = dataSets-6.5f;
        if (center < -0.5f)
            center = -0.5f;


        if(mChart != null) {
            mChart.moveViewToX(center);
            autoScaleLineChart(dataSets);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads progress back from the bar, the same value passed in, and redraws the chart at the
        // new position.
        setPosition(mBinding.seekBar1.getProgress());
        if (mChart != null)
            mChart.invalidate();
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

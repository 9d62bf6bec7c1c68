/*
 * Shows one bar-chart card per active exercise in a vertical list, with past results, rest days,
 * today's target and future targets, plus either streak and record or seven-day average and total.
 * Tapping any card's figures flips the shared mDisplayToggle and redraws every card. Tapping a bar
 * that has a recorded performance opens HistoryTabItemFragment over the list through the child
 * fragment manager. Its result closes that view and may reopen it on the previous, next or a
 * chosen day. The host activity must implement OnFragmentInteractionListener, which receives
 * scroll direction, back-button and social-button visibility, and icon taps. mExercises is loaded
 * in onCreate and mTimeActive is set in onCreateView, and drawGraph relies on both.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galreria.ultimatechallenge.databinding.FragmentOverviewGraphBinding;
import com.galreria.ultimatechallenge.databinding.OverviewGraphItemBinding;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class OverviewGraphFragment extends Fragment implements HistoryTabItemFragment.OnFragmentInteractionListener {
    /**
     * Caps how far back each chart reaches: rangeMin is max(historySize - 42 - 1, 0), so at most
     * 43 of the newest entries are plotted. With 50 entries, indices 7 to 49 are drawn.
     */
    private static final int MAX_OVERVIEW_HISTORY_ITEMS = 42;
    /**
     * The future loop runs from index 1 to 27, giving 27 future-target bars after today's slot.
     */
    private static final int GRAPH_FUTURE_ITEMS = 28;
    /**
     * Used as the fragment tag and as the back stack entry name, so callHistoryTabFragment can
     * find and remove an earlier history view.
     */
    private static final String OVERVIEW_GRAPH_TAG = "OverviewGraphHistory";
    private static final String STATE_TOGGLE_IDX = "toggleIdx";
    private ArrayList<Exercise> mExercises;

    private OnFragmentInteractionListener mListener;
    private OverviewItemAdapter mOverviewItemAdapter;
    /**
     * 0 shows streak and record, 1 shows seven-day average and all-time total. The value is shared
     * by all cards and kept across recreation through STATE_TOGGLE_IDX.
     */
    private int mDisplayToggle = 0;
    /**
     * True when any active exercise records by time. It then narrows the bars and shows fewer of
     * them on every chart, not only on the time-based ones.
     */
    private boolean mTimeActive = false;
    private FragmentOverviewGraphBinding mBinding;
    private User mUser;
    /**
     * The exercise and history index shown in the history view. They are set by a bar tap and
     * stepped by useResultFromHistoryTabItemFragment.
     */
    private Exercise mExerciseOuter;
    private int mHistoryElapsedDays;
    /**
     * True only between onResume and onPause. onBackPressed pops the child back stack only while
     * this is set.
     */
    private boolean mTabIsVisible;

    /**
     * Dimming overlay toggled by autoDim. It is null until onCreateView runs, which is why autoDim
     * checks it.
     */
    private FrameLayout mFLFABOpaque;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host is not a listener, so every later mListener call reaches the
        // activity until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public static OverviewGraphFragment newInstance() {
        OverviewGraphFragment fragment = new OverviewGraphFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores which pair of figures the cards were showing before recreation.
        if (savedInstanceState != null) {
            mDisplayToggle = savedInstanceState.getInt(STATE_TOGGLE_IDX);
        }

        // The list is fetched once per fragment creation. The adapter keeps this same ArrayList
        // object, so refreshAdapter rebinds from it without calling getActiveExercises again.
        ExerciseHandler mExerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
        mExercises = mExerciseHandler.getActiveExercises();
        mUser = User.get(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentOverviewGraphBinding.inflate(inflater, container, false);

        RecyclerView recyclerView = mBinding.overviewRecyclerView;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // use this to check if there are any time activities in the list
        mTimeActive = false;
        // Stops at the first time-based exercise, since one is enough to switch every chart to the
        // narrower layout.
        for (Exercise exercise : mExercises) {
            if (exercise.isRecordingModeTime()) {
                mTimeActive = true;
                break;
            }
        }

        mOverviewItemAdapter = new OverviewItemAdapter(mExercises);
        recyclerView.setAdapter(mOverviewItemAdapter);
        recyclerView.setHasFixedSize(true);
        // Reports only the direction: a positive dy sends true, a negative dy sends false, and
        // zero sends nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    if (mListener != null) {
                        mListener.onOverviewFragmentScrolled(true);
                    }
                } else if (dy < 0) {
                    if (mListener != null) {
                        mListener.onOverviewFragmentScrolled(false);
                    }
                }
            }
        });

        mFLFABOpaque = mBinding.fabOpaqueFramelayout;

        // Every push or pop of the history view changes the child back stack count, and
        // checkBackStackCount then updates the host's back button and social button.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                checkBackStackCount();
            }
        });

        return mBinding.getRoot();
    }

    // forwards a back press to the first visible overview fragment that can handle it
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        // Returns true at the first visible overview fragment that consumed the press. False tells
        // the caller to handle the back press itself.
        for (Fragment fragment : (List<Fragment>) fragmentManager.getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment instanceof OverviewGraphFragment
                    && ((OverviewGraphFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    private boolean onBackPressed(){
        FragmentManager fragmentManager = getChildFragmentManager();

        // while the fragment displays the history tab, this should act as if the back button was pressed in the tab
        if (mTabIsVisible && fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStackImmediate();
            return true;
        }

        return false;
    }

    /**
     * A count of 0 hides the back button and shows the social button. Any other count does the
     * reverse, because the history view is then on top.
     */
    private void checkBackStackCount(){
        if (mListener != null){
            int count = getChildFragmentManager().getBackStackEntryCount();
            mListener.showBackButton(count != 0);
            mListener.socialFab(count == 0);
        }
    }

    /**
     * The host activity implements this, and onAttach casts the context to it. All calls into it
     * are skipped once onDetach has cleared mListener.
     */
    public interface OnFragmentInteractionListener {
        void onOverviewFragmentInteraction(int position);

        void onOverviewFragmentScrolled(boolean scrollDown);

        void showBackButton(boolean show);

        void onOVFHideBackButton();

        void socialFab(boolean show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the view tree can be released while the fragment instance lives on.
        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mTabIsVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume redraws the cards from the exercises' current data and removes any
        // dimming left from before the pause.
        refreshAdapter();
        autoDim(false);
        mTabIsVisible = true;
        if (mListener != null){
            mListener.onOVFHideBackButton();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_TOGGLE_IDX, mDisplayToggle);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        // Guards calls made after the fragment has left its activity. The adapter exists only once
        // onCreateView has run.
        if (getActivity() != null) {
            mOverviewItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One holder per card. Clicks on the card, record or streak flip the display toggle, and a
     * chart bar selection opens that day's history.
     */
    public class OverviewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnChartValueSelectedListener {

        private final ArrayList<Exercise> mHistoryArray;
        private final OverviewGraphItemBinding chartBinding;
        private Exercise mExercise;

        public OverviewItemHolder(OverviewGraphItemBinding binding, ArrayList<Exercise> historyArray) {
            super(binding.getRoot());

            mHistoryArray = historyArray;
            chartBinding = binding;

            // All three click targets share onClick, so tapping any of them swaps the figures on
            // every card.
            chartBinding.overviewChart.setOnChartValueSelectedListener(this);
            chartBinding.recordLl.setOnClickListener(this);
            chartBinding.streakLl.setOnClickListener(this);
            chartBinding.overviewGraphConstraintLayout.setOnClickListener(this);
        }

        public void bindHistory(int position) {
            // exercise and mExercise are the same list item. mExercise is stored so
            // onValueSelected knows which exercise the tapped chart belongs to.
            Exercise exercise = mHistoryArray.get(position);
            mExercise = mHistoryArray.get(position);

            String exerciseDescription = mExercise.getExerciseNameStr();

            View icon = chartBinding.icon;
            // The listener is replaced on every bind, so a recycled holder reports its new
            // position and not an old one.
            icon.setOnClickListener(
                    (view) -> {
                        if (mListener != null) {
                            mListener.onOverviewFragmentInteraction(position);
                        }
                    }
            );
            icon.setContentDescription(getString(R.string.exercise_icon_description, exerciseDescription));
            chartBinding.record.setContentDescription(getString(R.string.exercise_record_description, exerciseDescription));
            chartBinding.streak.setContentDescription(getString(R.string.exercise_streak_description, exerciseDescription));

            chartBinding.exerciseDesc.setText(exerciseDescription);

            // The TypedArray is released by imgs.recycle() once the icon drawable has been looked
            // up.
            TypedArray imgs = getResources().obtainTypedArray(R.array.exercise_icons_hd);

            // Only the low ten bits of the icon id are used as the index, which keeps it in the
            // range 0 to 1023.
            Drawable tempDrawable = ContextCompat.getDrawable(OverviewGraphFragment.this.getContext(), imgs.getResourceId((exercise.getIconId() & 0x3ff), -1));
            Objects.requireNonNull(tempDrawable);
            // mutate() gives this card its own drawable state, so the colour filter below does not
            // tint other users of the same icon resource.
            tempDrawable = tempDrawable.mutate();
            chartBinding.icon.setBackground(tempDrawable);

            // Subtracting 0x30000000 from an ARGB int lowers the alpha byte. An opaque colour goes
            // from alpha 0xFF to 0xCF, so the icon tint is lighter than the bar colour.
            int color = User.getDailyGraphColor(position) - 0x30000000;

            Drawable drawable = chartBinding.icon.getBackground();
            drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));

            imgs.recycle();

            ImageView modeIcon = chartBinding.modeIcon;
            // The mode icon shows only for time or steps exercises. It is a clock for time and the
            // steps image otherwise.
            modeIcon.setVisibility(exercise.isRecordingModeTime() || exercise.isRecordingModeSteps() ? View.VISIBLE : View.INVISIBLE);
            modeIcon.setImageResource(exercise.isRecordingModeTime() ? R.drawable.ic_action_clock : R.drawable.ic_steps_t);

            drawGraph(chartBinding.overviewChart, exercise, position);

            int targetToDisplay = mExercise.sumTodaysTargetRIS();

            int streakValue;
            int recordValue;

            if (mDisplayToggle == 0) {
                chartBinding.streakHeader.setText(R.string.streak);
                chartBinding.recordHeader.setText(R.string.record);

                streakValue = mExercise.getStreak();
                recordValue = mExercise.getDailyRecord();

                chartBinding.streak.setText(String.valueOf(mExercise.getStreak()));
                chartBinding.record.setText(mExercise.formatOutput(mExercise.getDailyRecord()));
            } else {
                chartBinding.streakHeader.setText(R.string.seven_day_ave);
                chartBinding.recordHeader.setText(R.string.total);

                // The casts to int are used only for the size check below. The displayed text uses
                // the unrounded values.
                streakValue = (int) mExercise.getSevenDayAve();
                recordValue = (int) mExercise.getAllTimeTotal();

                chartBinding.streak.setText(mExercise.formatOutput(mExercise.getSevenDayAve()));
                chartBinding.record.setText(mExercise.formatOutput(mExercise.getAllTimeTotal()));
            }

            // Chooses one font size for both figures. For example, a record of 12000 on a non-time
            // exercise gives the smallest size, and 1500 gives the reduced size. Time exercises
            // never take the smallest size and never drop below the reduced one.
            if ((streakValue > 9999 || recordValue > 9999) && !exercise.isRecordingModeTime()) {
                chartBinding.record.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number_really_reduced));
                chartBinding.streak.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number_really_reduced));
            } else if (streakValue > 999 || recordValue > 999 || exercise.isRecordingModeTime()) {
                chartBinding.record.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number_reduced));
                chartBinding.streak.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number_reduced));
            } else {
                chartBinding.record.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number));
                chartBinding.streak.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_record_number));
            }

            boolean paused = mExercise.isPaused();
            chartBinding.opaqueFramelayout.setVisibility(paused ? View.VISIBLE : View.INVISIBLE);

            boolean reallyReducedTextSize = false;
            boolean reducedTextSize = false;

            // A rest day takes precedence over a paused exercise. Paused shows the caps label at
            // the smallest size, and counts above 999 or any time value use the reduced size.
            if (exercise.isRestToday()) {
                chartBinding.todaysCompleted.setText(getString(R.string.rest));
                reducedTextSize = true;
            } else if (paused) {
                chartBinding.todaysCompleted.setText(getString(R.string.pause_caps));
                reallyReducedTextSize = true;
            } else {
                chartBinding.todaysCompleted.setText(exercise.formatOutput(exercise.getTodaysCompleted()));
                if (exercise.isRecordingModeTime() || exercise.getTodaysCompleted() > 999) {
                    reducedTextSize = true;
                }
            }

            if (reallyReducedTextSize) {
                chartBinding.todaysCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_today_number_really_reduced));
            } else if (reducedTextSize) {
                chartBinding.todaysCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_today_number_reduced));
            } else {
                chartBinding.todaysCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_today_number));
            }

            chartBinding.todaysTarget.setText(mExercise.formatOutput(targetToDisplay));

            if (exercise.isRecordingModeTime()) {
                chartBinding.todaysTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_today_target_reduced));
            } else {
                chartBinding.todaysTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.overview_graph_today_target));
            }
        }

        @Override
        public void onClick(View viewClicked) {
            // XOR with 1 flips between 0 and 1.
            mDisplayToggle = mDisplayToggle ^ 1;  // this swaps 0 and 1

            // Rebinds every card. This also reruns drawGraph and its bounce animation on each
            // chart.
            refreshAdapter();

        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // The bar's x value is a history index. When the exercise has a performance at that
            // index, the index is stored and the history view is opened. Otherwise a snackbar
            // explains the tap.
            if (e == null) {
                return;
            }

            if (mExercise.getExercisePerformed((int) e.getX()) != null) {
                mExerciseOuter = mExercise;
                mHistoryElapsedDays = (int) e.getX();

                callHistoryTabFragment();
            } else if (getActivity() != null) {
                // LENGTH_INDEFINITE keeps the message up until the OK action or a tap on the bar
                // dismisses it.
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.future_history), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.ok, new View.OnClickListener() {
                    // dismisses the bar if OK is clicked
                    @Override
                    public void onClick(View v) { }
                });

                // dismisses the bar if it is clicked
                snackbar.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);

                snackbar.show();
            }
        }

        @Override
        public void onNothingSelected() { }
    }

    /**
     * Holds the fragment's exercise list. Each position is one exercise card, bound by
     * OverviewItemHolder.bindHistory.
     */
    public class OverviewItemAdapter extends RecyclerView.Adapter<OverviewItemHolder> {

        private final ArrayList<Exercise> mHistoryArray;

        public OverviewItemAdapter(ArrayList<Exercise> historyArray) {
            mHistoryArray = historyArray;
        }

        @Override
        public OverviewItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = getLayoutInflater();
            OverviewGraphItemBinding binding = OverviewGraphItemBinding.inflate(layoutInflater, viewGroup, false);
            return new OverviewItemHolder(binding, mHistoryArray);
        }

        @Override
        public void onBindViewHolder(OverviewItemHolder overviewGraphItemHolder, int position) {
            overviewGraphItemHolder.bindHistory(position);
        }

        @Override
        public int getItemCount() {
            return mHistoryArray.size();
        }
    }

    /**
     * Builds four bar sets: history, rest, future targets and today's target. It places them on an
     * x-axis of day indices and scrolls the chart so today is near the right edge of a window
     * whose width depends on screen width and mTimeActive.
     */
    private void drawGraph(BarChart chart, Exercise exercise, int index) {

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription(null);
        chart.setMaxVisibleValueCount(10);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true); // allows the graph to be dragged to see other entries
        chart.setDoubleTapToZoomEnabled(false); // if the graph is zoomed, double tap will make it reset to show a default range (this line disables it)
        chart.setScaleEnabled(false); // disables zoom via controls on the screen

        chart.getLegend().setEnabled(false);

        // disable zoom
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps one x unit per day index.
        xAxis.setGranularity(1f);
        xAxis.setDrawLabels(false);
        xAxis.setTextColor(Color.WHITE);

        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        // Both axes start at zero so bar heights are measured from the baseline.
        chart.getAxisLeft().setAxisMinimum(0f);

        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setAxisMinimum(0f);

        // works out how many values to have on screen based on device width
        int screenSize = mUser.getSmallestScreenWidthDp();

        float visibleItem;
        float timeReduction = 0f;
        float rightMargin;
        // Starts at today's index and is then used as a cursor, advanced once per future bar.
        int todayIdx = exercise.getElapsedDays();

        // 720dp and wider shows 10 bars, 600 to 719dp shows 8, and narrower screens show 7. The
        // right margin is the number of bars dropped when any time exercise is active.
        if (screenSize >= 720){
            visibleItem = 10.0f;
            rightMargin = 3.0f;
        } else {
            if (screenSize >= 600 ){
                visibleItem = 8.0f;  // tablets in portrait mode and phones in landscape mode
                rightMargin = 2f;
            } else {
                visibleItem = 7.0f;  // phones in portrait mode
                rightMargin = 1.0f;
            }
        }

        if (mTimeActive) {
            timeReduction = rightMargin;
        }

        // set the initial amount of data to view
        float position = (float)todayIdx - 6.5f + timeReduction;

        // Clamps short histories: with today at index 3, the position would be -3.5 but becomes
        // -0.5, the left edge of bar 0.
        if (position < -0.5f) {
            position = -0.5f;
        }

        chart.moveViewToX(position);

        ArrayList<BarEntry> yValueHistory = new ArrayList<>();
        ArrayList<BarEntry> yValueRest = new ArrayList<>();
        ArrayList<BarEntry> yValueFuture = new ArrayList<>();
        ArrayList<BarEntry> yValueTodayTarget = new ArrayList<>();
        int rangeMin;

        Calendar calendar = new GregorianCalendar();
        int futureStartIdx = 0;

        // Both branches skip today's slot for the future bars and start them tomorrow. Only when
        // nothing is done today does a today's-target bar fill that slot.
        if (exercise.getTodaysCompleted() > 0 || exercise.isRestToday()) {
            futureStartIdx = 1;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            todayIdx++;
        } else if (exercise.getTodaysCompleted() == 0) {
            yValueTodayTarget.add(new BarEntry(todayIdx, exercise.getFutureTarget(calendar, 0)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            todayIdx++;
            futureStartIdx = 1;
        }

        // The loop index is passed as the day offset while the calendar and x index move forward
        // together. With today at 20, future bars land on 21 to 47 and todayIdx ends at 48.
        for (int i = futureStartIdx; i < GRAPH_FUTURE_ITEMS; i++) {
            yValueFuture.add(new BarEntry(todayIdx, exercise.getFutureTarget(calendar, i)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            todayIdx++;
        }

        rangeMin = Math.max(exercise.historySize() - MAX_OVERVIEW_HISTORY_ITEMS - 1, 0);
        int historyListSize = exercise.historySize();

        for (int i = rangeMin; i < historyListSize; i++) {
            ExercisePerformed exPerf = exercise.getExercisePerformed(i);
            // A last entry with nothing completed that is not a rest day is left out, so no empty
            // history bar is drawn for it.
            if (i == historyListSize - 1 && exPerf.getCompleted() == 0 && !exPerf.isRest()) {
                continue;
            }


            if (!exPerf.isRest()) {
                yValueHistory.add(new BarEntry(i, exPerf.getCompleted()));
            } else {
                // Rest days are drawn at target height, and formatChartValue labels them "R"
                // instead of a number.
                yValueRest.add(new BarEntry(i, exPerf.getTarget()));
            }
        }

        // The x range runs from the oldest plotted entry to todayIdx, which after the loop is one
        // past the last future bar, with half a unit of padding on each side.
        chart.getXAxis().setAxisMinimum((float) rangeMin - 0.5f);
        chart.getXAxis().setAxisMaximum((float) todayIdx + 0.5f);

        BarDataSet set1 = new BarDataSet(yValueHistory, "");
        BarDataSet set2 = new BarDataSet(yValueRest, "");
        BarDataSet set3 = new BarDataSet(yValueFuture, "");
        BarDataSet set4 = new BarDataSet(yValueTodayTarget, "");

        set1.setColor(User.getDailyGraphColor(index));
        set2.setColor(User.getRestGraphColor());
        set3.setColor(User.getFutureGraphColor());
        set4.setColor(User.getTargetGraphColor());

        List<IBarDataSet> dataSetList = new ArrayList<>();

        // The order matters: formatChartValue identifies the rest set by data set index 1.
        dataSetList.add(set1);
        dataSetList.add(set2);
        dataSetList.add(set3);
        dataSetList.add(set4);

        BarData dataSet = new BarData(dataSetList);
        TypedValue typedValue = new TypedValue();

        // Reads the dimension as a raw float, resolving references, and uses it as the chart's
        // value text size.
        getResources().getValue(R.dimen.overview_graph_bar_data_text_size,typedValue, true);

        float bigDataTextSize = typedValue.getFloat();
        // Scales the label size by screen width: 1.5 times from 720dp, 1.25 times from 600dp,
        // otherwise unchanged. A base of 10 gives 15, 12.5 or 10.
        float small_text_size = screenSize >= 720 ?  bigDataTextSize * 1.5f : (screenSize >= 600 ? bigDataTextSize * 1.25f : bigDataTextSize);

        dataSet.setValueTextSize(small_text_size);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                formatChartValue(exercise, value, entry, dataSetIndex, viewPortHandler));

        // Bars are narrower whenever any time exercise is active.
        dataSet.setBarWidth(mTimeActive ? 0.6f : 0.7f);

        // Setting the same minimum and maximum fixes the visible window to exactly that many x
        // units.
        chart.setVisibleXRangeMinimum(visibleItem - timeReduction);  // fixes how many bars are on screen
        chart.setVisibleXRangeMaximum(visibleItem - timeReduction);

        chart.animateY(1500, Easing.EaseOutBounce);
        chart.setData(dataSet);
    }

    /**
     * Data set 1 is the rest set, which is labelled "R". Other values are rounded and formatted by
     * the exercise, so 12.6 becomes 13.
     */
    static String formatChartValue(Exercise exercise, float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
        if (dataSetIndex == 1) {
            return "R";
        } else {
            return exercise.formatOutput(Math.round(value));
        }
    }

    private void callHistoryTabFragment() {
        // An existing history view is removed before a new one is added, so day-to-day stepping
        // does not stack several views under the same tag.
        Fragment overviewGraphHistory = getChildFragmentManager().findFragmentByTag(OVERVIEW_GRAPH_TAG);

        if (overviewGraphHistory != null) {
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            removeTransaction.remove(overviewGraphHistory);
            removeTransaction.commit();
        }

        ExercisePerformed exercisePerformed = mExerciseOuter.getExercisePerformed(mHistoryElapsedDays);

        if (exercisePerformed != null) {
            // Previous is offered only after index 0, and next only before the exercise's elapsed
            // day count.
            boolean enablePrevious = mHistoryElapsedDays > 0;
            boolean enableNext = mHistoryElapsedDays < (mExerciseOuter.getElapsedDays());

            Fragment historyTabItemFragment = HistoryTabItemFragment.newInstance(mExerciseOuter.getIconId(),
                    exercisePerformed.getElapsedDays(),
                    enablePrevious,
                    enableNext);

            FragmentManager childFragmentManager = getChildFragmentManager();

            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            // The history view is added over the list container instead of replacing it. The back
            // stack entry lets a back press or a result pop it again.
            fragmentTransaction.add(R.id.overview_recycler_view_layout, historyTabItemFragment, OVERVIEW_GRAPH_TAG);
            fragmentTransaction.addToBackStack(OVERVIEW_GRAPH_TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void useResultFromHistoryTabItemFragment(ExercisePerformed newPerformance, int resultCode, int elapsedDays) {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.popBackStackImmediate();

        refreshAdapter();

        // resultCode is returned to identify what direction to move through the history if moving between exercise results in the exercise overview

        if (resultCode != -1) {
            if (resultCode == -2) { // the user clicked to move backwards
                // Clamped at 0, so stepping back from the first day reopens the same day.
                mHistoryElapsedDays = Math.max((mHistoryElapsedDays - 1), 0);

                callHistoryTabFragment();
            } else if (resultCode == -3) { // the user clicked to move forwards
                // Clamped at the exercise's elapsed days, so stepping forward from the last day
                // stays on it.
                mHistoryElapsedDays = Math.min((mHistoryElapsedDays + 1), mExerciseOuter.getElapsedDays());

                callHistoryTabFragment();
            } else if (resultCode == -4) { // the user clicked to move to a specific date
                mHistoryElapsedDays = elapsedDays;

                callHistoryTabFragment();
            }
        }
    }

    /**
     * Shows the overlay when dim is true and hides it otherwise. Before onCreateView the call does
     * nothing.
     */
    public void autoDim(boolean dim) {
        if (mFLFABOpaque != null){
            mFLFABOpaque.setVisibility(dim ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

/*
 * Shows every exercise's recorded history as one list, newest first, headed by a motivational row,
 * and opens a per-day detail fragment in a child container when a row is tapped. The active
 * exercises are scanned into a flat HistoryItem list that is shared by reference with the
 * RecyclerView adapter and its holders, so each rebuild changes what the adapter shows and must be
 * followed by a notify call. The host activity must implement OnFragmentInteractionListener; it is
 * told about scroll direction, the tab opening and child back stack changes. The detail fragment
 * reports back through useResultFromHistoryTabItemFragment, which pops it and may reopen it for
 * another day.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ultimatechallenge.databinding.FragmentAllHistoryBinding;
import com.galreria.ultimatechallenge.databinding.ItemHistoryBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllHistoryFragment extends Fragment implements HistoryTabItemFragment.OnFragmentInteractionListener {
    /**
     * Tag used both to find the detail fragment and to name its back stack entry.
     */
    private static final String HISTORY_FRAG_TAG = "HistoryFragItemTag";
    @SuppressWarnings("NullableProblems")
    private FragmentAllHistoryBinding mBinding;

    /**
     * The same list instance is handed to the adapter and every holder, so it is cleared and
     * refilled in place and never reassigned.
     */
    final ArrayList<HistoryItem> mHistoryItems = new ArrayList<>();
    /**
     * Maps an exercise's icon id to its index in mExercises; filled while loading and used to find
     * the exercise and graph colour for a row.
     */
    private final Map<Integer, Integer> mExercisePosition = new HashMap<>();
    private ArrayList<Exercise> mExercises;
    /**
     * Exercise of the row last opened; the day stepping in useResultFromHistoryTabItemFragment and
     * callHTIFragment read it, so a row must be opened first.
     */
    Exercise mExerciseOuter;
    /**
     * Obtained in onCreateView and recycled in onDestroyView, so it is only usable while a view
     * exists.
     */
    TypedArray mExerciseIcons;

    /**
     * Elapsed-day index of the day shown in the detail fragment, kept between 0 and
     * mExerciseOuter's current elapsed days when stepping.
     */
    private int mHistoryElapsedDays;
    private String mDateFormatStr;
    /**
     * True between onResume and onPause; back presses pop the child back stack only while it is
     * true.
     */
    private boolean mTabIsVisible;

    private OnFragmentInteractionListener mListener;

    private HistoryItemsAdapter mHistoryItemsAdapter;
    private User mUser;

    public AllHistoryFragment() {
        // Required empty public constructor
    }

    public static AllHistoryFragment newInstance() {
        AllHistoryFragment fragment = new AllHistoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Loads the active exercises and the user's long date format once; they are reused by every
     * rebuild and bind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExerciseHandler exerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
        mExercises = exerciseHandler.getActiveExercises();
        mUser = User.get(getActivity().getApplicationContext());
        mDateFormatStr = mUser.getLongDateFormatStr();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        // Inflate the layout using view binding
        mBinding = FragmentAllHistoryBinding.inflate(inflater, container, false);
        // Obtained once per view and recycled in onDestroyView.
        mExerciseIcons = getResources().obtainTypedArray(R.array.exercise_icons_transparent);
        RecyclerView historyRecyclerView = mBinding.historyRecyclerView;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        historyRecyclerView.setLayoutManager(linearLayoutManager);

        // Forces a full rebuild each time a view is created, even if no exercise is flagged as
        // having new data.
        loadExerciseData(true);
        mBinding.noActivitiesText.setVisibility(mHistoryItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);

        //Setup adapter
        mHistoryItemsAdapter = new HistoryItemsAdapter(mHistoryItems, getActivity());
        historyRecyclerView.setAdapter(mHistoryItemsAdapter);
        // Row size changes do not resize the RecyclerView itself.
        historyRecyclerView.setHasFixedSize(true);

        //Tell the listener which way the list is scrolling
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Positive dy reports true and negative dy reports false; dy of 0 reports nothing.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //scrolling down
                    if (mListener != null) {
                        mListener.onAllHistoryFragmentScrolled(true);
                    }
                } else {
                    if (dy < 0 && mListener != null) { //scrolling up
                        mListener.onAllHistoryFragmentScrolled(false);
                    }
                }
            }
        });

        //Update the back button and social FAB when the back stack changes
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // Fires when the detail fragment is pushed or popped, keeping the host's back button
            // and social FAB in step.
            @Override
            public void onBackStackChanged() {
                checkBackStackCount();
            }
        });

        return mBinding.getRoot();
    }

    /**
     * The binding is cleared and the icon array recycled; both are recreated in the next
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        mExerciseIcons.recycle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mTabIsVisible = false;
    }

    /**
     * Rebuilds only if some exercise has new data, then tells the host the tab is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTabIsVisible = true;

        //Refresh the history records in case changes happened
        refreshAdapter();

        if (mListener != null) {
            mListener.onAllHistoryFragmentOpened();
        }
    }

    //Check if there are any fragments due to be popped from the backstack
    private void checkBackStackCount() {
        // A count of 0 means no detail fragment is showing: back button hidden, social FAB shown;
        // any other count gives the opposite.
        if (mListener != null) {
            int backStackCount = getChildFragmentManager().getBackStackEntryCount();
            mListener.showBackButton(backStackCount != 0);
            //Hide the social FAB if the Historytab item fragment is showing
            mListener.socialFab(backStackCount == 0);
        }
    }

    /**
     * Returns true on the first visible AllHistoryFragment among the given manager's fragments
     * that consumed the press by popping its child back stack; otherwise false.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof AllHistoryFragment) {
                    if (((AllHistoryFragment) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Pops one entry only when the tab is visible and the child back stack is not empty; the pop
     * is immediate so the caller sees the result at once.
     */
    private boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        //Pop from the Fragment backstack
        if (mTabIsVisible) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                return true;
            }
        }
        return false;
    }

    /**
     * The isAdded check skips the refresh when the fragment is not attached. notifyDataSetChanged
     * runs even when loadExerciseData(false) found nothing new.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        if (isAdded()) {
            loadExerciseData(false);
            mBinding.noActivitiesText.setVisibility(mHistoryItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            mHistoryItemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always closes the current detail fragment and refreshes, since the dialog may have changed
     * records. Events -2, -3 and -4 then reopen it for another day; any other value just leaves it
     * closed.
     */
    @Override
    public void useResultFromHistoryTabItemFragment(ExercisePerformed exercisePerformed, int dialogEvent, int elapsedDays) {
        //Remove the HistoryTabItemFragment
        getChildFragmentManager().popBackStackImmediate();

        //Update the view of the RecyclerView
        refreshAdapter();

        switch (dialogEvent) {
            // Back one day, floored at 0: from day 0 the value stays 0 and the same day reopens.
            case -2:
                //Go back to the previous day
                mHistoryElapsedDays = Math.max(--mHistoryElapsedDays, 0); // Not before the first day
                callHTIFragment();
                break;
            // Forward one day, capped at the opened exercise's current elapsed days: at day 30 of
            // 30 it stays 30.
            case -3:
                //Go forward to the next day
                mHistoryElapsedDays = Math.min(++mHistoryElapsedDays, mExerciseOuter.getElapsedDays()); //Only go forward up to today
                callHTIFragment();
                break;
            case -4:
                //Show the given day
                mHistoryElapsedDays = elapsedDays;
                callHTIFragment();
                break;
        }
    }

    /**
     * Replaces any existing detail fragment with a new one for mHistoryElapsedDays of
     * mExerciseOuter. The two flags tell it whether an earlier day (index above 0) and a later day
     * (not the current day) exist.
     */
    private void callHTIFragment() {
        //Does a History Tabs Item fragment exist?
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HISTORY_FRAG_TAG);
        // The old fragment is removed in its own transaction so only one tagged detail fragment
        // stays in the container.
        if (fragment != null) {
            //The HistoryTabItemFragment exists
            //Remove the previous fragment first
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        //Create a new HistoryTabItemFragment
        ExercisePerformed currentExercisePerformed = mExerciseOuter.getExercisePerformed(mHistoryElapsedDays);
        HistoryTabItemFragment historyTabItemFragment =
                HistoryTabItemFragment.newInstance(
                    currentExercisePerformed.getIconId(),
                    currentExercisePerformed.getElapsedDays(),
                    mHistoryElapsedDays > 0,
                    mHistoryElapsedDays != mExerciseOuter.getElapsedDays());
        //Push the HistoryTabItemFragment to the backstack so we can remove it easily
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.history_container_view, historyTabItemFragment, HISTORY_FRAG_TAG);
        // Adding to the back stack lets a back press or popBackStackImmediate remove it, and
        // triggers checkBackStackCount.
        fragmentTransaction.addToBackStack(HISTORY_FRAG_TAG);
        fragmentTransaction.commit();
    }

    /**
     * Binds one row: position 0 is the motivational card, every other position an exercise record
     * card. mExercise is rebound on each bind so its click handlers act on the row currently
     * shown.
     */
    public class HistoryItemsHolder extends RecyclerView.ViewHolder {

        private final ArrayList<HistoryItem> mHistoryArray;
        private final ItemHistoryBinding itemBinding;
        private Exercise mExercise;

        public HistoryItemsHolder(ItemHistoryBinding binding, ArrayList<HistoryItem> historyArray) {
            super(binding.getRoot());
            mHistoryArray = historyArray;
            itemBinding = binding;
        }

        /**
         * Returns early for nothing; every row sets both card visibilities so a recycled holder
         * never shows both cards.
         */
        public void bindHistory(int position, Context context) {
            ExercisePerformed exercisePerformed = mHistoryArray.get(position).getExercisePerformed();
            itemBinding.motivationCardview.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            itemBinding.itemHistoryCardview.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            String motivationalText = "";
            String dateNow;

            if (position == 0) {
                // DAY_OF_YEAR starts at 1, so subtracting 1 gives a zero-based index into the
                // motivational strings; 1 January gives 0.
                final int dayOfYear = mExercises.get(0).getTodaysDate().get(Calendar.DAY_OF_YEAR) - 1;
                motivationalText = mUser.getMotivationalString(dayOfYear);
                itemBinding.motivationText.setText(motivationalText);
                dateNow = getString(R.string.today);
                itemBinding.dateTitle.setText(dateNow);
                itemBinding.dateTitle.setVisibility(View.VISIBLE);
            } else {

                // Finds the record's exercise through the icon-id-to-position map built in
                // loadExerciseData.
                mExercise = mExercises.get(mExercisePosition.get(exercisePerformed.getIconId()));

                itemBinding.itemHistoryCl.setOnClickListener(v -> openHistoryItem(exercisePerformed, v));

                itemBinding.completeArrow.setOnClickListener(v -> completeExercise(exercisePerformed, position, v));

                // Only the low ten bits of the icon id index the icon array; 0 is used when the
                // entry has no resource.
                itemBinding.exerciseIcon.setImageResource(mExerciseIcons.getResourceId(
                        exercisePerformed.getIconId() & 0x000003FF, 0));
                itemBinding.exerciseIcon.setContentDescription(getString(R.string.exercise_icon_description,
                        mUser.getExerciseNameStr(exercisePerformed.getIconId())));

                itemBinding.noteHint.setVisibility(exercisePerformed.getNotes() != null ? View.VISIBLE : View.INVISIBLE);

                Date dateFromExercisePerformed;
                // Get the date from the ExercisePerformed
                dateFromExercisePerformed = new Date(exercisePerformed.getDateMsec());
                // Records fewer than 5 days older than the exercise's current day show the weekday
                // name; e.g. current day 30 and record day 27 differ by 3, so "EEEE" is used,
                // while day 20 uses the user's long format.
                String dateFormatString;
                //If less than 5 days old, use day of week rather than the date
                dateFormatString = mExercise.getElapsedDays() -
                        exercisePerformed.getElapsedDays() < 5 ?
                        "EEEE" : mDateFormatStr;

                // The time of day goes in the date field, which is shown only when reps were
                // completed.
                String timeFormatString = "h:mm aa";
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(timeFormatString, Locale.getDefault());
                dateNow = sdf.format(dateFromExercisePerformed);

                final int completedReps = exercisePerformed.getCompleted();

                itemBinding.exerciseName.setText(mUser.getExerciseNameStr(exercisePerformed.getIconId()));
                itemBinding.total.setText(mExercise.formatOutput(completedReps));
                itemBinding.date.setText(dateNow);
                itemBinding.date.setVisibility(completedReps > 0 ? View.VISIBLE : View.GONE);

                // Get the date from the ExercisePerformed and only show if present
                @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat(dateFormatString, Locale.getDefault());
                //If one day behind, then show 'Yesterday' instead, otherwise Day of Week
                dateNow = exercisePerformed.getElapsedDays() == mExercise.getElapsedDays() - 1 ?
                        getString(R.string.yesterday) : df.format(dateFromExercisePerformed);
                // A record exactly one day behind the exercise's current day is titled with the
                // yesterday string instead of a formatted date.
                itemBinding.dateTitle.setText(dateNow);
                // Only the first row of each earlier day shows its date header, as decided in
                // loadExerciseData.
                itemBinding.dateTitle.setVisibility(mHistoryArray.get(position).isShowHeader() ? View.VISIBLE : View.GONE);

                //show colours only for exercises that have been completed on that day
                final int exerciseColor = completedReps > 0 ? User.getDailyGraphColor(mExercisePosition.get(exercisePerformed.getIconId())) :
                        ContextCompat.getColor(context, R.color.grey_400);
                // Completed rows use the graph colour for the exercise's position; others are
                // grey.
                itemBinding.exerciseIndicator.setBackgroundColor(exerciseColor);

                //Status text shows an emoji for the status of the item
                final int status = mHistoryArray.get(position).getStatus();
                // Status 1, 2 and 3 each map to an emoji; any other value shows no text.
                final String statusString;
                statusString = status == 1 ? "🔥" :
                        status == 2 ? "👊" :
                                status == 3 ? "🎯" :
                                        "";
                itemBinding.status.setText(statusString);

                //Show the completeArrow and target only for activities not yet done
                if (exercisePerformed.isRest()) {
                    // Rest rows hide the complete arrow and target and show the rest label in blue
                    // instead of a total.
                    itemBinding.completeArrow.setVisibility(View.GONE);
                    itemBinding.target.setVisibility(View.GONE);
                    itemBinding.total.setText(R.string.rest);
                    itemBinding.total.setTextColor(ContextCompat.getColor(context, R.color.blue_500));
                } else if (completedReps > 0) {
                    itemBinding.completeArrow.setVisibility(View.GONE);
                    itemBinding.target.setVisibility(View.GONE);
                    itemBinding.total.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                } else if (exercisePerformed.getTarget() > 0) {
                    // Rows with no reps yet but a target show the complete arrow, so the target
                    // can be logged with one tap.
                    itemBinding.completeArrow.setVisibility(View.VISIBLE);
                    itemBinding.target.setVisibility(View.VISIBLE);
                    itemBinding.target.setText(mExercise.formatOutput(exercisePerformed.getTarget()));
                    itemBinding.total.setTextColor(ContextCompat.getColor(context, R.color.grey_500));
                }

                //Make the cards a little lighter when not active
                final int cardBgColor = ContextCompat.getColor(context, (completedReps > 0 || exercisePerformed.isRest()) ?
                        R.color.grey_850 : R.color.grey_800);
                // Done or rest cards use grey_850, pending ones grey_800.
                itemBinding.itemHistoryCardview.setCardBackgroundColor(cardBgColor);
            }
        }

        /**
         * Records which exercise and day were opened; useResultFromHistoryTabItemFragment relies
         * on both when stepping days.
         */
        private void openHistoryItem(ExercisePerformed exercisePerformed, View v) {
            mExerciseOuter = mExercise;
            mHistoryElapsedDays = exercisePerformed.getElapsedDays();
            callHTIFragment();
        }

        /**
         * Logs the full target as completed and applies the target WIS value, then redraws only
         * this position; the list is not rebuilt here.
         */
        private void completeExercise(ExercisePerformed exercisePerformed, int position, View v) {
            final int reps = exercisePerformed.getTarget();
            mExercise.sumCompleted(exercisePerformed, reps);

            final int wisInc = exercisePerformed.getTargetWIS(0);
            mExercise.setLatestWIS(exercisePerformed, wisInc);

            //Update this entry view - may be off screen
            mHistoryItemsAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Draws the shared list directly, so its size and contents follow each loadExerciseData run.
     */
    public class HistoryItemsAdapter extends RecyclerView.Adapter<HistoryItemsHolder> {

        private final ArrayList<HistoryItem> mHistoryArray;
        private final Context mContext;

        /**
         * The context is the host activity and is only used to resolve colours while binding.
         */
        public HistoryItemsAdapter(ArrayList<HistoryItem> historyArray, Context context) {
            mHistoryArray = historyArray;
            mContext = context;
        }

        @Override
        public HistoryItemsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create layout for the ViewHolder based on the XML
            ItemHistoryBinding binding = ItemHistoryBinding.inflate(getLayoutInflater(), parent, false);
            return new HistoryItemsHolder(binding, mHistoryArray);
        }

        @Override
        public void onBindViewHolder(HistoryItemsHolder holder, int position) {
            // Add the Items into the layout for viewing
            holder.bindHistory(position, mContext);
        }

        @Override
        public int getItemCount() {
            return mHistoryArray.size();
        }
    }

    /**
     * Rebuilds mHistoryItems from every active exercise's full history when forced or when any
     * exercise is flagged as new data, clearing each flag afterwards. Items are sorted newest
     * first, a motivational row is put at index 0, and day headers are marked.
     */
    private void loadExerciseData(boolean forceUpdate) {
        boolean newData = false;
        for (Exercise exercise : mExercises) {
            if (exercise.isNewData() || forceUpdate) {
                newData = true;
                break;
            }
        }

        // With nothing new and no force, the current list is kept as is.
        if (!newData) {
            return;
        }

        mHistoryItems.clear();
        int i = 0;
        for (Exercise exercise : mExercises) {

            // Positions follow mExercises order: first exercise 0, next 1, and so on.
            mExercisePosition.put(exercise.getIconId(), i++);

            //Recent history is used to detect unusually high results
            ArrayList<Integer> recentHistoryArray = new ArrayList<>();
            // Per-exercise running totals: the sum of the recent window, the sum and count of
            // completed entries, and the highest reps seen so far.
            long sumHistoryArray = 0L;
            long sumCompleted = 0L;
            long totalEntries = 0L;
            int maxRep = 0;

            for (int j = 0; j < exercise.getAllHistory().size(); j++) {
                //Load entire history of exercise performed record
                ExercisePerformed ep = exercise.getAllHistory().get(j);
                int reps = ep.getCompleted();

                // Both averages cover only earlier entries; the divisor of at least 1 gives 0 for
                // the first entry.
                final float avgRecent = (float) sumHistoryArray / Math.max(recentHistoryArray.size(), 1);
                final float avg = (float) sumCompleted / Math.max(totalEntries, 1);

                if (reps > 0) {
                    // Status 1 when reps beat every earlier entry or double the average of earlier
                    // completed entries; e.g. after 10 and 10, a 25 beats max 10 and gets 1.
                    int status = reps > maxRep || reps > avg * 2 ? 1 : 0;
                    HistoryItem li = new HistoryItem(ep);
                    li.setStatus(status);
                    // Otherwise status 2 when reps exceed double the average of the last nine
                    // entries, zeros included; after 20, 20 and eight zeros the window is 20 and
                    // eight zeros (average about 2.2), so 15 gets 2 though it is under max 20.
                    if (status == 0 && reps > avgRecent * 2) {
                        li.setStatus(2);
                    }
                    mHistoryItems.add(li);
                    sumCompleted += reps;
                    totalEntries++;
                } else if (ep.isMissed() && j >= exercise.getAllHistory().size() - 14) {
                    //Recently missed activity
                    HistoryItem li = new HistoryItem(ep);
                    // Missed days are listed only among the last 14 history records.
                    li.setStatus(0);
                    mHistoryItems.add(li);
                } else if (ep.isRest()) {
                    //Rest activity
                    HistoryItem li = new HistoryItem(ep);
                    li.setStatus(0);
                    mHistoryItems.add(li);
                }
                // Every entry, zero or not, joins the window, which holds at most nine values;
                // beyond that the sum is adjusted by adding the new value and subtracting the
                // dropped oldest one.
                recentHistoryArray.add(reps);
                if (recentHistoryArray.size() > 9) {
                    sumHistoryArray += reps - recentHistoryArray.get(0);
                    recentHistoryArray.remove(0);
                } else {
                    // Until the window is full its sum is recomputed from all its values.
                    sumHistoryArray = recentHistoryArray.stream().mapToInt(Integer::intValue).sum();
                }
                maxRep = Math.max(maxRep, reps);
            }
            // Clears the flag so refreshAdapter skips the rebuild until this exercise changes
            // again.
            exercise.setNewData(false);
        }
        //Newest items first
        mHistoryItems.sort(HistoryItem.Comparators.LATEST);

        // An empty list gets no motivational row, so the "no activities" text can show.
        if (!mHistoryItems.isEmpty()) {
            //Insert the motivational row
            mHistoryItems.add(0, new HistoryItem(null));
        }

        // A header shows on the first item of each day except today's, since today is covered by
        // the motivational row's title.
        int previousDay = -1;
        for (HistoryItem historyItem : mHistoryItems) {
            int thisDay = historyItem.getDayOfYear();
            boolean showDay = (thisDay != previousDay &&
                    thisDay != mExercises.get(0).getTodaysDate().get(Calendar.DAY_OF_YEAR));
            historyItem.setShowHeader(showDay);
            if (thisDay != previousDay) {
                previousDay = thisDay;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Shown while the detail fragment is on the child back stack.
         */
        void showBackButton(boolean visible);
        /**
         * Shown only when no detail fragment is open.
         */
        void socialFab(boolean visible);
        /**
         * True while scrolling down, false while scrolling up.
         */
        void onAllHistoryFragmentScrolled(boolean pullDown);
        /**
         * Called from onResume each time the tab becomes visible.
         */
        void onAllHistoryFragmentOpened();
    }
}

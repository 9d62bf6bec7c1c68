/*
 * Shows one exercise's history: a stats panel, four graph pages in a vertical ViewPager2 with
 * tabs, and a HistoryTabItemFragment for a single day. onCreate loads the exercise from the icon
 * id argument, and onCreateView builds the pager and stats from it. A day can be opened from the
 * date picker, from a tap on the daily graph or from the record stat, and each route ends in
 * launchHistoryItemFrag. That method adds the item to the child back stack, and back presses or
 * item results pop it again. The parent fragment's listener, when there is one, is notified on
 * pause.
 */
package com.galreria.ultimatechallenge;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galreria.ultimatechallenge.databinding.FragmentHistoryTabBinding;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HistoryTabFragment extends Fragment implements DatePickerDialog.OnDateSetListener, HistoryTabItemFragment.OnFragmentInteractionListener, GraphFragment.OnFragmentInteractionListener {

    private static final String ARG_ICON_ID = "iconId";
    private static final String HISTORY_ITEM_TAG = "History Item";

    private FragmentHistoryTabBinding mBinding;

    private Exercise mExercise;
    private int mIconId = 0;
    private GraphFragment mGraphFragment;
    private int mHistoryElapsedDays;
    private User mUser;
    private OnFragmentInteractionListener mFragmentListener;
    private boolean mUpdateGraphs;

    private static ShowcaseView showcaseView;

    public HistoryTabFragment() {
        //Empty constructor required by android. iconId supplied by newInstance method
    }

    /**
     * Maps the pager position to a title, with 0 to 3 giving daily, weekly, monthly and yearly. A
     * position outside 0 to 3 would throw ArrayIndexOutOfBoundsException, so this must stay in
     * step with the adapter's item count of 4.
     */
    private void applyTabTitle(TabLayout.Tab _tab, int _pos) {
        String[] tabTitles = {getString(R.string.daily),getString(R.string.weekly),getString(R.string.monthly), getString(R.string.yearly)};
        String currentTitleString = tabTitles[_pos];
        _tab.setText(currentTitleString);
    }

    /**
     * The picker opens on today's date and is limited to the span from the exercise start date to
     * today. This keeps the day offset computed in onDateSet within the exercise's range.
     * Calendar.MONTH is zero-based, as DatePickerDialog expects.
     */
    void openDatePicker(View _v) {
        int year = mExercise.getTodaysDate().get(Calendar.YEAR);
        int month = mExercise.getTodaysDate().get(Calendar.MONTH);
        int day = mExercise.getTodaysDate().get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker dp = dpd.getDatePicker();
        dp.setMinDate(mExercise.getStartDate().getTimeInMillis());
        dp.setMaxDate(mExercise.getTodaysDate().getTimeInMillis());

        dpd.show();
    }

    /**
     * Opens the day whose index getRecordIdx returns; it is wired to the daily-record stat.
     */
    void openHistoryItem(View _v) {
        launchHistoryItemFrag(mExercise.getRecordIdx());
    }

    private static void dismissShowcase(View _v) {
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    private void launchHistoryItemFrag(int _elapsedDays) {
        // A day without an entry has nothing to show, so no item is opened (as in onDateSet).
        if (mExercise.getExercisePerformed(_elapsedDays) == null) return;
        // The chosen day is stored so that result codes -2 and -3 can step relative to it. Only
        // the daily graph held in mGraphFragment is moved to this day.
        mHistoryElapsedDays = _elapsedDays;
        if (mGraphFragment != null) {
            mGraphFragment.setPosition(_elapsedDays);
        }

        // Any open item is removed in its own transaction first, so at most one fragment carries
        // HISTORY_ITEM_TAG.
        Fragment existingItem = getChildFragmentManager().findFragmentByTag(HISTORY_ITEM_TAG);
        if (existingItem != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(existingItem);
            fragmentTransaction.commit();
        }

        // The two flags are false on day 0 and on the current elapsed day. With 5 elapsed days,
        // day 0 gives false/true, day 5 gives true/false and day 2 gives true/true.
        HistoryTabItemFragment htif = HistoryTabItemFragment.newInstance(mExercise.getIconId(), mHistoryElapsedDays,
                mHistoryElapsedDays > 0, mHistoryElapsedDays != mExercise.getElapsedDays());

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.history_tab_container_view, htif, HISTORY_ITEM_TAG);
        // Putting the item on the child back stack lets onBackPressed and
        // useResultFromHistoryTabItemFragment close it with popBackStackImmediate.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static HistoryTabFragment newInstance(int _iconId) {
        HistoryTabFragment fragment = new HistoryTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, _iconId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A parent that does not implement the listener fails at once with a message naming it.
     */
    private void onAttachParentFragment(Fragment _childFragment) {
        try {
            mFragmentListener = (OnFragmentInteractionListener) _childFragment;
        } catch(ClassCastException e) {
            throw new ClassCastException(_childFragment + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * Needs mBinding to be set, so it may only run between onCreateView and onDestroyView. stats3
     * rounds the percentage to no decimals, so 66.7 shows as "67%".
     */
    private void updateViews() {
        mBinding.stats1Text.setText(String.valueOf(mExercise.getStreak()));
        mBinding.stats2Text.setText(String.valueOf(mExercise.getLongestStreak()));
        mBinding.stats3Text.setText(String.format(Locale.getDefault(), "%.0f%%", mExercise.getChallengeActiveDaysPercentage()));
        mBinding.stats4Text.setText(String.valueOf(mExercise.getAllTimeActiveDays()));
        mBinding.stats5Text.setText(mExercise.formatOutput(mExercise.getDailyRecord()));
        mBinding.stats6Text.setText(mExercise.formatOutput(mExercise.getAllTimeTotal()));
        mBinding.stats6Header.setText(getString(R.string.total_emoji));
        mBinding.stats7Text.setText(mExercise.formatOutput(mExercise.getChallengeAve()));
        mBinding.stats8Text.setText(mExercise.formatOutput(mExercise.getSevenDayAve()));
        mBinding.stats9Text.setText(mExercise.formatOutput(mExercise.getThirtyDayAve()));
    }

    /**
     * Static accessor that the inner adapter uses to pass the icon id to each page.
     */
    public static int getIconId(HistoryTabFragment f) {
        return f.mIconId;
    }

    /**
     * Builds four GraphFragments spanning 1, 7, 30 and 365 days. Only the page-0 fragment is kept
     * in mGraphFragment, so only the daily graph receives setPosition and addValues.
     */
    public class HistoryPagerAdapter extends FragmentStateAdapter {
        public HistoryPagerAdapter(Fragment _fragment) {
            super(_fragment.getChildFragmentManager(), _fragment.getLifecycle());
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0: {
                    mGraphFragment = (GraphFragment.newInstance(getIconId(HistoryTabFragment.this), 1, false));
                    return mGraphFragment;
                }
                case 1: {
                    return (GraphFragment.newInstance(getIconId(HistoryTabFragment.this), 7, false));
                }
                case 2: {
                    return (GraphFragment.newInstance(getIconId(HistoryTabFragment.this), 30, false));
                }
                case 3: {
                    return (GraphFragment.newInstance(getIconId(HistoryTabFragment.this), 365, false));
                }
                default: {
                    // Cannot be reached while getItemCount returns 4.
                    throw new AssertionError("getItem unable to resolve position in HistoryTabFragment");
                }
            }
        }
    }

    @Override
    public void graphFragmentItemSelected(int _elapsedDays) {
        // Clamps the tapped day to 0 through the elapsed days. With 10 elapsed days, -3 becomes 0
        // and 15 becomes 10.
        int adjustedElapsedDays = Math.min(Math.max(_elapsedDays, 0), mExercise.getElapsedDays());
        launchHistoryItemFrag(adjustedElapsedDays);
    }

    /**
     * Returns true when back was consumed by closing an item from the child back stack. It returns
     * false when this fragment is hidden or has nothing stacked, leaving the caller to handle
     * back.
     */
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (isVisible() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            // When the flag is set, the daily graph and stats are refreshed after the pop and the
            // flag is cleared.
            if (mUpdateGraphs) {
                if (mGraphFragment != null) {
                    mGraphFragment.addValues();
                }
                updateViews();
                mUpdateGraphs = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle _saveInstanceState) {
        super.onCreate(_saveInstanceState);

        // Without arguments mIconId stays 0, and exercise 0 is loaded.
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
        }

        // The exercise must be loaded here, because onCreateView reads it straight away through
        // updateViews.
        mExercise = ExerciseHandler.get(requireActivity().getApplicationContext()).getExercise(mIconId);
        mUser = User.get(requireActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        // The listener is only set when this fragment is nested in another fragment; otherwise
        // onPause notifies no one.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            onAttachParentFragment(parentFragment);
        }

        mBinding = FragmentHistoryTabBinding.inflate(_inflater, _container, false);

        HistoryPagerAdapter adapter = new HistoryPagerAdapter(this);
        mBinding.historyTabsContainer.setAdapter(adapter);
        mBinding.historyTabsContainer.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        // The mediator calls applyTabTitle once for each pager position and keeps the tabs and
        // pages in sync.
        new TabLayoutMediator(mBinding.historyTabs, mBinding.historyTabsContainer,
                (tab, position) -> applyTabTitle(tab, position)).attach();

        mBinding.historyTabs.setTabMode(TabLayout.MODE_FIXED);
        mBinding.historyTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        mBinding.historyTabs.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mBinding.historyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        updateViews();

        mBinding.historyTabFab.setOnClickListener((View v)->{
            openDatePicker(v);
        });

        mBinding.stats5Text.setOnClickListener((View v)->{
            openHistoryItem(v);
        });

        return mBinding.getRoot();
    }

    @Override
    public void onDateSet(DatePicker _view, int _year, int _month, int _day) {
        // Only the date fields are set on a calendar created at the current time. The picked date
        // is then turned into a day offset from the exercise start date.
        Calendar cal = new GregorianCalendar();
        cal.set(_year, _month, _day);

        int daysBetween = Exercise.daysBetween(mExercise.getStartDate(), cal);

        if (mExercise.getExercisePerformed(daysBetween) != null) {
            launchHistoryItemFrag(daysBetween);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so that views are not held past the view's lifetime.
        mBinding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentListener != null) {
            mFragmentListener.onHTFInteraction();
        }
    }

    @Override
    public void useResultFromHistoryTabItemFragment(ExercisePerformed _ep, int _result, int _daysBack) {
        FragmentManager fm = getChildFragmentManager();

        //Pop the current child backstack
        fm.popBackStackImmediate();

        //If not null, the exercise record has been edited so now update the graphs and stats
        if (_ep != null) {
            if (mGraphFragment != null) {
                mGraphFragment.addValues();
            }
            updateViews();
        }

        switch (_result) {
            case -2:
                // The field is decremented first and then clamped, so from day 0 it stays 0 and
                // day 0 is reopened.
                launchHistoryItemFrag(mHistoryElapsedDays = Math.max(--mHistoryElapsedDays, 0));
                break;
            case -3:
                launchHistoryItemFrag(mHistoryElapsedDays = Math.min(++mHistoryElapsedDays, mExercise.getElapsedDays()));
                break;
            case -1:
                break;
            case -4:
                mHistoryElapsedDays = _daysBack;
                launchHistoryItemFrag(mHistoryElapsedDays);
                break;
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onHTFInteraction();
    }
}

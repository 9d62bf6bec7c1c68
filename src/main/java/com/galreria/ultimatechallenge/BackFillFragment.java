/*
 * Lets the user enter an activity total for a past period, from a chosen start date up to the
 * exercise's current day. The period length drives every value: the user edits the total or the
 * daily average through a RepsAndSetsFragment, or a daily increment through a
 * NumberPickerFragment, and each result recomputes the total or target held in one shared
 * ExercisePerformed before updateViews redraws. The done button validates the entry and hands the
 * ExercisePerformed and increment to the listener only for paid premium users; cancel, close and
 * the back button all hand a null result instead. The listener comes from the host activity in
 * onAttach, or from the parent fragment in onCreate, which replaces it.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.galreria.ultimatechallenge.databinding.FragmentBackfillBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This fragment is used as a dialog for manually entering activity values. Activities that use this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class BackFillFragment extends Fragment implements NumberPickerFragment.OnNumberDialogDoneFragmentListener, RepsAndSetsFragment.OnFragmentInterationListener, DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private static final String ARG_ICON_ID = "iconId";
    /**
     * Request-source tags passed to RepsAndSetsFragment and switched on in
     * repsInSetsFragmentListener to tell the total editor from the average editor.
     */
    private static final String COMPLETED = "COMPLETED";
    private static final String TARGETS = "TARGETS";
    private static final String BACKFILL_INCREMENT = "BACKFILL_INCREMENT";
    /**
     * Tag used to find and remove an open reps editor before opening another.
     */
    private static final String REPS_IN_SETS_TAG = "RISFragmentTag";

    private int mIconId;
    private Exercise mExercise;
    private OnFragmentInteractionListener mFragmentListener;
    private FragmentBackfillBinding mBinding;
    private ExercisePerformed mExercisePerformed;
    private Calendar mDate;
    /**
     * Amount added to each following day's value; 0 means every day has the same average.
     */
    private int mBackfillIncrement = 0;
    /**
     * Number of days in the period, counting both the start day and today.
     */
    private int mBackfillElapsed;
    private long mBackfillTotal;
    /**
     * True when the average was edited last; onDateSet then keeps the average and recomputes the
     * total, otherwise it keeps the total and recomputes the average.
     */
    private boolean mDailyAverageLastSet = false;
    private androidx.activity.OnBackPressedCallback mOnBackPressedCallback;
    private User mUser;

    public BackFillFragment() {
        // Required empty public constructor
    }

    /**
     * Sums an arithmetic series starting at the target and growing by the increment each day: a
     * target of 10, increment 2 and 3 days gives 10 + 12 + 14 = 36. A period of zero or fewer days
     * gives 0.
     */
    private long calcTotal() {
        long total = 0;
        int nextVal = mExercisePerformed.getTarget();
        for (int n = mBackfillElapsed; n > 0; n--) {
            total += nextVal;
            nextVal += mBackfillIncrement;
        }
        return total;
    }

    private void inAppPurchaseSnackBar() {
        if (isAdded() && getActivity() != null) {
            // Adds the extra trial note to the message when a premium trial is active or still
            // available, and an empty string otherwise.
            String availableTrial = mUser.isPremiumTrialActive() || mUser.isPremiumTrialAvailable()
                    ? getString(R.string.not_available_trial) : "";
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.upgrade_to_premium_extra, availableTrial), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.more_info, this::handleMoreInfoClick);
            View snackbarView = snackbar.getView();
            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // Tapping the bar itself dismisses it
            snackbarView.setOnClickListener(view -> snackbar.dismiss());

            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);

            snackbar.show();
        }
    }

    private void handleMoreInfoClick(View view) {

        if (mFragmentListener != null) mFragmentListener.requestInAppUpgradeInfo();
    }

    private void handleDateClick(View view) {

        showDateDialog();
    }

    private void handleDoneClick(View view) {

        updateExercise();
    }

    /**
     * Cancel and close both go through the back-press callback, so every exit hands the listener
     * the same null result.
     */
    private void handleCancelClick(View view) {

        mOnBackPressedCallback.handleOnBackPressed();
    }

    private void handleCloseClick(View view) {

        mOnBackPressedCallback.handleOnBackPressed();
    }

    public static BackFillFragment newInstance(int icon_id) {
        BackFillFragment fragment = new BackFillFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, icon_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rethrows the failed cast with a message naming the parent fragment.
     */
    private void onAttachParentFragment(Fragment parentFragment) {
        try {
            mFragmentListener = (OnFragmentInteractionListener) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Opens the date picker on the exercise's current day, limited to the range computed below.
     */
    private void showDateDialog() {

        int currentYear = mExercise.getTodaysDate().get(Calendar.YEAR);
        int currentMonth = mExercise.getTodaysDate().get(Calendar.MONTH);
        int currentDay = mExercise.getTodaysDate().get(Calendar.DAY_OF_MONTH);

        long now = mExercise.getTodaysDate().getTimeInMillis();

        // The earliest choice is 9125 days before the exercise's current day.
        long earliestDate = now - TimeUnit.MILLISECONDS.convert(9125, TimeUnit.DAYS);
        // The latest choice is the day before the exercise's current day, so the picker itself
        // does not offer today.
        long latestDate = now - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

        if (getActivity() != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, currentYear, currentMonth,
                    currentDay);

            DatePicker datePicker = dialog.getDatePicker();
            datePicker.setMinDate(earliestDate);
            datePicker.setMaxDate(latestDate);

            dialog.show();
        }

    }

    /**
     * Checks run in order: an empty entry, then a date on today, then premium status; only an
     * entry passing all three reaches the listener.
     */
    private void updateExercise() {
        if (isAdded() && getActivity() != null) {
            boolean backfillOnToday = false;
            Calendar today = Calendar.getInstance();
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(mExercisePerformed.getDateMsec());

            // Compares day of year and year with the device's current date, so any time on the
            // same calendar day counts as today.
            if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) &&
                    calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                backfillOnToday = true;
            }

            // The ExercisePerformed starts with a completed value of "0", so this fires until the
            // user enters a total or a value is derived.
            if (mExercisePerformed.getCompleted() == 0) {

                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.backfill_empty), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.ok, view -> { });

                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);

                snackbar.show();


            } else if (backfillOnToday) {

                // Stays shown until the user taps OK, unlike the empty-entry message, which times
                // out.
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.backfill_date), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.ok, view -> { });

                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);

                snackbar.show();

            } else {

                // Only a paid premium status passes the result on; an active trial falls through
                // to the upgrade message.
                if (mUser.isPremiumPaid()) {
                    if (mFragmentListener != null) {
                        mFragmentListener.useResultFromBackFillFragment(mExercisePerformed, mBackfillIncrement);
                    }
                } else {
                    inAppPurchaseSnackBar();
                }

            }
        }
    }

    /**
     * Skipped when the view binding is gone, because picker and editor callbacks can arrive after
     * onDestroyView cleared it.
     */
    private void updateViews() {

        if (mBinding != null && getActivity() != null) {

            SimpleDateFormat sdf = new SimpleDateFormat(mUser.getDateFormatStr(), Locale.getDefault());
            // Formats the start date in the record's own time zone, using the user's chosen date
            // pattern.
            sdf.setTimeZone(mExercisePerformed.getTimeZone());

            mBinding.date.setText(sdf.format(mDate.getTime()));
            mBinding.date.setTypeface(mBinding.date.getTypeface(), Typeface.BOLD);

            // With a positive increment the average field shows the first day's value, so its
            // header switches from daily average to starting at.
            mBinding.averageHeader.setText(mBackfillIncrement > 0
                    ? getString(R.string.starting_at).toUpperCase(Locale.ROOT)
                    : getString(R.string.daily_average).toUpperCase());
            mBinding.totalHeader.setText(getString(R.string.total).toUpperCase());

            String elapsed = getString(R.string.day_number_header, mBackfillElapsed);
            mBinding.dailyIncrement.setText(mExercise.formatOutput(mBackfillIncrement));
            mBinding.elapsedDays.setText(elapsed);
            // With no increment it shows the total divided by the number of days as a float: a
            // total of 36 over 3 days shows 12.
            mBinding.average.setText(mBackfillIncrement > 0 ? mExercise.formatOutput(mExercisePerformed.getTarget())
                    : mExercise.formatOutput((float) mBackfillTotal / mBackfillElapsed));
            mBinding.total.setText(mExercise.formatOutput(mBackfillTotal));

            float totalTextSize = getResources().getDimension(R.dimen.funky_music2_text);
            float averageTextSize = getResources().getDimension(R.dimen.funky_music1c_text);

            // Values from getDimension are in pixels, so the 5sp and 2sp reductions are converted
            // to pixels before subtracting, and the sizes are then set in pixel units.
            if (this.mExercise.isRecordingModeTime()) {

                totalTextSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
                averageTextSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
            }

            mBinding.total.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTextSize);
            mBinding.average.setTextSize(TypedValue.COMPLEX_UNIT_PX, averageTextSize);

        }
    }

    /**
     * The tag is ignored because only the increment picker reports here; the total is recomputed
     * from the current target and stored as a single completed entry.
     */
    @Override
    public void numberPickerFragmentListener(int value, String tag) {

        mBackfillIncrement = value;
        mBackfillTotal = calcTotal();
        ArrayList<Integer> ris = new ArrayList<>();
        // The long total is cast to int, so a total beyond the int range would not be stored
        // intact.
        ris.add((int) mBackfillTotal);
        mExercisePerformed.setCompletedRIS(ris);
        updateViews();
    }

    /**
     * Unlike the parent-fragment path, a host activity that does not implement the interface
     * leaves the listener null instead of throwing.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mFragmentListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        RepsAndSetsFragment fragment = null;
        // Clicks on the value fields do nothing while the record is paused.
        if (mExercisePerformed.isPaused()) return;

        Fragment mRepsInSetsFragment = getChildFragmentManager().findFragmentByTag(REPS_IN_SETS_TAG);

        // Removes any open reps editor and pops its back-stack entry, so only one editor is open
        // at a time.
        if (mRepsInSetsFragment != null) {
            FragmentManager fragManager = getChildFragmentManager();
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            fragTransaction.remove(mRepsInSetsFragment);
            fragTransaction.commit();
            getChildFragmentManager().popBackStackImmediate();
        }

        // The total editor starts from the completed values and reports back with the COMPLETED
        // tag.
        if (viewId == R.id.total) {

            mDailyAverageLastSet = false;
            fragment = RepsAndSetsFragment.newInstance(mExercisePerformed.getCompletedRIS()
                    , mExercisePerformed.getCompletedWIS()
                    , mIconId
                    , -1
                    , COMPLETED
                    , getString(R.string.total)
                    , false);

        } else if (viewId == R.id.average) {

            // The average editor starts from the target values and reports back with the TARGETS
            // tag.
            mDailyAverageLastSet = true;
            fragment = RepsAndSetsFragment.newInstance(mExercisePerformed.getTargetRIS()
                    , mExercisePerformed.getTargetWIS()
                    , mIconId
                    , -1
                    , TARGETS
                    , getString(R.string.daily_average)
                    , true);
        } else if (viewId == R.id.daily_increment) {

            // The increment picker is shown as a dialog on the back stack; its value comes back
            // through numberPickerFragmentListener.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.addToBackStack(null);
            NumberPickerFragment pickerFragment;
            pickerFragment = NumberPickerFragment.newInstance(1
                    , mBackfillIncrement
                    , BACKFILL_INCREMENT
                    , getString(R.string.daily_increment)
                    , this.mExercise.getRecordingMode()
                    , this.mExercise.getRecordingUnit());
            pickerFragment.show(ft, "HtiNumberPicker");
        }

        // The editor is added under REPS_IN_SETS_TAG and on the back stack, so
        // repsInSetsFragmentListener can pop it with popBackStackImmediate when its result
        // arrives.
        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setReorderingAllowed(true);

            ft.add(R.id.fragment_container_view, fragment
                    , REPS_IN_SETS_TAG);
            ft.addToBackStack(REPS_IN_SETS_TAG);

            ft.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
        }

        // Loads the exercise for the icon id and the user from shared application-level instances;
        // getActivity is not null because the fragment is attached before onCreate.
        mExercise = ExerciseHandler.get(getActivity().getApplicationContext()).getExercise(mIconId);
        mUser = User.get(getActivity().getApplicationContext());

        // A back press hands an empty result to the listener
        mOnBackPressedCallback = new androidx.activity.OnBackPressedCallback(true) {

            @Override

            public void handleOnBackPressed() {

                // A null record with increment 0 tells the listener the entry was cancelled.
                mFragmentListener.useResultFromBackFillFragment(null, 0);
            }
        };

        // Registered on the activity's dispatcher and removed in onDestroyView, so it only handles
        // back presses while this view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(mOnBackPressedCallback);

        // A new record dated at the exercise's current day and time zone; onDateSet later replaces
        // the date with the chosen start.
        mExercisePerformed = new ExercisePerformed(mIconId
                , mExercise.getTodaysDate().getTimeInMillis()
                , mExercise.getTodaysDate().getTimeZone().getID()
                , "0"
                , "0"
                , 1
                , 0);
        // Starts at the current time, so the first period length counts from now to the exercise's
        // current day.
        mDate = new GregorianCalendar();

        // A parent fragment's listener replaces any listener taken from the activity in onAttach.
        Fragment parentFragment = getParentFragment();

        if (parentFragment != null) {

            onAttachParentFragment(parentFragment);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = FragmentBackfillBinding.inflate(inflater, container, false);

        mBinding.total.setOnClickListener(this);
        mBinding.dailyIncrement.setOnClickListener(this);
        mBinding.average.setOnClickListener(this);
        mBinding.date.setOnClickListener(this::handleDateClick);
        mBinding.doneButton.setOnClickListener(this::handleDoneClick);
        mBinding.cancelButton.setOnClickListener(this::handleCancelClick);
        mBinding.closeButton.setOnClickListener(this::handleCloseClick);

        // The +1 counts both the start day and today, so a difference of 2 days gives a period of
        // 3 days.
        mBackfillElapsed = Exercise.daysBetween(mDate, mExercise.getTodaysDate()) + 1;

        updateViews();

        return mBinding.getRoot();
    }

    /**
     * Only year, month and day are set on a new calendar, so the chosen date keeps the current
     * time of day.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar dat = new GregorianCalendar();
        dat.set(year, monthOfYear, dayOfMonth);
        this.mDate.setTimeInMillis(dat.getTimeInMillis());
        mExercisePerformed.setDateMsec(dat.getTimeInMillis());
        mBackfillElapsed = Exercise.daysBetween(mDate, mExercise.getTodaysDate()) + 1;

        // When the average was edited last, the total is rebuilt from the target and increment for
        // the new number of days.
        if (this.mDailyAverageLastSet) {

            mBackfillTotal = calcTotal();
            ArrayList<Integer> ris = new ArrayList<>();
            ris.add((int) mBackfillTotal);
            mExercisePerformed.setCompletedRIS(ris);
        } else {

            // Otherwise the total is kept, and computed from the series first only if it is still
            // zero.
            if (mBackfillTotal == 0) mBackfillTotal = calcTotal();

            // The new daily target is the total divided by the days and truncated: 100 over 3 days
            // gives 33.
            float dailyAverage = (float) mBackfillTotal / mBackfillElapsed;
            ArrayList<Integer> target = new ArrayList<>();
            target.add((int) dailyAverage);
            mExercisePerformed.setTargetRIS(target);
        }

        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        // Removing the callback stops later back presses from reaching a fragment whose view is
        // gone.
        if (this.mOnBackPressedCallback != null) this.mOnBackPressedCallback.remove();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentListener = null;
    }

    /**
     * Pops the editor first, then applies the result according to which editor sent it and
     * redraws.
     */
    @Override
    public void repsInSetsFragmentListener(ArrayList<Integer> reps, ArrayList<Integer> weights, String requestSource) {
        this.getChildFragmentManager().popBackStackImmediate();

        switch (requestSource) {
            case TARGETS:
                // Weights entered in the average editor are stored as both completed and target
                // weights.
                mExercisePerformed.setCompletedWIS(weights);
                mExercisePerformed.setTargetRIS(reps);
                mExercisePerformed.setTargetWIS(weights);
                // Entered reps become the daily target, and the total is rebuilt from them over
                // the period and stored as the single completed entry.
                mBackfillTotal = calcTotal();

                ArrayList<Integer> d = new ArrayList<>();
                d.add((int) this.mBackfillTotal);
                mExercisePerformed.setCompletedRIS(d);
                break;

            case COMPLETED:
                // Entering a total clears any increment, so the average becomes flat: the sum
                // divided by the days in long division, for example 100 over 3 days gives 33.
                mBackfillIncrement = 0;
                mBackfillTotal = Exercise.sumRIS(reps);
                ArrayList<Integer> av = new ArrayList<>();
                av.add((int) (mBackfillTotal / mBackfillElapsed));
                mExercisePerformed.setCompletedRIS(reps);
                mExercisePerformed.setCompletedWIS(weights);
                mExercisePerformed.setTargetRIS(av);
                mExercisePerformed.setTargetWIS(weights);
                break;

        }

        updateViews();
    }

    /**
     * This interface must be implemented by activities or parent fragments
     * that contain this fragment to allow an interaction in this fragment
     * to be communicated to them.
     */
    public interface OnFragmentInteractionListener {
        void useResultFromBackFillFragment(ExercisePerformed ep, int increment);

        void requestInAppUpgradeInfo();
    }
}

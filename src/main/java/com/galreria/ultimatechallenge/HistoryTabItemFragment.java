package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.galreria.ultimatechallenge.databinding.FragmentHistoryTabItemBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Displays the contents of a single exercise
 */

public class HistoryTabItemFragment extends Fragment implements RepsAndSetsFragment.OnFragmentInterationListener,
        DatePickerDialog.OnDateSetListener, WorkoutInfoFragment.OnFragmentInteractionListener,
        View.OnClickListener {

    // Select Reps in Set Fragment argument keys
    private static final String TARGETS = "TARGETS";
    private static final String COMPLETED = "COMPLETED";

    // tag for setting up a faux backstack
    private static final String REPS_IN_SETS_TAG = "RISFragmentTag";
    private static final String WORKOUT_NOTES_TAG = "workoutNotesFragment";

    // bundle keys for icon id, elapsedDays and navigation flags
    private static final String ARG_ICON_ID = "iconId";
    private static final String ARG_ELAPSED_DAYS = "elapsedDays";
    private static final String ARG_SHOW_NAV_LEFT = "showNavLeft";
    private static final String ARG_SHOW_NAV_RIGHT = "showNavRight";

    // result names
    private static final int HISTORY_PREVIOUS_EXERCISE = -2;
    private static final int HISTORY_NEXT_EXERCISE = -3;
    private static final int HISTORY_DATE_CHANGED = -4;


    // the exercise that is active
    private Exercise mExercise;

    // the exercisePerformed object for the exercise and elapsedDays
    private ExercisePerformed mExercisePerformed;

    // the current user
    private User mUser;

    // current elapsedDays
    private int mElapsedDays;

    private boolean mShowNavLeft;
    private boolean mShowNavRight;

    // used for onSwipe
    private float mX1, mX2;
    private static final int MIN_SWIPE_DISTANCE = 150;

    // current set of reps if target or if multiple stored reps.
    private int mCurrentTargetSet;
    private int mCurrentCompletedSet;

    // date of the exercisePerformed, used by the time dialog
    private Calendar mDate;

    // signifies if + or - button is pressed for continuous timer
    private boolean mPlusMinusButtonPressed;

    // the icon to report
    private int mIconId;

    // our own listener for fragment interaction
    private OnFragmentInteractionListener mFragmentListener;
    private OnBackPressedCallback mOnBackPressedCallback;
    private FragmentHistoryTabItemBinding mBinding;

    /**
     * A simple {@link Fragment} subclass.
     * Use the {@link HistoryTabItemFragment#newInstance} factory method to
     * create an instance of this fragment.
     */

    public HistoryTabItemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     */

    public static HistoryTabItemFragment newInstance(int iconId, int elapsedDays, boolean showNavLeft, boolean showNavRight) {
        HistoryTabItemFragment fragment = new HistoryTabItemFragment();
        Bundle args = new Bundle();
        args.putInt (ARG_ICON_ID, iconId);
        args.putInt(ARG_ELAPSED_DAYS, elapsedDays);
        args.putBoolean(ARG_SHOW_NAV_LEFT, showNavLeft);
        args.putBoolean(ARG_SHOW_NAV_RIGHT, showNavRight);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
            mElapsedDays = getArguments().getInt(ARG_ELAPSED_DAYS);
            mShowNavLeft = getArguments().getBoolean(ARG_SHOW_NAV_LEFT);
            mShowNavRight = getArguments().getBoolean(ARG_SHOW_NAV_RIGHT);
        }

        // get Exercise
        mExercise = ExerciseHandler.get((getActivity().getApplicationContext())).getExercise(mIconId);

        // get the user
        mUser = User.get(getActivity().getApplicationContext());

        mOnBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The callback is always enabled, so while it is registered, back reports the
                // exercise to the listener and refreshes the views instead of going back.
                if (mExercise != null) {
                    // reset plusMinusButton
                    mPlusMinusButtonPressed = false;
                    // check to see if exercisePerformed's name is the same as the current exercisePerformed
                    // if it exists, it'll update the fragment views, if not, it'll close the fragment
                    updateExercise(mIconId);
                    updateViews();

                }
            }
        };

        // if exercisePerformed is empty -- something went wrong, close the view!
        mExercisePerformed = mExercise.getExercisePerformed(mElapsedDays);
        if (mExercisePerformed == null) return;

        // Create a listener to tell the parent it saved the date
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            // onAttach runs before onCreate, so a parent fragment listener replaces any listener
            // taken from the activity there.
            onAttachParentFragment(fragment);
        }
    }

    //----------------------------------
    @Override
    public void onDetach() {
        super.onDetach();
        // Results sent after detach are dropped, because updateExercise checks for a null
        // listener.
        mFragmentListener = null;

        // plusbutton pressed set to false if fragment goes out of view
        mPlusMinusButtonPressed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        if (mOnBackPressedCallback != null) {
            // Removing the callback hands back presses to the activity once the view is gone.
            mOnBackPressedCallback.remove();
        }
    }

    //----------------------------------

    private void onAttachParentFragment(Fragment parentFragment) {
        try {
            mFragmentListener = (OnFragmentInteractionListener) parentFragment;
        } catch (ClassCastException e) {
            // A parent fragment that does not implement the listener fails here, at creation,
            // rather than on the first result.
            throw new ClassCastException(parentFragment
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mFragmentListener = (OnFragmentInteractionListener) context;
        }
    }

    //----------------------------------
    // interface to enable this fragment to pass the result to the History fragment
    public interface OnFragmentInteractionListener {
        void useResultFromHistoryTabItemFragment(ExercisePerformed exercisePerformed, int result, int elapsedDays);

    }

    //----------------------------------
    private void updateExercise(int result) {
        if (mFragmentListener != null) {
            mFragmentListener.useResultFromHistoryTabItemFragment(mExercisePerformed, result, mElapsedDays);
        }

    }

    //----------------------------------
    public String getModeHeader(boolean isTarget) {
        // Modes 1 to 4 show their unit header, and any other mode is treated as reps.
        switch (mExercise.getRecordingMode()) {
            case 1 : { return getString(R.string.time);}
            case 2 : { return getString(R.string.distance);}
            case 3 : { return getString(R.string.steps);}
            case 4 : { return getString(R.string.floors);}
            default : {
                if (isTarget) {
                    // Set numbers are shown 1-based, and a single target set shows the plain
                    // target header.
                    return mExercisePerformed.getTargetRIS().size() > 1 ? getString(R.string.set_number, mCurrentTargetSet + 1) : getString(R.string.target);
                } else return getString(R.string.completed);
            }
        }
    }

    //----------------------------------
    // Clicking target or completed opens the reps and sets picker
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // paused day, usual code returns without procedure return.
        if (mExercisePerformed.isPaused()) return;


        // clear related fragments
        Fragment prev = getChildFragmentManager().findFragmentByTag(REPS_IN_SETS_TAG);
        if (prev != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.detach(prev);
            ft.commit();
            // pop it off the backstack
            getChildFragmentManager().popBackStackImmediate();
        }


        // the new RIS/WIS
        RepsAndSetsFragment newRISFragment = null;

        if (viewId == R.id.completed){
            // whichever array size < current set
            newRISFragment = RepsAndSetsFragment.newInstance(mExercisePerformed.getCompletedRIS(), mExercisePerformed.getCompletedWIS(), mIconId, mExercisePerformed.getCompletedRIS().size() - 1, COMPLETED, getString(R.string.reps), false);

        }
        else if (viewId == R.id.target){
            // whichever array size < current set
            newRISFragment = RepsAndSetsFragment.newInstance(mExercisePerformed.getTargetRIS(), mExercisePerformed.getTargetWIS(),  mIconId, 0, TARGETS,  getString(R.string.target), true);
        }

        // see if the new RIS is not null
        if (newRISFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.add(R.id.fragment_container_view, newRISFragment, REPS_IN_SETS_TAG );
            ft.addToBackStack(REPS_IN_SETS_TAG);
            ft.commit();
        }


    }

    //----------------------------------
    // updates the target sets and current sets
    public void incrCurrentSet(){
        // The index is incremented and then clamped, so it advances by one and stays on the last
        // set. With three sets it goes 0, 1, 2, 2.
        mCurrentCompletedSet = Math.min((++mCurrentCompletedSet), (mExercisePerformed.getCompletedRIS().size() - 1));
        mCurrentTargetSet = Math.min((++mCurrentTargetSet), (mExercisePerformed.getTargetRIS().size() - 1));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // no record for this day, so there is nothing to show and the view closes
        if (mExercisePerformed == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }

        // The callback is added without a lifecycle owner, with each view, so it stays registered
        // until it is removed in onDestroyView.
        requireActivity().getOnBackPressedDispatcher().addCallback(mOnBackPressedCallback);

        // Inflate the layout for this fragment
        mBinding = FragmentHistoryTabItemBinding.inflate(inflater, container, false);

        // load icon
        TypedArray icons = (getResources().obtainTypedArray((R.array.exercise_icons_hd)));
        // Only the low ten bits of the icon id index the icon array, so the index is always 0 to
        // 1023. For example, an id of 0x405 picks entry 5.
        Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), icons.getResourceId(mIconId & 0x3ff, -1));
        Objects.requireNonNull(iconDrawable);
        // Mutating gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource.
        iconDrawable= iconDrawable.mutate();
        iconDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getActivity(), R.color.grey_200), BlendModeCompat.SRC_ATOP));
        mBinding.exerciseIcon.setImageDrawable(iconDrawable);
        // The array is recycled once the resource id is read, and icons must not be used after
        // this.
        icons.recycle();
        mBinding.exerciseIcon.setContentDescription(getString(R.string.exercise_icon_description, mExercise.getExerciseNameStr()));

        // day's record is complete
        mBinding.historyExerciseCompleteArrow.setVisibility(mExercisePerformed.getCompleted() >= mExercisePerformed.getTarget() && (mExercisePerformed.getTargetSets() <= 0 || mExercisePerformed.isPaused()) ?  View.INVISIBLE : View.VISIBLE);

        // set the listeners
        mBinding.target.setOnClickListener(this);
        mBinding.completed.setOnClickListener(this);
        mBinding.noteIcon.setOnClickListener(this::openWorkoutNotes);
        // The notes icon and its hint are shown only to premium users.
        mBinding.noteIcon.setVisibility(mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);

        mBinding.noteHint.setVisibility((mExercisePerformed.getNotes() != null && mUser.isPremium()) ? View.VISIBLE : View.GONE);

        mBinding.date.setOnClickListener(this::onDateFieldClick);
        // Tapping the day number opens the date dialog only when at least one navigation direction
        // is shown.
        if (mShowNavRight|| mShowNavLeft) { mBinding.elapsedDays.setOnClickListener(this::onElapsedDaysClick); }
        mBinding.time.setOnClickListener(this::onTimeClick);

        //Setup date dialogue
        mDate = new GregorianCalendar(mExercisePerformed.getTimeZone());
        mDate.setTimeInMillis(mExercisePerformed.getDateMsec());

        // Set current sets
        // Set the current sets remaining for the item
        mCurrentCompletedSet = mCurrentTargetSet = 0;

        // Display the time correctly

        if (!mExercisePerformed.isRest()) updateTimeDisplay();

        mBinding.restIcon.setOnClickListener(this::onRestIconClick);

        mBinding.historyExerciseCompleteArrow.setOnClickListener(this::onCompleteSetClick);

        // onClick for TIME to open time dialogue
        if (!mExercisePerformed.isRest()) mBinding.time.setOnClickListener(this::onTimeFieldClick);

        // display the date
        updateDateDisplay();

        // done button
        mBinding.doneButton.setOnClickListener(this::onReloadExercise);

        // nav chevrons
        mBinding.leftChevron.setOnClickListener(this::onNextExerciseClick);
        mBinding.leftChevron.setVisibility(mShowNavLeft ? View.VISIBLE : View.INVISIBLE);
        mBinding.rightChevron.setOnClickListener(this::onPreviousExerciseClick);
        mBinding.rightChevron.setVisibility(mShowNavRight ? View.VISIBLE : View.INVISIBLE);

        // touch listeners to say if + or - button have been pressed
        mBinding.plusButton.setOnTouchListener(this::onPlusTouch);
        mBinding.minusButton.setOnTouchListener(this::onMinusTouch);

        // long click listeners
        mBinding.plusButton.setOnLongClickListener(this::onPlusLongClick);
        mBinding.minusButton.setOnLongClickListener(this::onMinusLongClick);

        // plusMinus buttons
        mBinding.plusButton.setText(String.format("+%s", mExercise.formatPlusMinus(mExercise.getPlusMinusButtonValue())));
        mBinding.minusButton.setText(String.format("-%s", mExercise.formatPlusMinus(mExercise.getPlusMinusButtonValue())));

        // close button
        mBinding.closeButton.setOnClickListener(this::onRefreshClick);

        updateViews();

        if (mShowNavLeft|| mShowNavRight) {
            mBinding.getRoot().setOnTouchListener(this::onSwipe);
        }


        return mBinding.getRoot();
    }

    private void openWorkoutNotes(View view) {
        WorkoutInfoFragment workoutInfoFragment = WorkoutInfoFragment.newInstance(mExercise.getIconId(), mElapsedDays);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.add(R.id.fragment_container_view, workoutInfoFragment, WORKOUT_NOTES_TAG );
        ft.addToBackStack(WORKOUT_NOTES_TAG);
        ft.commit();
    }

    // date dialogue
    private void onDateFieldClick(View view) {
        showDateDialog();
    }

    private void onElapsedDaysClick(View view) {
        showDateDialog();
    }

    private void onPreviousExerciseClick(View view) {
        updateExercise(HISTORY_NEXT_EXERCISE);
    }

    private boolean onPlusTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mPlusMinusButtonPressed = true;
            plusMinusButtonPressed(true);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mPlusMinusButtonPressed = false;
        }
        // Returning false leaves the event unconsumed, so the long-click listener still fires.
        // ACTION_DOWN already applies one step, and the long click applies another before
        // repeating starts.
        return false;
    }

    private boolean onMinusTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mPlusMinusButtonPressed = true;
            plusMinusButtonPressed(false);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mPlusMinusButtonPressed = false;
        }
        return false;
    }

    private boolean onPlusLongClick(View view) {
        plusMinusButtonPressed(true);
        recursiveUpdatePlusMinusButton(true, 260);
        return true;
    }

    private boolean onMinusLongClick(View view) {
        plusMinusButtonPressed(false);
        recursiveUpdatePlusMinusButton(false, 260);
        return true;
    }

    // updates views if you decided to change date etc.
    private void onRefreshClick(View view) {
        if (mExercise != null){
            // check to see if exercisePerformed's name is the same as the current exercisePerformed
            // if it exists, it'll update the fragment views, if not, it'll close the fragment
            updateExercise(mIconId);
            updateViews();

        }
    }

    // handles the swipe gestures
    private boolean onSwipe(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                mX1 = motionEvent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                mX2 = motionEvent.getX();

                float deltaX = mX2 - mX1;

                // Distance is in raw pixels from getX, so the 150 threshold does not scale with
                // screen density. A left-to-right swipe sends previous, matching the left chevron,
                // and a right-to-left swipe sends next, matching the right chevron.
                if (Math.abs(deltaX) > MIN_SWIPE_DISTANCE) {
                    if (mX2 > mX1 && mShowNavLeft) {
                        updateExercise(HISTORY_PREVIOUS_EXERCISE);
                        // Left to Right swipe
                    } else if (mX2 < mX1 && mShowNavRight) {
                        updateExercise(HISTORY_NEXT_EXERCISE);

                        // Right to left swipe
                    }
                }

                // Every release also counts as a click, which keeps click handling for
                // accessibility working while this listener consumes all events.
                view.performClick();
                break;
            }
        }
        // Consuming every event keeps ACTION_UP arriving after ACTION_DOWN.
        return true;
    }

    /**
     * Callback to recieve result from Select Reps and Sets Fragment
     */
    @Override
    public void repsInSetsFragmentListener(ArrayList<Integer> RISa, ArrayList<Integer> WISa, String tag) {

        // Pop backstack
        getChildFragmentManager().popBackStackImmediate();

        switch (tag) {
            case TARGETS:
                // New targets may change the number of sets, so both set indices return to the
                // first set.
                mExercisePerformed.setTargetRIS(RISa);
                mExercisePerformed.setTargetWIS(WISa);
                mExercise.updateDatabase(mExercisePerformed);
                // reps and sets
                mCurrentCompletedSet = mCurrentTargetSet = 0;
                break;
            case COMPLETED:
                // had paused day -- unpause before updating count
                if (mExercisePerformed.isPaused() && Exercise.sumRIS(RISa) != 0) mExercisePerformed.clearPaused();

                // A paused day is unpaused only when the new reps have a non-zero total, and this
                // happens before the count is stored.
                mExercise.setCompletedRIS(mExercisePerformed, RISa);
                mExercise.setCompletedWIS(mExercisePerformed, WISa);

                // we postponed updating rest days whilst the popup fragment was open
                if (mExercisePerformed.isRest()) {
                    // The rest flag is cleared only after the completed values are stored.
                    mExercise.setRest(mExercisePerformed, false);
                }

                // reset current set
                mCurrentCompletedSet = mExercisePerformed.getCompletedRIS().size() -1;
                break;

        }
        updateViews();
    }

    //----------------------------------
    // utility function for formatting text
    private SpannableStringBuilder SpannableStringBuilder(String str, char delChar, float topFontSize, float bottomFontSize) {
        RelativeSizeSpan sizeSpanFront = new RelativeSizeSpan(topFontSize);     // float used for allowing change in size
        RelativeSizeSpan sizeSpanBack = new RelativeSizeSpan(bottomFontSize);

        SpannableStringBuilder sbuilder = new SpannableStringBuilder(str);
        // Text from the delimiter up to the last three characters gets the top size, and the last
        // three characters get the bottom size. Text before the delimiter keeps the normal size.
        // For "10 / 25 kg" the '/' is at index 3, so "/ 25" is scaled by topFontSize and " kg" by
        // bottomFontSize. The string must contain delChar, and both callers ensure this by
        // appending " / ".
        sbuilder.setSpan(sizeSpanFront, str.indexOf(delChar), str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbuilder.setSpan(sizeSpanBack, str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sbuilder;
    }

    //----------------------------------
    // shows a dialogue to set a specific date for the current exercise
    private void showDateDialog() {
        int year = mExercise.getTodaysDate().get(Calendar.YEAR);
        int month = mExercise.getTodaysDate().get(Calendar.MONTH);
        int day = mExercise.getTodaysDate().get(Calendar.DAY_OF_MONTH);

        if (isAdded() && getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog (getActivity(), this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Choices run from the exercise's start date through today, and the dialog opens on
            // today.
            datePicker.setMinDate(mExercise.getStartDate().getTimeInMillis());
            datePicker.setMaxDate(mExercise.getTodaysDate().getTimeInMillis());
            datePickerDialog.show();
        }
    }

    //----------------------------------
    // retrieves the selection for the new date
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar selectedDate = new GregorianCalendar();
        // The calendar starts at the current moment in the device zone. set changes only the date,
        // so the time of day stays at now.
        selectedDate.set(year, month, day);

        int selectedElapsedDays = Exercise.daysBetween(mExercise.getStartDate(), selectedDate);
        // elapsed days is chosen not exercisePerformed date
        if (mExercise.getExercisePerformed(selectedElapsedDays) != null){
            mElapsedDays = selectedElapsedDays;
        }
        updateExercise(HISTORY_DATE_CHANGED);
    }

    //----------------------------------
    // shows the dialog to set the time
    private void onTimeClick(View v) {
        showTimeDialog();

    }

    private void onTimeFieldClick(View view) {
        showTimeDialog();
    }

    // toggles the rest day, asking first if reps were already completed
    private void onRestIconClick(View view) {
        if (getActivity() == null) return;

        if (!mExercisePerformed.isPaused()) {
            // Setting a rest day needs a rest day to be available, but clearing one always
            // proceeds. When reps are already completed, the change waits for confirmation in a
            // snackbar.
            if (mExercise.getRestDaysAvailable() <= 0 && !mExercisePerformed.isRest()) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_rest_days_available), Toast.LENGTH_LONG).show();
            } else if (mExercisePerformed.getCompleted() > 0 && getActivity() != null) {
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.rest_day_check), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.ok, this::onRestConfirmed);
                snackbar.show();
            } else {
                mExercise.setRest(mExercisePerformed, !mExercisePerformed.isRest());
                updateViews();
            }
        }
    }

    // user confirmed making the day a rest day
    private void onRestConfirmed(View view) {
        if (mExercisePerformed != null) {
            // Confirmation always sets the day to rest and never clears it.
            mExercise.setRest(mExercisePerformed, true);

            updateViews();
        }
    }

    //----------------------------------
    private void plusMinusButtonPressed(boolean isPlus) {
        int tempPlusMinusButtonValue = mExercise.getPlusMinusButtonValue();
        // The step is the exercise's button value, negated for minus. Any change also clears the
        // rest flag.
        mExercise.sumCompleted(mExercisePerformed, isPlus ? tempPlusMinusButtonValue : -tempPlusMinusButtonValue);

        // refresh the database
        mExercise.setRest(mExercisePerformed, false);

        updateViews();
    }

    private void onCompleteSetClick(View view) {
        // increment stops at the last set
        if (mCurrentTargetSet > mCurrentCompletedSet) {
            ++mCurrentCompletedSet;
            mExercisePerformed.addCompletedRIS(0);
            mExercisePerformed.addCompletedWIS(0);
        }

        // try to get remaining reps to count off
        int latestRISTemp = Math.max(mExercisePerformed.getTargetRIS(mCurrentTargetSet) - mExercisePerformed.getLatestRIS(), 0);

        // Remaining reps are the target minus the latest completed set, never below zero. When the
        // set is already met, a whole target set is added instead. With a target of 10, having
        // done 4 adds 6, and having done 10 adds 10.
        if (latestRISTemp == 0) latestRISTemp = mExercisePerformed.getTargetRIS(mCurrentTargetSet);

        mExercise.sumCompleted(mExercisePerformed, latestRISTemp);

        // set the weights correctly after incr completed
        mExercise.setLatestWIS(mExercisePerformed, mExercisePerformed.getTargetWIS(mCurrentTargetSet));

        // if the day is currently a rest day
        mExercise.setRest(mExercisePerformed, false);

        // icon may change colour, increase current sets by 1
        incrCurrentSet();

        updateViews();

    }
    // done button reports the current exercise
    private void onReloadExercise(View view) {
        updateExercise(mIconId);
    }

    private void onNextExerciseClick(View view) {
        updateExercise(HISTORY_PREVIOUS_EXERCISE);
    }

    //----------------------------------
    private void recursiveUpdatePlusMinusButton(boolean isPlus, int waitTime){
        Handler handler = new Handler(Looper.getMainLooper());
        // This is posted to the main looper, so each repeat runs on the UI thread and can update
        // the views.
        handler.postDelayed(() -> repeatPlusMinus(isPlus, waitTime),  waitTime);
    }

    private void repeatPlusMinus(boolean isPlus, int waitTime) {
            if (mPlusMinusButtonPressed) {
                plusMinusButtonPressed(isPlus);
                // Each repeat shortens the delay by 40 ms, down to a floor of 60 ms, so a held
                // button fires after 260, 220, 180, 140, 100, 60, 60... ms. The loop ends on the
                // first tick after mPlusMinusButtonPressed turns false, which happens on touch up,
                // touch cancel, detach or back press.
                recursiveUpdatePlusMinusButton(isPlus, Math.max((waitTime - 40), 60));
            }
    }


    //----------------------------------
    // updates the exercisePerformed views
    private void updateDateDisplay() {
        Calendar date = new GregorianCalendar(mExercisePerformed.getTimeZone());
        date.setTimeInMillis(mExercisePerformed.getDateMsec());
        String strdate;
        DateFormat formatter;
        int daysBetween = Exercise.daysBetween(date, mExercise.getTodaysDate()) ;

        // start with today, yesterday, then this week then ex: january 01, 2001
        switch (daysBetween){
            case 0 : strdate = getString(R.string.today).toUpperCase(Locale.getDefault());
                break;
            case 1 : strdate = getString(R.string.yesterday).toUpperCase(Locale.getDefault());
                break;
            default:
                // Any value below 7 other than 0 or 1, including a negative one, shows the weekday
                // in the entry's own time zone. Values of 7 or more use the user's date format.
                if (daysBetween < 7){
                    strdate = Instant.ofEpochMilli(mExercisePerformed.getDateMsec()).atZone(mExercisePerformed.getTimeZone().toZoneId()).toLocalDate().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase(Locale.getDefault());
                }
                else {
                    String useFormat = mUser.getDateFormatStr();
                    formatter = new SimpleDateFormat(useFormat, Locale.getDefault());
                    formatter.setTimeZone(mExercisePerformed.getTimeZone());
                    strdate = formatter.format(mDate.getTime());
                }
                break;

        }
        mBinding.date.setText(strdate);
    }

    private void updateTimeDisplay() {
        Calendar time = new GregorianCalendar();
        time.setTimeInMillis(mExercisePerformed.getDateMsec());
        DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

        //Set output timezone to exercisePerformed's timezone
        timeFormat.setTimeZone(mExercisePerformed.getTimeZone());
        String strTime = timeFormat.format(time.getTime());
        mBinding.time.setText(strTime);
    }

    private void updateViews() {
        // This is also reached from delayed repeat ticks and dialog callbacks, which may arrive
        // after the view is destroyed.
        if (mBinding == null || getActivity() == null) return;

        // displays timed and distance headers if needed
        mBinding.completedHeader.setText(getModeHeader(false).toUpperCase(Locale.ROOT));

        mBinding.targetHeader.setText(getModeHeader(true));
        mBinding.completedHeader.setText(getModeHeader(false).toUpperCase(Locale.ROOT));

        mBinding.historyExerciseCompleteArrow.setVisibility(mExercisePerformed.isPaused() ? View.INVISIBLE : View.VISIBLE);

        int tempNoteIconColor = ContextCompat.getColor(getActivity(),
                (mExercisePerformed.getNotes() != null) ? R.color.grey_100 : R.color.grey_500);
        mBinding.noteIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tempNoteIconColor, BlendModeCompat.SRC_ATOP));
        mBinding.noteHint.setVisibility((mExercisePerformed.getNotes() != null && mUser.isPremium()) ? View.VISIBLE : View.GONE);

        if (mExercisePerformed.isPaused()){
            mBinding.completed.setText(R.string.pause_caps);
            mBinding.target.setText(R.string.pause_caps);

            mBinding.restIcon.setVisibility(View.INVISIBLE);
        }
        else {
            if (mExercisePerformed.isRest()) {
                mBinding.completed.setText(R.string.rest);
                mBinding.target.setText(R.string.rest);
            }
            else {
                StringBuilder completedStr = new StringBuilder();
                StringBuilder targetStr = new StringBuilder();

                completedStr.append(mExercise.formatOutput(mExercisePerformed.getCompleted()));
                targetStr.append(mExercise.formatOutput(mExercisePerformed.getTargetRIS().get(mCurrentTargetSet)));

                // display WIS with the weight unit
                if (mExercise.useWeights()) {

                    completedStr.append(" / ").append(mExercise.formatWeights(mExercisePerformed.getCompletedWIS().get(mCurrentCompletedSet))).append(" ").append(mUser.getWeightFormatStr());
                    targetStr.append(" / ").append(mExercise.formatWeights(mExercisePerformed.getTargetWIS().get(mCurrentTargetSet))).append(" ").append(mUser.getWeightFormatStr());

                    mBinding.completed.setText(SpannableStringBuilder(completedStr.toString(), '/', 0.6F, 0.4F));
                    mBinding.target.setText(SpannableStringBuilder(targetStr.toString(), '/', 0.6F, 0.4F));
                }

                // just display the completed and target items
                else {
                    mBinding.completed.setText(completedStr.toString());
                    mBinding.target.setText(targetStr.toString());
                }
            }
            // show resting days and exercise num
            mBinding.restDays.setText(String.valueOf(mExercise.getRestDaysAvailable()));
            // Day numbers count from the challenge start and begin at 1. Elapsed day 12 with a
            // start index of 10 shows day 3.
            mBinding.elapsedDays.setText(getString(R.string.day_number_header, mExercisePerformed.getElapsedDays() - mExercise.getChallengeStartIdx() + 1));

        }
        // create outline of purple or green
        if (getActivity() != null){
            GradientDrawable shape =  (GradientDrawable) mBinding.completed.getBackground().mutate();
            // The outline is 3 dp, rounded to whole pixels. It is purple while completed is below
            // target and green once completed reaches it.
            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            if (mExercisePerformed.getCompleted() < mExercisePerformed.getTarget()) {
                shape.setStroke( size, ContextCompat.getColor(getActivity(), R.color.purple_300));
            } else {
                shape.setStroke( size, ContextCompat.getColor(getActivity(), R.color.green_500));
            }
        }

        float completedFontSize = getResources().getDimension(R.dimen.funky_music2_text);
        float targetFontSize = getResources().getDimension(R.dimen.funky_music1c_text);

        // format for time and weights by reducing font size!
        if (mExercise.isRecordingModeTime()) {
            completedFontSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
            targetFontSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
        }
        if (mExercise.useWeights()) {
            completedFontSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
            targetFontSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
        }

        //set the size
        mBinding.completed.setTextSize(TypedValue.COMPLEX_UNIT_PX, completedFontSize);
        mBinding.target.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetFontSize);

    }

    //----------------------------------
    private void showTimeDialog() {
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(getActivity(), (timePicker, selectedHour, selectedMinute) -> {
                    // mDate holds the entry's time zone, so the chosen hour and minute apply in
                    // that zone and the date part is kept.
                    mDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mDate.set(Calendar.MINUTE, selectedMinute);
                    mExercisePerformed.setDateMsec(mDate.getTimeInMillis());
                    mExercise.updateDatabase(mExercisePerformed);
                    updateTimeDisplay();
                }, mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    @Override
    public void closeWorkoutInfoFragment() {
        // Pop backstack
        getChildFragmentManager().popBackStackImmediate();
        updateViews();
        // Notes are written to the database only when they are present.
        if (mExercisePerformed.getNotes() != null) {
            mExercise.updateNotesDatabase(mExercisePerformed);
        }
    }


}

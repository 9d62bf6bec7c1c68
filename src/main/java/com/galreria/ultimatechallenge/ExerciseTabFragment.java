/*
 * Drives one exercise's tab: it shows today's target, the completed amount, a bank line and a
 * rotating statistics feed, and turns taps into changes on the shared Exercise model. Almost every
 * action changes the model or the timer flags and then calls updateViews, which rebuilds every
 * visible field from that state. The host activity owns the real timer and the automatic counting;
 * it is started and stopped through OnFragmentInteractionListener and reports back through
 * finishCountDownTimer, updateCountDownTimer, updateCountUpTimer and updateAutoCount. Child
 * screens (pickers, history, competition, info, notes, motivational text) are added into
 * exercise_container_view under fixed tags, and their results arrive through the listener
 * interfaces this class implements. Reaching the day's target plays a BrokenView "smash"
 * animation, and a static ShowcaseView walks new users through the controls one step at a time.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.brokenview.BrokenCallback;
import com.galreria.ultimatechallenge.brokenview.BrokenTouchListener;
import com.galreria.ultimatechallenge.brokenview.BrokenView;
import com.galreria.ultimatechallenge.databinding.FragmentExerciseConstraintBinding;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements every child fragment's callback interface, so child fragments can hand results back
 * to this tab. It also handles clicks and long clicks for its own views through the single onClick
 * and onLongClick dispatchers below.
 */
@SuppressWarnings("Anonymous2MethodRef")
public class ExerciseTabFragment extends Fragment
        implements HistoryTabFragment.OnFragmentInteractionListener,
        HistoryTabItemFragment.OnFragmentInteractionListener,
        MotivationalFragment.OnFragmentInteractionListener,
        CompetitionFragment.OnFragmentInteractionListener,
        RepsAndSetsFragment.OnFragmentInterationListener,
        ExerciseInfoFragment.OnFragmentInteractionListener,
        WorkoutInfoFragment.OnFragmentInteractionListener,
        View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Delay between steps of the autoCountTally animation. Each step moves one count from the
     * auto-count sum into the completed figure, so a count of 20 takes 21 steps, or about 378 ms.
     */
    private static final int AUTOCOUNT_TALLY_DELAY = 18; // ms
    /**
     * Wait before resetAutoCount clears auto-count state after a normal tally. This gives the
     * final numbers a moment on screen before the play button and sum change back.
     */
    private static final int AUTOCOUNT_TALLY_RESET_DELAY = 400; // ms
    /**
     * Longer wait used after a challenge, so the result and record stay visible for 2.5 s before
     * resetAutoCount ends the challenge.
     */
    private static final int AUTOCOUNT_TALLY_CHALLENGE_DELAY = 2500; // ms

    /**
     * Bundle keys for the timer state. onSaveInstanceState writes them and onCreateView reads them
     * back, so each key must stay the same in both places.
     */
    private static final String STATE_COUNT_DOWN_UP_MSEC        = "stateCountDownUpMsec";
    private static final String STATE_START_MSEC                = "stateStartMsec";
    private static final String STATE_TIME_COMPLETED            = "stateTimeCompleted";
    private static final String STATE_LAST_DATE                 = "stateLastUsedDayOfYear";
    private static final String STATE_COUNTUP_TIMER_RUNNING     = "stateCountUpTimerRunning";
    private static final String STATE_COUNTDOWN_TIMER_RUNNING   = "stateCountDownTimerRunning";

    /**
     * Tags passed into RepsAndSetsFragment and returned to repsInSetsFragmentListener. The
     * returned tag decides whether the edited lists replace today's completed values or today's
     * target.
     */
    private static final String UPDATE_COMPLETED                = "updateCompleted";
    private static final String UPDATE_TARGET                   = "updateTarget";

    /**
     * Child fragment tags. They serve both for findFragmentByTag lookups and as back-stack entry
     * names, and removeExistingFrags and checkBackStackCount depend on them.
     */
    private static final String HISTORY_FRAG_TAG                = "historyFragment";
    private static final String HISTORY_ITEM_TAG                = "historyItemFragment";
    private static final String COMPETITION_FRAG_TAG            = "competitionFragment";
    private static final String NUMBER_PICKER_TAG               = "NumberPickerFrag";
    private static final String MOTIVATIONAL_FRAG_TAG           = "motivationalFragTag";
    private static final String EXERCISE_INFO_TAG               = "exerciseInfoFragment";
    private static final String WORKOUT_NOTES_TAG               = "workoutNotesFragment";

    private static final String ARG_EXERCISE_IDX                = "exerciseIdx";
    private static final String ARG_ICON_ID                     = "iconId";

    /**
     * Loaded in onCreate from ExerciseHandler by icon id. All counts, targets, sets and statistics
     * shown here are read from and written to this object.
     */
    private Exercise mExercise;
    private int mExerciseIdx;
    /**
     * Set true on ACTION_DOWN of the plus/minus buttons and false on release, pause or resume.
     * repeatPlusMinus reads it from posted runnables to decide whether to keep stepping.
     */
    private volatile boolean mPlusMinusButtonPressed;

    private OnFragmentInteractionListener mListener;
    private FragmentExerciseConstraintBinding mBinding;
    private User mUser;

    /**
     * Holds two kinds of value. In countdown mode it is the milliseconds still remaining. In
     * count-up mode it is the milliseconds elapsed that have not yet been added to today's
     * completed seconds. The stop methods add whole seconds to the model and keep the sub-second
     * remainder here.
     */
    private int countDownUpMsec;
    /**
     * Snapshot of countDownUpMsec taken when a timer starts. Countdown elapsed time is computed as
     * startMsec minus the current remaining time. Count-up ticks are added on top of it so a
     * resumed timer continues from its paused value.
     */
    private int startMsec;
    /**
     * Seconds that the most recent timer stop added to today's total. The reset button subtracts
     * this amount and its undo snackbar adds it back; 0 means there is nothing pending to undo.
     */
    private int mTimeCompletedSecs = 0;
    private BrokenView mBrokenView;
    private int mTextSize;
    private int mStrokeWidth;
    /**
     * Day number recorded at view creation or at the last day change. onResume compares it with
     * today to reset timers once a new day starts.
     */
    private int mLastUpdatedDayOfYear;
    /**
     * Timer mode flags. countDownTimerRunning is also true during the 3 s count-in, which is
     * marked separately by preCountRunning.
     */
    private boolean countDownTimerRunning = false;
    private boolean countUpTimerRunning = false;
    private boolean preCountRunning = false;
    /**
     * Chooses the smash target: true breaks the whole layout, false only the target view.
     * updateTodaysCompleted sets it, and smashScreen and the BrokenView callbacks read it.
     */
    private boolean fullSmash;
    /**
     * Latch that stops the smash from replaying on every refresh once the target is reached.
     * updateTodaysRemaining clears it while anything remains.
     */
    private boolean mSmashedIt;
    private boolean mNewRecord;
    private boolean mNewChallengeRecord;
    /**
     * Day index shown by the history item fragment. Scrolling keeps it between 0 and the
     * exercise's elapsed days.
     */
    private int mHistoryElapsedDays;
    /**
     * Static, so every tab instance shares one overlay and can hide the step currently shown
     * before building the next. onDestroy drops it when the activity finishes.
     */
    private static ShowcaseView showcaseView;
    private HeartAnimation mHeartAnimationShowCase, heartAnimationStar, heartAnimationTotal;
    /**
     * Auto-count state. mAutoCountTotal is the current count. mAutoCountAdjust is the net of the
     * manual plus/minus corrections. Running and stopping mark the first two taps of the three-tap
     * cycle in onClick. mChallengeSecs is the challenge length chosen in
     * setAutoCountChallengeMode.
     */
    private int mAutoCountTotal;
    private int mAutoCountAdjust;
    private boolean mAutoCountRunning;
    private boolean mAutoCountStopping;
    private boolean mAutoCountChallenge;
    private int mChallengeSecs;
    /**
     * Remembers that the bank was last drawn negative, so the celebration in
     * updateAllTimeTotalAndBank plays once when it becomes zero or positive.
     */
    private boolean mPreviousBalance = false;
    /**
     * While true, onPause neither stops a running auto-count nor ends a challenge. startAutoCount
     * and stopAutoCount clear it.
     */
    private boolean mAutoCountPermissionCheck;
    /**
     * True between onResume and onPause. It gates the smash animation, the delayed post-countdown
     * reset and back-stack popping.
     */
    private boolean mTabIsVisible;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mAlarmActive = false;

    public ExerciseTabFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the tab position and exercise icon id as arguments. onCreate reads them back to look
     * up the exercise, so they survive when the system recreates the fragment.
     */
    public static ExerciseTabFragment newInstance(int exerciseIdx, int iconId) {
        ExerciseTabFragment fragment = new ExerciseTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_EXERCISE_IDX, exerciseIdx);
        args.putInt(ARG_ICON_ID, iconId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offers showcase step 9 only on the auto-count exercise path, only after the first
     * walkthrough has passed step 6, and only if step 9 has not been marked done.
     */
    public void checkAutoCountShowcase() {
        if ((mUser.isAutoCountEnabled() || mAutoCountChallenge) && mUser.getShowCaseIdx() > 6 && !mUser.getShowCaseDone(9)) {
            showShowcaseViews(9);
        }
    }

    @Override
    public void closeExerciseInfoFragment(int iconId) {
        // Pops the info screen, then refreshes the name and hint icons, because the info screen
        // may have changed the exercise name or notes.
        getChildFragmentManager().popBackStack();
        mBinding.exerciseName.setText(mExercise.getExerciseNameStr());
        setHintColor();
    }

    @Override
    public void closeMotivationalFragment() {
        // only when at least started and added to the activity
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && isAdded()) {
            Fragment motivationalFrag = getChildFragmentManager().findFragmentByTag(MOTIVATIONAL_FRAG_TAG);
            if (motivationalFrag != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The motivational fragment is never put on the back stack, so removal plays its
                // exit animation and does not pop anything.
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, 0, 0);
                fragmentTransaction.remove(motivationalFrag);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void closeWorkoutInfoFragment() {
        // Pops the notes screen first, then refreshes. Notes are written to the database only when
        // today's entry actually has notes.
        getChildFragmentManager().popBackStack();
        updateViews();
        setHintColor();
        // save to the database on tab closure
        if (mExercise.getTodaysExercise().getNotes() != null) {
            mExercise.updateNotesDatabase(mExercise.getTodaysExercise());
            mFirebaseAnalytics.logEvent("WORKOUT_INFO_NOTES_ADDED", null);
        }
    }

    /**
     * Called by the host when its countdown reaches zero. If the 3 s count-in has just ended, it
     * shows "GO" and starts the real timing. Otherwise the main countdown has ended: it adds the
     * full duration to today, plays a tone, and when the tone finishes it advances to the next
     * target set. Timers are then reset.
     */
    public void finishCountDownTimer() {
        if (mBinding != null && countDownTimerRunning) { // reset timers
            if (preCountRunning) {
                updateAutoCountCountDown("GO");
                // Clearing countDownTimerRunning first makes the play-button click take the
                // count-up branch in onClick, whose condition accepts a finished count-in
                // (preCountRunning true, countdown not running).
                if (mExercise.timerCountsUpwards()) {
                    countDownTimerRunning = false;
                    mBinding.timerPlayPauseButton.callOnClick();
                } else {
                    preCountRunning = false;
                    // The main countdown starts from countDownUpMsec, which still holds the full
                    // target set when the count-in began.
                    mListener.startTimer(countDownUpMsec, mExercise.getIconId(), mExerciseIdx, false);
                }
                // Removes the "GO" text 300 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> updateAutoCountCountDown(""), 300);
            } else {
                keepScreenOn(false);
                mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);
                // The whole planned duration counts as done. For example, a 45 s countdown started
                // with startMsec 45000 adds 45 seconds.
                int duration = startMsec / 1000;
                mExercise.sumTodaysCompleted(duration);
                MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.three_tone);
                mp.start();
                mp.setOnCompletionListener(mp1 -> {
                    if (mExercise.getTodaysTargetSets() > 0) {
                        mExercise.incrCurrentTargetSet();
                        updateViews();
                    }
                    mp1.stop();
                    mp1.reset();
                    mp1.release();
                });
                countDownTimerRunning = false;
                // A visible tab keeps the finished timer on screen for 2 s before reloading the
                // next target with a fade. The posted reset checks that the view still exists. A
                // hidden tab resets at once.
                if (mTabIsVisible) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (isAdded() && mBinding != null) {
                            resetTimers(true);
                            updateViews();
                        }
                    }, 2000);
                } else {
                    resetTimers(true);
                    updateViews();
                }
            }
        }

        // When auto-count is running as this timer ends, the tone plays and a programmatic tap on
        // the play button runs the same stop step a user tap would. The target set advances when
        // the tone completes.
        if (mAutoCountRunning) {
            MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.three_tone);
            mp.start();
            mp.setOnCompletionListener(mp12 -> {
                if (mExercise.getTodaysTargetSets() > 0) {
                    mExercise.incrCurrentTargetSet();
                    updateViews();
                }
                mp12.stop();
                mp12.reset();
                mp12.release();
            });
            mBinding.timerPlayPauseButton.callOnClick();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws at once instead of failing later on the first callback.
        super.onAttach(context);
        //noinspection ConstantConditions,RedundantSuppression
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Offers the back press to each visible fragment of a known type in the given manager, in list
     * order, and returns true at the first one that consumes it. Being static and taking any
     * FragmentManager, it works on a child manager as well as another one.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof ExerciseTabFragment) {
                    if (((ExerciseTabFragment) fragment).onBackPressed()) {
                        return true;
                    }
                } else if (fragment != null && fragment.isVisible() && fragment instanceof CompetitionFragment) {
                    if (((CompetitionFragment) fragment).onBackPressed()) {
                        return true;
                    }
                } else if (fragment != null && fragment.isVisible() && fragment instanceof HistoryTabFragment) {
                    if (((HistoryTabFragment) fragment).onBackPressed()) {
                        return true;
                    }
                } else if (fragment != null && fragment.isVisible() && fragment instanceof ExerciseInfoFragment) {
                    if (((ExerciseInfoFragment) fragment).onBackPressed()) {
                        return true;
                    }
                } else if (fragment != null && fragment.isVisible() && fragment instanceof WorkoutInfoFragment
                        && ((WorkoutInfoFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back handling runs in layers: child fragments get the first chance; otherwise a visible tab
     * pops its own top child screen and leaves any auto-count challenge. Returning false lets the
     * caller handle the press.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (handleBackPressed(fragmentManager)) {
            return true; // true means handled here so do no more
        }

        if (mTabIsVisible && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            mAutoCountChallenge = false;
            updateViews();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Opens the history item screen at today's elapsed day index, so the user starts at the
        // current day and can scroll back.
        if (vid == R.id.elapsed_days) {
            int year = mExercise.getTodaysDate().get(Calendar.YEAR);
            int month = mExercise.getTodaysDate().get(Calendar.MONTH);
            int day = mExercise.getTodaysDate().get(Calendar.DAY_OF_MONTH);
            mHistoryElapsedDays = mExercise.getElapsedDays();
            callHTIFragment();

        } else if (vid == R.id.completed) {
            // Opens a picker with today's completed reps and weights. Results return tagged
            // UPDATE_COMPLETED. It is blocked during a challenge so the count cannot be edited
            // mid-challenge.
            if (!mAutoCountChallenge) {
                removeExistingFrags();
                RepsAndSetsFragment repsInSetsFragment =
                        RepsAndSetsFragment.newInstance(mExercise.getTodaysCompletedRIS(), mExercise.getTodaysCompletedWIS(), mExercise.getIconId(), mExercise.getLatestSet(), UPDATE_COMPLETED, getString(R.string.reps), false);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.add(R.id.exercise_container_view, repsInSetsFragment, NUMBER_PICKER_TAG);
                fragmentTransaction.addToBackStack(NUMBER_PICKER_TAG);
                fragmentTransaction.commit();
            }

        } else if (vid == R.id.add_set_button) { // add set button
            // A new set is only started when the current set holds some reps. This prevents empty
            // sets from piling up; the timer is reset so the next set starts from the target.
            if (mExercise.getCurrentRIS() > 0) {
                mExercise.newSet();
                resetTimers(false);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.post_some_activity_first), Toast.LENGTH_SHORT).show();
            }
            updateViews();

        } else if (vid == R.id.take_rest_icon) {
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_REST_DAY_ICON", null);
            // Toggles the rest day. Turning rest on needs an available rest day, and if reps are
            // already logged today it asks for confirmation in a snackbar (duration 0 is
            // Snackbar.LENGTH_LONG). Turning rest off needs no confirmation.
            if (!mExercise.isRestToday()) {
                if (mExercise.getRestDaysAvailable() > 0) {
                    if (mExercise.getTodaysCompleted() > 0) {
                        //  snackbar question
                        Snackbar snackbarRest = Snackbar.make(getView(), getString(R.string.rest_day_check), 0);
                        snackbarRest.setAction(R.string.yes_caps, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mExercise.setRestToday(true);
                                updateViews();
                            }
                        });
                        snackbarRest.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_700));
                        snackbarRest.show();
                    } else {
                        mExercise.setRestToday(true);
                        updateViews();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_rest_days_available), Toast.LENGTH_SHORT).show();
                }
            } else {
                mExercise.setRestToday(false);
                updateViews();
            }

        } else if (vid == R.id.timer_play_pause_button) {
            // Auto-count applies only to the exercise with icon id 0 when it is enabled, or during
            // a challenge. Everything else falls through to the normal timer branches below.
            if (mExercise.getIconId() == 0 && (mUser.isAutoCountEnabled() || mAutoCountChallenge)) {

                // The first press by a user without premium or the pack, with an unused trial,
                // starts the trial automatically. Challenges never start it.
                if (!mUser.isPremiumPaid() && !mUser.isAutoCountPack() && !mUser.isAutoCountTrialActive() && mUser.isAutoCountTrialUnused() && !mAutoCountChallenge) {
                    mUser.startAutoCountTrial();
                }

                // Auto-count is a three-tap cycle. The first tap starts counting through the host.
                // The second tap stops it and shows the plus/minus correction buttons. The third
                // tap commits the count. Without access, the host is asked to offer an upgrade
                // instead.
                if (mUser.isPremium() || mUser.isAutoCountPack() || mUser.isAutoCountTrialActive() || mAutoCountChallenge) {
                    if (!mAutoCountRunning && !mAutoCountStopping) {
                        mAutoCountTotal = 0;
                        mAutoCountAdjust = 0;

                        keepScreenOn(true);
                        mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_pause_32);
                        mAutoCountRunning = true;

                        // The host starts counting and returns the starting total. The third
                        // argument is 3 in a challenge and -2 otherwise. The "wait" text stays
                        // until updateAutoCount replaces it.
                        mAutoCountTotal = mListener.autoCountPushups(true, mExerciseIdx, mAutoCountChallenge ? 3 : -2);
                        mBinding.autocountSum.setText(getString(R.string.wait));
                        mBinding.autocountSum.setVisibility(View.VISIBLE);

                    } else {
                        // The commit step runs when a count is already held or the stop step has
                        // run. Otherwise this tap is the stop step.
                        if (mAutoCountTotal != 0 || mAutoCountStopping) {
                            // Today's total and the auto count are captured before the sum is
                            // added to the model, so the tally animation can move the on-screen
                            // figures from the old total to the new one.
                            final int startingTotal = mExercise.getTodaysCompleted();
                            final int startingAutoCount = mAutoCountTotal;
                            mBinding.autocountIncrement.setVisibility(View.INVISIBLE);
                            mBinding.autocountDecrement.setVisibility(View.INVISIBLE);

                            mExercise.sumTodaysCompleted(mAutoCountTotal);
                            if (mAutoCountChallenge) {
                                // Records the challenge score for this duration. A true result
                                // makes updateTodaysCompleted show the new-record smash on the
                                // next refresh.
                                mNewChallengeRecord = mExercise.setChallenge(mAutoCountTotal, mChallengeSecs);
                            }
                            mBinding.smashedIt.setVisibility(View.GONE);

                            if (mAutoCountChallenge) {
                                mBinding.feed.setVisibility(View.VISIBLE);
                                mBinding.feedHeader.setVisibility(View.VISIBLE);
                                mBinding.closeButton.setVisibility(View.VISIBLE);

                                mBinding.autocountSum.setVisibility(View.INVISIBLE);
                                mBinding.timerPlayPauseButton.setVisibility(View.INVISIBLE);
                                mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);

                                // A challenge shows the result in the feed and ends after the
                                // longer 2.5 s delay. A normal count animates the tally instead,
                                // and the tally calls resetAutoCount itself when it finishes.
                                resetAutoCount(true);
                            } else {
                                autoCountTally(startingTotal, startingAutoCount);
                            }
                            // Returns early so the updateViews at the end does not redraw over the
                            // animated figures; the tally or reset refreshes the view when it is
                            // done.
                            return;
                        } else {
                            mAutoCountStopping = true;
                            mAutoCountRunning = false;
                            // Stopping returns the final count from the host. It is shown with the
                            // correction buttons so the user can adjust it before the next tap
                            // commits it.
                            mAutoCountTotal = mListener.autoCountPushups(false, mExerciseIdx, 0);
                            mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_thumb_up_24);
                            mBinding.autocountIncrement.setVisibility(View.VISIBLE);
                            mBinding.autocountDecrement.setVisibility(View.VISIBLE);
                            mBinding.autocountSum.setText(String.valueOf(mAutoCountTotal));

                            if (mAutoCountChallenge) {
                                // A challenge also stops the host's timer and zeroes the remaining
                                // time, so the clock ends at the moment counting stops.
                                mListener.stopTimer();
                                countDownUpMsec = 0;
                            }
                            mBinding.smashedIt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mListener.upgradeAutoCount(true);
                }

            } else if (mExercise.timerCountsUpwards() && (!mExercise.isTimerCountIn() || (preCountRunning && !countDownTimerRunning) || countUpTimerRunning)) {
                preCountRunning = false;
                if (!countUpTimerRunning) {
                    keepScreenOn(true);
                    mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_pause_32);
                    mBinding.timerResetButton.setVisibility(View.VISIBLE);
                    mTimeCompletedSecs = 0;
                    countUpTimerRunning = true;
                    // Resuming continues from the sub-second remainder kept by stopCountUpTimer.
                    // The host timer runs upwards over a 7,200,000 ms (two-hour) span and reports
                    // ticks to updateCountUpTimer.
                    startMsec = countDownUpMsec;
                    mListener.startTimer(7200000L, mExercise.getIconId(), mExerciseIdx, true);

                } else {
                    // Pausing adds the elapsed whole seconds to today and stops the host's timer;
                    // the reset button stays available to undo them.
                    stopCountUpTimer(false);
                    mListener.stopTimer();
                    mBinding.timerResetButton.setVisibility(View.VISIBLE);
                }

            } else if (countDownUpMsec == 0 && !mExercise.timerCountsUpwards()) {
                resetTimers(false);
                mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);
            } else {
                if (!countDownTimerRunning) {
                    keepScreenOn(true);
                    mTimeCompletedSecs = 0;
                    countDownTimerRunning = true;
                    startMsec = countDownUpMsec;
                    mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_pause_32);
                    mBinding.timerResetButton.setVisibility(View.VISIBLE);
                    // With a count-in, a countdown sound plays and the host runs a 3000 ms
                    // pre-count. finishCountDownTimer then starts the real countdown or count-up.
                    // The player releases itself when the sound completes.
                    if (mExercise.isTimerCountIn()) {
                        preCountRunning = true;
                        MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.countdown);
                        mp.start();
                        mp.setOnCompletionListener(mp13 -> {
                            mp13.stop();
                            mp13.reset();
                            mp13.release();
                        });
                        mListener.startTimer(3000, mExercise.getIconId(), mExerciseIdx, false);
                    } else {
                        mListener.startTimer(countDownUpMsec, mExercise.getIconId(), mExerciseIdx, false);
                    }
                } else {
                    // Pausing a countdown, including during the count-in, adds the elapsed whole
                    // seconds to today and leaves the remainder on the clock.
                    preCountRunning = false;
                    stopCountDownTimer(false);
                    keepScreenOn(false);
                    mListener.stopTimer();
                    mBinding.timerResetButton.setVisibility(View.VISIBLE);
                }
            }
            updateViews();

        } else if (vid == R.id.timer_reset_button) {
            // resetTimers returns true if a timer was running; stopping it has just added the
            // elapsed seconds to mTimeCompletedSecs. When nothing is pending, all of today's
            // completed seconds are removed. For example, paused after 40 s with earlier work
            // logged: 40 is subtracted and an undo snackbar appears. Stopping a running timer, or
            // removing everything, gives no undo.
            boolean resetButtonFirstPress = resetTimers(false);
            mTimeCompletedSecs = (mTimeCompletedSecs > 0) ? mTimeCompletedSecs : mExercise.getTodaysCompleted();
            mExercise.sumTodaysCompleted(-mTimeCompletedSecs);
            mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);

            if (resetButtonFirstPress || mExercise.getTodaysCompleted() == 0) { // timer was running/paused
                mTimeCompletedSecs = 0;
            } else { // do standard undo stack

                // Duration -1 is Snackbar.LENGTH_SHORT. The undo adds the seconds back. Any
                // dismissal, including the one that follows tapping undo, clears
                // mTimeCompletedSecs so a second undo cannot add them twice.
                Snackbar snackbarSet = Snackbar.make(getView(), getString(R.string.removed_partial_set), -1);
                snackbarSet.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExercise.sumTodaysCompleted(mTimeCompletedSecs);
                        mBinding.timerResetButton.setVisibility(View.VISIBLE);
                        updateViews();
                    }
                });

                snackbarSet.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_700));
                BaseTransientBottomBar.BaseCallback<Snackbar> snackbarCallback = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onShown(Snackbar barToast) {
                    }

                    @Override
                    public void onDismissed(Snackbar barToast, int event) {
                        mTimeCompletedSecs = 0;
                        updateViews();
                    }
                };
                snackbarSet.addCallback(snackbarCallback);

                snackbarSet.show();
            }
            updateViews();

        } else if (vid == R.id.exercise_complete_arrow) { // completes the current target
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_COMPLETE_ARROW", null);
            // Logs the rest of the current target in one tap. When sets are recorded and the
            // current set already meets the target, or the target set is ahead of the latest set,
            // a new set is opened first. For example, target 20 with 12 done adds 8; with 20
            // already done the difference is 0, so a full 20 is added. Today's rest day is also
            // cleared.
            if (mExercise.getCurrentTargetRIS() > 0) {
                if (mExercise.isRecordingSets() && (mExercise.getCurrentRIS() >= mExercise.getCurrentTargetRIS() || mExercise.getCurrentTargetSet() > mExercise.getLatestSet())) {
                    mExercise.newSet();
                }
                int amount = Math.max(mExercise.getCurrentTargetRIS() - mExercise.getCurrentRIS(), 0);
                amount = (amount == 0) ? mExercise.getCurrentTargetRIS() : amount;
                mExercise.setTodaysLatestWIS(mExercise.getCurrentTargetWIS());
                mExercise.sumTodaysCompleted(amount);
                mExercise.setRestToday(false);
                // With target sets, finishing one moves to the next set and reloads the timer from
                // that set's target.
                if (mExercise.getTodaysTargetSets() > 0) {
                    mExercise.incrCurrentTargetSet();
                    resetTimers(false);
                }
                updateViews();
            }

        } else if (vid == R.id.target) {
            // Opens a picker over today's target. Any open picker is removed first so only one is
            // on the back stack. Monthly-target mode titles it as a monthly target. Results return
            // tagged UPDATE_TARGET.
            if (!mExercise.isRestToday() && !mAutoCountChallenge) {
                String title;

                Fragment frag = getChildFragmentManager().findFragmentByTag(NUMBER_PICKER_TAG);
                if (frag != null) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(frag);
                    fragmentTransaction.commit();
                    getChildFragmentManager().popBackStack();
                }

                if (mExercise.isChallengeModeMonthlyTarget()) {
                    title = getString(R.string.monthly) + "\n" + getString(R.string.target);
                } else {
                    title = getString(R.string.target);
                }
                RepsAndSetsFragment repsAndSetsFragment =
                        RepsAndSetsFragment.newInstance(mExercise.getTodaysTargetRIS(), mExercise.getTodaysTargetWIS(), mExercise.getIconId(), mExercise.getCurrentTargetSet(), UPDATE_TARGET, title, true);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.add(R.id.exercise_container_view, repsAndSetsFragment, NUMBER_PICKER_TAG);
                fragmentTransaction.addToBackStack(NUMBER_PICKER_TAG);
                fragmentTransaction.commit();
            }

        } else if (vid == R.id.feed) {
            // Each tap moves the feed to the next statistic. updateAllTimeTotalAndBank picks the
            // text from the model's toggle value. The feed is frozen during a challenge because it
            // shows the challenge record.
            if (!mAutoCountChallenge) {
                mExercise.incrementTotalToggle();
                updateViews();
            }

        } else if (vid == R.id.competition_icon) {
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_COMPETITION_ICON", null);
            // The competition screen opens only when the icon id has no bits set above the low ten
            // bits; any other exercise gets an indefinite snackbar (duration -2). Any earlier
            // competition screen is removed and popped first, then replaced, so a single instance
            // is on the back stack.
            if (mExercise.getIconId() >> 10 == 0) {
                if (mListener != null) {
                    mListener.compFragSwitch();
                }

                Fragment previousInstance = getChildFragmentManager().findFragmentByTag(COMPETITION_FRAG_TAG);
                if (previousInstance != null) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(previousInstance);
                    fragmentTransaction.commit();
                    getChildFragmentManager().popBackStack();
                }

                CompetitionFragment competitionSelectStringFragment =
                        CompetitionFragment.newInstance(mExercise.getIconId());
                FragmentManager fragmentManager1 = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.replace(R.id.exercise_container_view, competitionSelectStringFragment, COMPETITION_FRAG_TAG);
                fragmentTransaction.addToBackStack(COMPETITION_FRAG_TAG);
                fragmentTransaction.commit();
            } else {
                Snackbar snackbarOnlineNotSupported = Snackbar.make(getView(), getString(R.string.online_not_supported), -2);
                snackbarOnlineNotSupported.setAction(R.string.ok, new StaticClickListener(5));
                snackbarOnlineNotSupported.show();
            }

        } else if (vid == R.id.exercise_stats_icon) {
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_STATS_ICON", null);

            // Opens history the same way as competition: any old instance is removed and popped,
            // then replaced, and checkBackStackCount then tells the host that history is open.
            Fragment previousInstance = getChildFragmentManager().findFragmentByTag(HISTORY_FRAG_TAG);
            if (previousInstance != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(previousInstance);
                fragmentTransaction.commit();
                getChildFragmentManager().popBackStack();
            }

            HistoryTabFragment historyTabFragment = HistoryTabFragment.newInstance(mExercise.getIconId());
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.exercise_container_view, historyTabFragment, HISTORY_FRAG_TAG);
            fragmentTransaction.addToBackStack(HISTORY_FRAG_TAG);
            fragmentTransaction.commit();

        } else if (vid == R.id.exercise_settings_icon) {
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_SETTINGS_ICON", null);
            // Settings are handled by the host, not by a child fragment of this tab.
            mListener.updateExerciseSettings(mExercise.getIconId());

        } else if (vid == R.id.exercise_icon) { // ** launch exercise info fragment
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_EX_INFO_ICON", null);

            // The info and notes screens are added on top of the tab rather than replacing it,
            // after removeExistingFrags clears any picker, history item, info or notes screen
            // already open.
            removeExistingFrags();
            ExerciseInfoFragment exerciseInfoFragment =
                    ExerciseInfoFragment.newInstance(mExercise.getIconId(), mExerciseIdx);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.add(R.id.exercise_container_view, exerciseInfoFragment, EXERCISE_INFO_TAG);
            fragmentTransaction.addToBackStack(EXERCISE_INFO_TAG);
            fragmentTransaction.commit();

        } else if (vid == R.id.note_icon) {
            mFirebaseAnalytics.logEvent("EXERCISE_TAB_NOTE_ICON", null);

            removeExistingFrags();
            WorkoutInfoFragment workoutInfoFragment =
                    WorkoutInfoFragment.newInstance(mExercise.getIconId(), mExercise.getElapsedDays());
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.add(R.id.exercise_container_view, workoutInfoFragment, WORKOUT_NOTES_TAG);
            fragmentTransaction.addToBackStack(WORKOUT_NOTES_TAG);
            fragmentTransaction.commit();

        } else if (vid == R.id.showcase_button) {  //Button for the Showcaseview
            // Advancing the walkthrough hides the current overlay, marks its step done, and shows
            // the next step. showShowcaseViews skips any steps already done.
            if (showcaseView != null) {
                showcaseView.hide();
                mBinding.showcaseClickableLayout.setVisibility(View.GONE);
            }

            int idx = mUser.getShowCaseIdx();
            mUser.setShowCaseDone(idx);
            mUser.setShowCaseIdx(idx + 1);
            if (mHeartAnimationShowCase != null) {
                mHeartAnimationShowCase.cancel();
            }
            showShowcaseViews(idx + 1);

        } else if (vid == R.id.plus_set_button) {
            // Moves the current target set forward or back and reloads the timer from that set's
            // target. updateViews shows these buttons only when there is a set to move to.
            mExercise.incrCurrentTargetSet();
            resetTimers(false);
            updateViews();

        } else if (vid == R.id.minus_set_button) {
            mExercise.decrCurrentTargetSet();
            resetTimers(false);
            updateViews();
        }
    }

    /**
     * Competition results fragment
     */
    @Override
    public void onCompFragInteraction() {
        // The competition screen reports an interaction; the host only refreshes the user when the
        // user object asks for a forced update.
        if (mUser.isForceUpdateUser()) {
            mListener.updateUser();
        }
    }

    @Override
    public void onCompFragSignIn() {
        mListener.forceSignIn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the icon id stays 0 and the tab index stays 0, so the exercise with
        // icon id 0 is loaded.
        int iconId = 0;
        if (getArguments() != null) {
            mExerciseIdx = getArguments().getInt(ARG_EXERCISE_IDX);
            iconId = getArguments().getInt(ARG_ICON_ID);
        }
        mExercise = ExerciseHandler.get(getActivity().getApplicationContext()).getExercise(iconId);
        mUser = User.get(getActivity().getApplicationContext());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentExerciseConstraintBinding.inflate(inflater, container, false);

        // A restored view reuses the saved timer state. A new view derives countDownUpMsec from
        // the exercise's current target.
        if (savedInstanceState != null) {
            countDownUpMsec = savedInstanceState.getInt(STATE_COUNT_DOWN_UP_MSEC);
            startMsec = savedInstanceState.getInt(STATE_START_MSEC);
            mTimeCompletedSecs = savedInstanceState.getInt(STATE_TIME_COMPLETED);
            mLastUpdatedDayOfYear = savedInstanceState.getInt(STATE_LAST_DATE);
            countUpTimerRunning = savedInstanceState.getBoolean(STATE_COUNTUP_TIMER_RUNNING);
            countDownTimerRunning = savedInstanceState.getBoolean(STATE_COUNTDOWN_TIMER_RUNNING);
        } else {
            calculateCountDownMsec();
        }

        TypedArray icons = getResources().obtainTypedArray(R.array.exercise_icons_hd);
        try {
            // The low ten bits of the icon id index the icon array. Each copy is mutated before
            // tinting, so the tint does not spread to other users of the same drawable. A missing
            // resource is caught and logged, and the icons are left unset.
            Drawable timerIcon = ContextCompat.getDrawable(getContext(), icons.getResourceId(mExercise.getIconId() & 0x3ff, -1));
            Objects.requireNonNull(timerIcon);
            timerIcon = timerIcon.mutate();
            timerIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getActivity(), R.color.grey_700), BlendModeCompat.SRC_ATOP));
            mBinding.exerciseIconTimer.setImageDrawable(timerIcon);

            Drawable icon = ContextCompat.getDrawable(getContext(), icons.getResourceId(mExercise.getIconId() & 0x3ff, -1));
            Objects.requireNonNull(icon);
            icon = icon.mutate();
            icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getActivity(), R.color.grey_850), BlendModeCompat.SRC_ATOP));
            mBinding.exerciseIcon.setImageDrawable(icon);

            icons.recycle();
        } catch (NullPointerException exception) {
            Timber.e(exception);
        }

        mBinding.exerciseName.setText(mExercise.getExerciseNameStr());
        mBinding.exerciseIcon.setOnClickListener(this);

        mBinding.elapsedDays.setOnClickListener(this);
        mBinding.target.setOnClickListener(this);
        mBinding.completed.setOnClickListener(this);
        mBinding.feed.setOnClickListener(this);
        mBinding.takeRestIcon.setOnClickListener(this);
        mBinding.competitionIcon.setOnClickListener(this);
        mBinding.exerciseStatsIcon.setOnClickListener(this);
        mBinding.exerciseSettingsIcon.setOnClickListener(this);
        mBinding.timerPlayPauseButton.setOnClickListener(this);
        mBinding.timerResetButton.setOnClickListener(this);

        // The auto-count correction buttons and the challenge close button use separate listener
        // objects, each given its own code.
        mBinding.autocountIncrement.setOnClickListener(new ExerciseTabClickListener(this, 0));
        mBinding.autocountDecrement.setOnClickListener(new ExerciseTabClickListener(this, 1));
        mBinding.closeButton.setOnClickListener(new ExerciseTabClickListener(this, 2));

        mBinding.exerciseCompleteArrow.setOnClickListener(this);

        mBinding.plusSetButton.setOnClickListener(this);
        mBinding.minusSetButton.setOnClickListener(this);

        mBinding.addSetButton.setOnClickListener(this);
        // A long press on the completed figure offers to clear today's reps; see onLongClick.
        mBinding.completed.setOnLongClickListener(this); //resets exercise reps to zero
        mBinding.noteIcon.setOnClickListener(this);
        mBinding.noteIcon.setVisibility(mUser.isEnableNotes() && mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);

        mBinding.plusButton.setOnLongClickListener(this);
        // Plus and minus take both listeners. The touch listener steps once on press and records
        // the release. The long click starts the accelerating repeat. The touch handlers return
        // false so the long click can still fire.
        mBinding.plusButton.setOnTouchListener(new ViewTouchListener(this, 0));
        mBinding.minusButton.setOnLongClickListener(this);
        mBinding.minusButton.setOnTouchListener(new ViewTouchListener(this, 1));

        setHintColor();

        int indicatorColor = User.getDailyGraphColor(mExerciseIdx);
        mBinding.exerciseIndicator.setBackgroundColor(indicatorColor);
        setupBrokenView();

        // When today's target is already met at creation, the latch starts set, so opening the tab
        // does not replay the smash.
        mSmashedIt = (mExercise.getTodaysRemaining() == 0);

        // The 3 dp card border width converted to pixels, used for the completed and feed
        // outlines.
        mStrokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics()));

        // Recorded before the first updateViews so that onResume detects a day change against
        // today. A restored view keeps its saved day.
        if (savedInstanceState == null) {
            mLastUpdatedDayOfYear = mExercise.getTodaysDayNumber();
        }
        updateViews();

        // Keeps the host's back button, floating button and history state in step with every push
        // or pop of child screens.
        getChildFragmentManager().addOnBackStackChangedListener(this::onChildBackStackChanged);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view. Posted runnables and host callbacks check mBinding
        // and return if it is null.
        mBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared overlay belongs to this activity's window, so it is dropped with the activity.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isDestroyed())) {
            showcaseView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHTFInteraction() {
        updateViews();
    }

    @Override
    public boolean onLongClick(View view) {
        int vid = view.getId();
        // A long press starts auto-repeat with a 260 ms first delay. It also does one step of its
        // own on top of the one the touch listener did on press.
        if (vid == R.id.plus_button) {
            plusMinusButtonPressed(true);
            recursiveUpdatePlusMinusButton(true, 260);

        } else if (vid == R.id.minus_button) {
            plusMinusButtonPressed(false);
            recursiveUpdatePlusMinusButton(false, 260);

        } else if (vid == R.id.completed) {
            // Offers to clear today's reps and return to set 0. In time mode it also resets the
            // timer, clears pending undo seconds and leaves any challenge.
            Snackbar snackbarClear = Snackbar.make(getView(), getString(R.string.exercise_clear, mExercise.getExerciseNameStr()), 0);

            snackbarClear.setAction(R.string.yes_caps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExercise.resetRIS(mExercise.getTodaysExercise());
                    mExercise.setCurrentSet(0);
                    if (mExercise.isRecordingModeTime()) {
                        resetTimers(false);
                        mTimeCompletedSecs = 0;
                        mAutoCountChallenge = false;
                    }
                    updateViews();
                }
            });

            snackbarClear.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_700));
            snackbarClear.show();
        }
        // Always consumes the long click so the view does not also treat it as a normal click.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the tab stops any press repeat and lets the screen sleep. It also stops a
        // running auto-count by tapping the play button and ends a challenge, unless
        // mAutoCountPermissionCheck is set.
        mTabIsVisible = false;
        mPlusMinusButtonPressed = false;
        keepScreenOn(false);

        if (mAutoCountRunning && !mAutoCountPermissionCheck) { // auto stop here
            mBinding.timerPlayPauseButton.callOnClick();
        }
        if (!mAutoCountPermissionCheck) {
            mAutoCountChallenge = false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        // Clears state that may be stale after the tab was hidden, including the press flag and
        // the set-complete tone latch.
        super.onResume();
        mTabIsVisible = true;
        mPlusMinusButtonPressed = false;
        mAlarmActive = false;
        int currentDayNumber = mExercise.getTodaysDayNumber();
        // On a new day the timer is reloaded from the new day's target; the saved day number is
        // updated first so this happens once.
        if (currentDayNumber != mLastUpdatedDayOfYear) { // new day since last update
            mLastUpdatedDayOfYear = currentDayNumber;
            resetTimers(false);
        }

        updateViews();
        setHintColor();
        resetBrokenView();

        // showcase only on the first tab
        if (mExerciseIdx == 0) {
            int showcaseIdx = mUser.getShowCaseIdx();

            // Indexes 0 to 6 belong to the first walkthrough. Once past 6, only the auto-count
            // step can appear, through checkAutoCountShowcase.
            if (showcaseIdx <= 6) { // check not yet done
                showShowcaseViews(showcaseIdx);
            }

            checkAutoCountShowcase();
        }

        checkBackStackCount();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the timer fields and the day number are saved. Auto-count and challenge state are
        // not, so a recreated view starts with auto-count idle.
        state.putInt(STATE_COUNT_DOWN_UP_MSEC, countDownUpMsec);
        state.putInt(STATE_START_MSEC, startMsec);
        state.putInt(STATE_TIME_COMPLETED, mTimeCompletedSecs);
        state.putInt(STATE_LAST_DATE, mLastUpdatedDayOfYear);
        state.putBoolean(STATE_COUNTUP_TIMER_RUNNING, countUpTimerRunning);
        state.putBoolean(STATE_COUNTDOWN_TIMER_RUNNING, countDownTimerRunning);
    }

    @Override
    public void onWorldMapFragInteraction(boolean open) {
        // Passes the world-map open state from the competition screen up to the host.
        if (mListener != null) {
            mListener.onWorldMapFragOpened(open);
        }
    }

    /**
     * Shows the message for the given 1-based progress position (position 3 reads message index
     * 2). It runs when nothing is shown yet or when forced. An existing message is closed first,
     * and none is shown during a challenge. The fragment is not on the back stack, so back presses
     * skip it.
     */
    public void openMotivationalFragment(int progressBarPos, boolean forceOpen) {
        Fragment frag = getChildFragmentManager().findFragmentByTag(MOTIVATIONAL_FRAG_TAG);
        if (forceOpen || frag == null) {
            closeMotivationalFragment();

            if (!mAutoCountChallenge) { // hide text on challenge page
                String message = mUser.getMotivationalString(progressBarPos - 1);

                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.add(R.id.exercise_container_view, MotivationalFragment.newInstance(message), MOTIVATIONAL_FRAG_TAG);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Removes any picker, history item, info or notes screen, popping one back-stack entry for
     * each one removed. This keeps the stack in line with the screens actually shown. Competition,
     * history and motivational screens are not touched here.
     */
    public void removeExistingFrags() {
        Fragment previousInstance = getChildFragmentManager().findFragmentByTag(NUMBER_PICKER_TAG);
        if (previousInstance != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(previousInstance);
            fragmentTransaction.commit();
            getChildFragmentManager().popBackStack();
        }

        previousInstance = getChildFragmentManager().findFragmentByTag(HISTORY_ITEM_TAG);
        if (previousInstance != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(previousInstance);
            fragmentTransaction.commit();
            getChildFragmentManager().popBackStack();
        }

        previousInstance = getChildFragmentManager().findFragmentByTag(EXERCISE_INFO_TAG);
        if (previousInstance != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(previousInstance);
            fragmentTransaction.commit();
            getChildFragmentManager().popBackStack();
        }

        previousInstance = getChildFragmentManager().findFragmentByTag(WORKOUT_NOTES_TAG);
        if (previousInstance != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(previousInstance);
            fragmentTransaction.commit();
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void repsInSetsFragmentListener(ArrayList<Integer> todaysRepsInSet, ArrayList<Integer> todaysWeightInSet, String tag) {
        // The picker is popped before its result is applied, so the refresh below draws the tab
        // without it.
        getChildFragmentManager().popBackStack(); //will remove existing RepsAndSetsFragment

        switch (tag) {
            case UPDATE_COMPLETED:
                mExercise.setTodaysCompletedRIS(todaysRepsInSet);
                mExercise.setTodaysCompletedWIS(todaysWeightInSet);
                // Entering completed reps counts as activity, so the rest day is cleared.
                mExercise.setRestToday(false);
                break;

            case UPDATE_TARGET:
                // Setting a target by hand moves the exercise out of the ultimate mode into the
                // daily-target mode. The timer is reloaded because the countdown is derived from
                // the target.
                if (mExercise.isChallengeModeUltimate()) {
                    mExercise.setChallengeMode(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_DAILY_TARGET);
                }
                mExercise.setTodaysTargetRIS(todaysRepsInSet);
                mExercise.setTodaysTargetWIS(todaysWeightInSet);
                resetTimers(false);
                break;
        }
        updateViews();
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean resetTimers(boolean fromService) {
        boolean updateCompleted = countUpTimerRunning || countDownTimerRunning;
        stopCountUpTimer(false);
        stopCountDownTimer(false);

        if (updateCompleted) {
            mListener.stopTimer();
        }

        int newCountDownUp = mExercise.getCurrentTargetRIS();
        if (mExercise.timerCountsUpwards()) {
            countDownUpMsec = 0;
        } else {
            countDownUpMsec = newCountDownUp * 1000;
        }
        mBinding.target.setText(mExercise.formatOutput(newCountDownUp));

        if (fromService) {
            // Called with true when a countdown has just finished, so the reloaded target fades in
            // over 1 s.
            Animation textAnim = new AlphaAnimation(0, 1); // fade in
            textAnim.setDuration(1000); //1 second duration for each animation cycle
            mBinding.target.startAnimation(textAnim);
        }
        mBinding.countDown.setVisibility(View.GONE);

        return updateCompleted;
    }

    /**
     * Each call switches challenge mode on or off. Entering it sets the countdown to the challenge
     * length, with 1000 ms as the minimum (30 gives 30000 ms; 0 gives 1000). It also closes the
     * motivational text and may offer the challenge showcase.
     */
    public void setAutoCountChallengeMode(int challengeSecs) {
        mAutoCountChallenge = !mAutoCountChallenge;

        if (mAutoCountChallenge) {
            mChallengeSecs = challengeSecs;
            closeMotivationalFragment();
            countDownUpMsec = Math.max(challengeSecs * 1000, 1000);
            checkAutoCountShowcase();
        }

        updateViews();
    }

    @SuppressWarnings("SameParameterValue")
    public void setCountPermissionCheck(boolean permissionCheck) {
        this.mAutoCountPermissionCheck = permissionCheck;
    }

    public void setStartDateText() {
        // Day 0 of the challenge is shown as day 1. A negative value means the challenge has not
        // begun, so -3 shows "starting in 3".
        if (mExercise.getChallengeElapsedDays() >= 0) {
            mBinding.elapsedDays.setText(getString(R.string.day_number_header, mExercise.getChallengeElapsedDays() + 1));
        } else {
            mBinding.elapsedDays.setText(getString(R.string.starting_in, -mExercise.getChallengeElapsedDays()));
        }
    }

    /**
     * Host entry points that tap the play button only when auto-count is not already in the
     * requested state, so a repeated request cannot flip it back. Both clear the permission flag
     * set by setCountPermissionCheck.
     */
    public void startAutoCount() {
        mAutoCountPermissionCheck = false;
        if (mBinding != null && !mAutoCountRunning) {
            mBinding.timerPlayPauseButton.callOnClick();
        }
    }

    public void stopAutoCount() {
        mAutoCountPermissionCheck = false;
        if (mBinding != null && mAutoCountRunning) {
            mBinding.timerPlayPauseButton.callOnClick();
            mBinding.countDown.setVisibility(View.GONE);
        }
    }

    public void stopCountDownTimer(boolean updateCompleted) {
        // Adds the elapsed whole seconds to today and keeps the sub-second part on the clock. For
        // example, startMsec 45000 paused at 12300 gives 32700 ms elapsed; 32 s are added and the
        // remaining time becomes 13000, so the next run covers 13 s.
        if (mBinding != null && countDownTimerRunning) {
            keepScreenOn(false);
            mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);
            int lastDurationMsec = startMsec - countDownUpMsec;
            int lastDurationSecs = lastDurationMsec / 1000;
            mTimeCompletedSecs = lastDurationSecs;
            mExercise.sumTodaysCompleted(lastDurationSecs);
            countDownUpMsec += lastDurationMsec - lastDurationSecs * 1000;
            countDownTimerRunning = false;
            updateViews();
        }
    }

    public void stopCountUpTimer(boolean updateCompleted) {
        // Adds the elapsed whole seconds to today and keeps the remainder for the next run. For
        // example, 32700 ms adds 32 s and leaves 700 ms, which onClick copies into startMsec when
        // counting resumes.
        if (mBinding != null && countUpTimerRunning) {
            keepScreenOn(false);
            mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);
            int newDurationSecs = countDownUpMsec / 1000;
            mTimeCompletedSecs = newDurationSecs;
            mExercise.sumTodaysCompleted(newDurationSecs);
            countUpTimerRunning = false;
            countDownUpMsec-= newDurationSecs * 1000;
            updateViews();
        }
    }

    /**
     * Text pushed by the host during counting. In a challenge it also replaces the completed
     * figure so the live count is shown large.
     */
    public void updateAutoCount(String message) {
        if (mBinding != null) {
            mBinding.autocountSum.setText(message);
            if (mAutoCountChallenge) {
                mBinding.completed.setText(message);
            }
        }
    }

    public void updateAutoCountCountDown(String message) {
        if (mBinding != null) {
            // The host's "start" message, compared with the localized string, starts the host
            // timer with the current countDownUpMsec. An empty message hides the banner.
            if (message.equals(getString(R.string.start))) { // trigger stopwatch timer
                mListener.startTimer(countDownUpMsec, mExercise.getIconId(), mExerciseIdx, false);
            }
            mBinding.countDown.setText(message);
            mBinding.countDown.setVisibility(message.equals("") ? View.GONE : View.VISIBLE);
        }
    }

    public void updateCountDownTimer(int newCountDownMsec) {
        // During the count-in the remaining time is shown as whole seconds rounded up, so 2001 ms
        // shows 3 and 2000 ms shows 2. Later ticks redraw the target only when the value changes,
        // and also store it as the remaining time.
        if (preCountRunning) {
            int newCountDownSecs = (newCountDownMsec + 999) / 1000; // round up for display
            updateAutoCountCountDown(String.valueOf(newCountDownSecs));
        } else if (mBinding != null && (newCountDownMsec != countDownUpMsec)) {
            mBinding.target.setText(Exercise.formatTimeMillis(newCountDownMsec)); //Overall
            countDownUpMsec = newCountDownMsec;
        }
    }

    public void updateCountUpTimer(int currentMSecCount) {
        if (mBinding != null && countUpTimerRunning) {
            // Ticks arrive in tenths of a second and are added on top of the paused remainder. For
            // example, 57 ticks with startMsec 3000 gives 8700 ms.
            int newCountDownSecs = currentMSecCount * 100 + startMsec;
            // countup timer is now in tenths of seconds
            countDownUpMsec = newCountDownSecs;
            mBinding.completed.setText(Exercise.formatTimeMillis(newCountDownSecs + mExercise.getTodaysCompleted() * 1000));
            mBinding.setTotal.setText(Exercise.formatTimeMillis(newCountDownSecs + mExercise.getCurrentRIS() * 1000));

            // check if set is complete
            boolean newSetComplete = false;
            // A set is complete when the part of today's total past the last full target plus the
            // running seconds reaches the target. For example, target 60 with 130 done: 130 % 60 =
            // 10, so it fires at 50 s. A zero target skips the check to avoid dividing by zero.
            if (mExercise.getCurrentTargetRIS() != 0) {
                int modulusOfRIS = mExercise.getTodaysCompleted() % mExercise.getCurrentTargetRIS();
                int modulusDuration = modulusOfRIS + (newCountDownSecs / 1000);
                newSetComplete |= (modulusDuration == mExercise.getCurrentTargetRIS());
            }

            // mAlarmActive stops the tone from restarting on every tick while it plays. It is
            // cleared when the tone ends. With target sets the timer also stops here so the set
            // ends at the target.
            if (newSetComplete && !mAlarmActive) {
                if (mExercise.getTodaysTargetSets() > 0) { // stop timer
                    stopCountUpTimer(false);
                    mListener.stopTimer();
                }
                MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.three_tone);
                mp.start();
                mp.setOnCompletionListener(mp12 -> {
                    mp12.stop();
                    mp12.reset();
                    mp12.release();
                    mAlarmActive = false;
                });
                mAlarmActive = true;
            }
        }
    }

    /**
     * Central refresh. It sets general visibility first. For time-mode or auto-count exercises,
     * activateTimerViews then overrides some of those settings, and the target, completed and
     * remaining sections follow. The feed ends up showing either the challenge record or the
     * chosen statistic.
     */
    public void updateViews() {
        if (mBinding == null) {
            return;
        }
        setStartDateText();
        drawPlusMinusBoxes();
        mBinding.competitionIcon.setImageResource(mExercise.isKeepPrivate() ? R.drawable.ic_lock_padded : R.drawable.ic_action_achievement);

        mBinding.timerIcon.setVisibility(mExercise.isRecordingModeTime() ? View.VISIBLE : View.INVISIBLE);
        mBinding.completedSuffix.setVisibility(mExercise.isRecordingModeDistance() ? View.VISIBLE : View.INVISIBLE);

        mBinding.timerPlayPauseButton.setVisibility(mExercise.isRecordingModeTime() || (mUser.isAutoCountEnabled() && mExercise.getIconId() == 0) || mAutoCountChallenge ? View.VISIBLE : View.INVISIBLE);

        boolean showControlMessageForMonthlyTarget = mExercise.isChallengeModeMonthlyTarget();

        // The complete arrow is hidden on rest days and in monthly-target mode.
        boolean showControl = !mExercise.isRestToday() && !showControlMessageForMonthlyTarget;

        mBinding.exerciseCompleteArrow.setVisibility(showControl ? View.VISIBLE : View.INVISIBLE);

        mBinding.minusSetButton.setVisibility(mExercise.isTargetSets() && mExercise.getCurrentTargetSet() > 0 ? View.VISIBLE : View.INVISIBLE);
        mBinding.plusSetButton.setVisibility(mExercise.isTargetSets() && mExercise.getTodaysTargetSets() > mExercise.getCurrentTargetSet() ? View.VISIBLE : View.INVISIBLE);

        // When the feed itself shows the bank (toggle 13, see updateAllTimeTotalAndBank), the
        // separate bank line is hidden so the balance is not shown twice.
        boolean showBank = !mExercise.isHideBank() && mExercise.getTotalToggle() != 13;
        mBinding.bank.setVisibility(showBank ? View.VISIBLE : View.INVISIBLE);

        // The reset button appears only in time mode, only while no timer runs, and only when
        // there is something to remove.
        mBinding.timerResetButton.setVisibility(!countDownTimerRunning && !countUpTimerRunning && (mTimeCompletedSecs != 0 || mExercise.getTodaysCompleted() != 0) && mExercise.isRecordingModeTime() ? View.VISIBLE : View.INVISIBLE);
        mBinding.restDays.setText(String.valueOf(mExercise.getRestDaysAvailable()));

        // The challenge close button appears only between challenges, never while counting or
        // stopping.
        mBinding.closeButton.setVisibility(mAutoCountChallenge && !mAutoCountRunning && !mAutoCountStopping ? View.VISIBLE : View.GONE);
        mBinding.exerciseName.setText(mExercise.getExerciseNameStr());

        // Icon id 0 also gets the timer layout, because auto-count uses the same play button.
        if (mExercise.isRecordingModeTime() || mExercise.getIconId() == 0) {
            activateTimerViews();
        }

        updateTodaysTarget();
        updateTodaysCompleted();
        updateTodaysRemaining();

        if (mAutoCountChallenge) {
            mBinding.feed.setTextSize(0, getResources().getDimension(R.dimen.funky_music2_text));
            mBinding.feedHeader.setText(R.string.record_emoji);
            mBinding.feed.setText(String.valueOf(mExercise.getChallengeRecord(mChallengeSecs)));
        } else {
            updateAllTimeTotalAndBank();
        }
    }

    @Override
    public void useResultFromHistoryTabItemFragment(ExercisePerformed exercisePerformed, int resultCode, int elapsedDays) {
        // The history item screen is popped first. A non-null result means an edit was made, so
        // the tab refreshes. Each scroll reopens the screen at the new day; scrolling left from
        // day 0 reopens day 0.
        getChildFragmentManager().popBackStack();
        if (exercisePerformed != null) { // only if an edit happened in the HTIFragment
            updateViews();
        }
        if (resultCode == -1) { // do nothing
        } else if (resultCode == -2) { // scroll left
            --mHistoryElapsedDays;
            mHistoryElapsedDays = Math.max(mHistoryElapsedDays, 0);
            callHTIFragment();
        } else if (resultCode == -3) { // scroll right
            ++mHistoryElapsedDays;
            mHistoryElapsedDays = Math.min(mHistoryElapsedDays, mExercise.getElapsedDays());
            callHTIFragment();
        } else if (resultCode == -4) { // graph item selected
            mHistoryElapsedDays = elapsedDays;
            callHTIFragment();
        }
    }

    /**
     * Callbacks the host must provide. It owns the timer and automatic counting, navigation chrome
     * such as the back button and the floating button, sign-in and settings. startTimer and
     * autoCountPushups results come back through the public update methods of this class.
     */
    public interface OnFragmentInteractionListener {
        void compFragSwitch();
        void forceSignIn();
        void updateUser();
        void onSmashedItComplete(int challengePosition, float challengeTargetHitPercentage);
        void onWorldMapFragOpened(boolean opened);
        void updateExerciseSettings(int iconId);
        void onHistoryTabFragOpened(boolean fragmentOpen);
        void extendedFab(boolean show);
        void showBackButton(boolean show);
        void initialShowCaseDone();
        void startTimer(long timeRemainingMsec, int iconId, int position, boolean upwards);
        void stopTimer();
        int autoCountPushups(boolean start, int position, int target);
        void autoCountAdjust(int adjust);
        void upgradeAutoCount(boolean overrideChoice);
    }

    /**
     * While any timer or auto-count is active or paused, or a challenge is set, navigation icons,
     * plus/minus and the complete arrow are hidden so a tap cannot disturb the timing. The host's
     * floating button is told the same.
     */
    private void activateTimerViews() {
        boolean isPausedOrRunning = countUpTimerRunning || countDownTimerRunning || mAutoCountRunning || mAutoCountStopping || mAutoCountChallenge;
        int invisible = isPausedOrRunning ? View.INVISIBLE : View.VISIBLE;

        mBinding.exerciseSettingsIcon.setVisibility(invisible);
        mBinding.takeRestIcon.setVisibility(invisible);
        mBinding.exerciseStatsIcon.setVisibility(invisible);
        mBinding.competitionIcon.setVisibility(invisible);

        mBinding.restDays.setVisibility(invisible);
        // The bank follows the active rule only when updateViews would show it at all.
        mBinding.bank.setVisibility(!mExercise.isHideBank() && mExercise.getTotalToggle() != 13 ? invisible : View.INVISIBLE);

        // Between challenge runs the feed and its header stay visible to show the record, even
        // though other controls are hidden.
        mBinding.feed.setVisibility(mAutoCountChallenge && !mAutoCountRunning && !mAutoCountStopping ? View.VISIBLE : invisible);
        mBinding.feedHeader.setVisibility(mAutoCountChallenge && !mAutoCountRunning && !mAutoCountStopping ? View.VISIBLE : invisible);

        mBinding.plusButton.setVisibility(invisible);
        mBinding.minusButton.setVisibility(invisible);

        mBinding.addSetButton.setVisibility(mExercise.getCurrentRIS() > 0 && mExercise.isRecordingSets() && !mExercise.isRestToday() ?
                invisible : View.INVISIBLE);
        mBinding.exerciseCompleteArrow.setVisibility(invisible);

        mListener.extendedFab(!isPausedOrRunning);
        mBinding.elapsedDays.setVisibility(invisible);

        // The small exercise icon marks an active timer and is not shown during a challenge.
        mBinding.exerciseIconTimer.setVisibility(!isPausedOrRunning || mAutoCountChallenge ? View.INVISIBLE : View.VISIBLE);

        if (mAutoCountChallenge) {
            mBinding.exerciseName.setVisibility(View.VISIBLE);
            // A 60 s challenge uses the minute title; any other length uses the thirty-second
            // title.
            mBinding.exerciseName.setText(mChallengeSecs == 60 ? R.string.minute_challenge : R.string.thirty_challenge);
        } else {
            mBinding.exerciseName.setVisibility(View.VISIBLE);
            mBinding.exerciseName.setText(mExercise.getExerciseNameStr());
        }
    }

    /**
     * The model already holds the new total. This only animates the text, one step per post. For
     * example, starting total 100 with 20 counted shows 100 and 20, then 101 and 19, and so on to
     * 120 and 0, and then calls resetAutoCount. Each step checks that the view still exists.
     */
    private void autoCountTally(int startingTotal, int startingAutoCount) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (isAdded() && mBinding != null) {
                    int rollingSum = startingTotal + startingAutoCount;
                    rollingSum -= mAutoCountTotal;
                    mBinding.completed.setText(String.valueOf(rollingSum));
                    mBinding.autocountSum.setText(String.valueOf(mAutoCountTotal));
                    if (mAutoCountTotal > 0) {
                        --mAutoCountTotal;
                        autoCountTally(startingTotal, startingAutoCount);
                    } else {
                        resetAutoCount(false);
                    }
                }
            }
        }, AUTOCOUNT_TALLY_DELAY);
    }

    private void plusMinusButtonPressed(boolean increment) {
        // One step of the exercise's configured size, negated for minus. Any manual change clears
        // the rest day.
        int value = mExercise.getPlusMinusButtonValue();
        value = increment ? value : -value;

        mExercise.sumTodaysCompleted(value);
        mExercise.setRestToday(false);
        updateViews();
    }

    private void recursiveUpdatePlusMinusButton(boolean up, int delayMillis) {
        // Posts the next repeat step after delayMillis on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new FragmentRunnable(this, up, delayMillis, 0), delayMillis);
    }

    private void resetAutoCount(boolean showMessage) {
        // After the delay it clears all auto-count state and restores the play button and the
        // screen timeout. The long delay follows a challenge and the short one a normal tally. If
        // the view is gone by then, nothing happens.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
               if (isAdded() && mBinding != null) {
                   mAutoCountStopping = false;
                   mAutoCountChallenge = false;
                   mAutoCountTotal = 0;
                   mBinding.timerPlayPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_32);
                   mBinding.autocountSum.setVisibility(View.INVISIBLE);
                   keepScreenOn(false);
                   updateViews();
                   mAutoCountTotal = 0;
               }
            }
        }, showMessage ? AUTOCOUNT_TALLY_CHALLENGE_DELAY : AUTOCOUNT_TALLY_RESET_DELAY);
    }

    private void calculateCountDownMsec() {
        // Only time mode sets a starting value here; other modes leave countDownUpMsec at 0.
        if (mExercise.isRecordingModeTime()) {
            if (mExercise.timerCountsUpwards()) {
                countDownUpMsec = 0;
            } else {
                countDownUpMsec = mExercise.getCurrentTargetRIS() * 1000;
            }
        }
    }

    private void checkBackStackCount() {
        if (mListener != null) {
            // Any child screen on the back stack means the host shows its back button and hides
            // the floating button. History is reported open only when it is present and the stack
            // is not empty.
            int backStackCount = getChildFragmentManager().getBackStackEntryCount();
            mListener.showBackButton(backStackCount > 0);
            mListener.extendedFab(backStackCount == 0);

            boolean historyIsShown = getChildFragmentManager().findFragmentByTag(HISTORY_FRAG_TAG) != null;
            mListener.onHistoryTabFragOpened(backStackCount > 0 && historyIsShown);
        }
    }

    private void onChildBackStackChanged() {
        checkBackStackCount();
    }

    private void clearCountDown() {
        updateAutoCountCountDown("");
    }

    private void decrementAutoCountTotal(View view) {
        // Manual corrections to the stopped count. Each one is reported to the host and added to
        // mAutoCountAdjust. Decrements stop at zero.
        if (mAutoCountTotal > 0) {
            mListener.autoCountAdjust(-1);
            mAutoCountTotal--;
            mAutoCountAdjust -= 1;
            mBinding.autocountSum.setText(String.valueOf(mAutoCountTotal));
        }
    }

    private void drawPlusMinusBoxes() {
        // Labels the plus and minus buttons with the exercise's step value.
        mBinding.plusButton.setText(String.format("+%s", mExercise.formatPlusMinus(mExercise.getPlusMinusButtonValue())));
        mBinding.minusButton.setText(String.format("-%s", mExercise.formatPlusMinus(mExercise.getPlusMinusButtonValue())));
    }

    private void endAutoCountChallenge(View view) {
        mAutoCountChallenge = false;
        updateViews();
    }

    private void keepScreenOn(boolean on) {
        // The keep-screen-on flag is set on this fragment's root view, so it only applies while
        // that view is attached.
        if (getView() != null) {
            getView().setKeepScreenOn(on);
        }
    }

    private void callHTIFragment() {
        removeExistingFrags();

        int iconId = mExercise.getIconId();
        // The flags tell the history item screen whether earlier or later days exist. Left is
        // allowed above day 0, and right is allowed until today's elapsed day.
        HistoryTabItemFragment historyTabItemFragment = HistoryTabItemFragment.newInstance(iconId, mHistoryElapsedDays, mHistoryElapsedDays > 0, mHistoryElapsedDays != mExercise.getElapsedDays());

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.add(R.id.exercise_container_view, historyTabItemFragment, HISTORY_ITEM_TAG);
        fragmentTransaction.addToBackStack(HISTORY_ITEM_TAG);

        fragmentTransaction.commit();
    }

    private static void ignoreView(View view) {
    }

    private void incrementAutoCountTotal(View view) {
        // In a challenge the net upward correction is capped at +1. From 0 one increment is
        // allowed; another is refused with a toast until a decrement brings the net back to 0.
        // Outside challenges there is no cap.
        if (mAutoCountChallenge && mAutoCountAdjust == 1) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.max_correction_autocount), Toast.LENGTH_SHORT).show();
        } else {
            mListener.autoCountAdjust(1);
            mAutoCountTotal++;
            mAutoCountAdjust += 1;
            mBinding.autocountSum.setText(String.valueOf(mAutoCountTotal));
        }
    }

    private boolean onMinusTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN does one step straight away, so a quick tap still counts. Release or cancel
        // clears the flag that ends any repeat. Returning false leaves the event for the
        // long-click handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mPlusMinusButtonPressed = true;
            plusMinusButtonPressed(false);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mPlusMinusButtonPressed = false;
        }
        return false;
    }

    private boolean onPlusTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mPlusMinusButtonPressed = true;
            plusMinusButtonPressed(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mPlusMinusButtonPressed = false;
        }
        return false;
    }

    private void repeatPlusMinus(boolean isUpDirection, int initialDelay) {
        // Steps once more while the button is still held, then schedules the next step 40 ms
        // sooner, with 60 ms as the floor. Starting from 260 the delays run 220, 180, 140, 100,
        // 60, then stay at 60.
        if (mPlusMinusButtonPressed) {
            plusMinusButtonPressed(isUpDirection);
            recursiveUpdatePlusMinusButton(isUpDirection, Math.max(initialDelay - 40, 60));
        }
    }

    /**
     * Sizes a "value / weight unit" string in two parts. From the split character up to the last
     * three characters is scaled by the first factor, and the last three characters by the second;
     * a factor of 0 skips that span. For example, "20 / 15 kg" gives "/ 15" at 0.6 and " kg" at
     * 0.4. The string must contain the character before its last three characters.
     */
    private SpannableStringBuilder SpannableStringBuilder(String teststr, char indexc, float sizepart1, float sizepart2) {

        SpannableStringBuilder spstrbld = new SpannableStringBuilder(teststr);

        // from the given character up to the last three characters
        if (sizepart1 != 0) {
            spstrbld.setSpan(new RelativeSizeSpan(sizepart1),
                    teststr.indexOf(indexc),
                    teststr.length()-3,
                    spstrbld.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // the last three characters
        if (sizepart2 != 0) {
            spstrbld.setSpan(new RelativeSizeSpan(sizepart2),
                    teststr.length()-3,
                    teststr.length(),
                    spstrbld.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spstrbld;
    }

    private void setHintColor() {
        // The note icon is drawn bright when today has notes and dimmed otherwise. The note and
        // info hints appear only when notes exist.
        int color = ContextCompat.getColor(getActivity(), mExercise.getTodaysExercise().getNotes() != null ? R.color.grey_100 : R.color.grey_500);
        mBinding.noteIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        mBinding.noteIcon.setVisibility(mUser.isEnableNotes() && mUser.isPremium() ? View.VISIBLE : View.INVISIBLE);
        mBinding.noteHint.setVisibility(mExercise.getTodaysExercise().getNotes() != null && mUser.isEnableNotes() ? View.VISIBLE : View.GONE);
        mBinding.exerciseInfoHint.setVisibility(mUser.getExerciseNotes(mExercise.getIconId()) != null ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupBrokenView() {
        // The BrokenView sits over the whole window and is attached once per view creation. Its
        // callbacks run the smash in stages: onStart bounces the message in, onFalling fades it
        // out, and onFallingEnd fades the broken area back in and then reports the challenge
        // progress to the host. Cancelling restores the views.
        mBrokenView = BrokenView.add2Window(getActivity());
        mBrokenView.setCallback(new BrokenCallback() {
            @Override
            public void onCancel(View v) {
                super.onCancel(v);
                resetBrokenView();
                mBrokenView.reset();
            }

            @Override
            public void onCancelEnd(View v) {
                super.onCancelEnd(v);
                resetBrokenView();
                mBrokenView.reset();
            }

            @Override
            public void onFalling(View v) {
                super.onFalling(v);
                if (mBinding != null) {
                    Animation textAnim = new AlphaAnimation(1.0f, 0.0f);
                    textAnim.setDuration(500);
                    mBinding.smashedIt.startAnimation(textAnim);
                    textAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBinding.smashedIt.setVisibility(View.GONE);
                            mBinding.countDown.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }

            @Override
            public void onFallingEnd(View v) {
                super.onFallingEnd(v);
                if (mBinding != null) {
                    Animation textAnim = null;
                    textAnim = new AlphaAnimation(0.0f, 1.0f);
                    textAnim.setDuration(1400);

                    textAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mListener != null) {
                                mListener.onSmashedItComplete(mExercise.getChallengeElapsedDays(), mExercise.getChallengeActiveDaysPercentage());
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // The fade-in goes to the same view that was smashed, which smashScreen chose
                    // from fullSmash.
                    if (fullSmash) {
                        mBinding.fragmentExerciseConstraintLayout.startAnimation(textAnim);
                    } else {
                        mBinding.target.startAnimation(textAnim);
                    }

                    resetBrokenView();
                }
                mBrokenView.reset();
            }

            @Override
            public void onStart(View v) {
                super.onStart(v);

                // AnimationSet(false) lets each child keep its own interpolator. The bounce
                // applies only to the scale, which grows from half size about the view's centre
                // after an 80 ms offset while the fade runs linearly.
                AnimationSet animationSet = new AnimationSet(false);
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0.5f, 1.0f, 0.5f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                scaleAnimation.setDuration(800);
                scaleAnimation.setStartOffset(80);
                scaleAnimation.setInterpolator(new BounceInterpolator());
                Animation alphaParts = new AlphaAnimation(0.0f, 1.0f);
                alphaParts.setDuration(800);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaParts);
                mBinding.smashedIt.startAnimation(animationSet);
                mBinding.smashedIt.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showShowcaseViews(int showcaseIdx) {
        // Skips steps already marked done, stopping at 6, and saves the resulting index so the
        // walkthrough resumes there. Indexes 7, 8 and above 9 only hide the current overlay.
        boolean showCaseDone = mUser.getShowCaseDone(showcaseIdx);
        while (showcaseIdx < 6 && showCaseDone) {
            // get next unused value - MUST track order that cases appear
            ++showcaseIdx;
            showCaseDone = mUser.getShowCaseDone(showcaseIdx);
        }
        mUser.setShowCaseIdx(showcaseIdx);

        // Adjust layout params to get top / bottom positioning (utilise relative alignment rules)
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final float scale = getResources().getDisplayMetrics().density;
        // 12 dp in pixels; at density 2.0 that is 24 px.
        int padding_big = new Float(12 * scale).intValue();  // Convert the dps to pixels

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int extraPadding = 55;
        // The first set of params anchors the overlay's button top-right and the second
        // bottom-right. The extra raw-pixel margins keep the button clear of the highlighted view.
        params.setMargins(padding_big, padding_big + 100 + 35, padding_big + 35, padding_big + extraPadding);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(padding_big, padding_big + extraPadding, padding_big + extraPadding, padding_big + 100);

        if (showcaseView != null) {
            showcaseView.hide();
            mBinding.showcaseClickableLayout.setVisibility(View.GONE);
        }

        switch (showcaseIdx) {
            case 0:  // BUTTON TARGET
                ShowcaseView.Builder showcaseViewBuilder0 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder0.setTarget(new ViewTarget(mBinding.target));
                showcaseViewBuilder0.setContentTitle(getString(R.string.showcase_todays_target_title));
                showcaseViewBuilder0.setContentText(getString(R.string.showcase_todays_target, getString(R.string.app_name)));
                showcaseViewBuilder0.withMaterialShowcase();
                // The overlay's button click comes back to onClick, whose showcase_button branch
                // marks the step done and shows the next one.
                showcaseViewBuilder0.setOnClickListener(this);
                showcaseView = showcaseViewBuilder0.build();
                showcaseView.setButtonPosition(params);
                showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);
                break;

            case 1:  // BUTTON SETTINGS ICON
                ShowcaseView.Builder showcaseViewBuilder1 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder1.setTarget(new ViewTarget(mBinding.exerciseSettingsIcon));
                showcaseViewBuilder1.setContentTitle(getString(R.string.showcase_exercise_settings_title));
                showcaseViewBuilder1.setContentText(getString(R.string.showcase_exercise_settings));
                showcaseViewBuilder1.withMaterialShowcase();
                showcaseViewBuilder1.setOnClickListener(this);
                showcaseView = showcaseViewBuilder1.build();
                showcaseView.setButtonPosition(params);
                showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

                mHeartAnimationShowCase = new HeartAnimation(mBinding.exerciseSettingsIcon, 2500, 3);
                mHeartAnimationShowCase.animate(false);

                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);

                break;

            case 2:  // BUTTON COMPLETE
                // The complete arrow is forced visible so it can be highlighted, even where
                // updateViews would hide it.
                mBinding.exerciseCompleteArrow.setVisibility(View.VISIBLE);

                ShowcaseView.Builder showcaseViewBuilder2 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder2.setTarget(new ViewTarget(mBinding.exerciseCompleteArrow));
                showcaseViewBuilder2.setContentTitle(getString(R.string.showcase_arrow_title));
                showcaseViewBuilder2.setContentText(getString(R.string.showcase_reps));
                showcaseViewBuilder2.withMaterialShowcase();
                showcaseViewBuilder2.setOnClickListener(this);
                showcaseView = showcaseViewBuilder2.build();

                mHeartAnimationShowCase = new HeartAnimation(mBinding.exerciseCompleteArrow, 2500, 3);
                mHeartAnimationShowCase.animate(false);

                showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                showcaseView.setButtonPosition(params2);
                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);

                break;

            case 3:  // COMPLETED
                ShowcaseView.Builder showcaseViewBuilder3 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder3.setTarget(new ViewTarget(mBinding.completed));
                showcaseViewBuilder3.setContentTitle(getString(R.string.showcase_completed_title));
                showcaseViewBuilder3.setContentText(getString(R.string.showcase_completed));
                showcaseViewBuilder3.withMaterialShowcase();
                showcaseViewBuilder3.setOnClickListener(this);
                showcaseView = showcaseViewBuilder3.build();
                showcaseView.setButtonPosition(params2);
                showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);

                break;

            case 4:  // REST DAYS

                ShowcaseView.Builder showcaseViewBuilder4 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder4.setTarget(new ViewTarget(mBinding.takeRestIcon));
                showcaseViewBuilder4.setContentTitle(getString(R.string.showcase_rest_days_title));
                showcaseViewBuilder4.setContentText(getString(R.string.showcase_rest_days, 3));
                showcaseViewBuilder4.withMaterialShowcase();
                showcaseViewBuilder4.setOnClickListener(this);
                showcaseView = showcaseViewBuilder4.build();

                mHeartAnimationShowCase = new HeartAnimation(mBinding.takeRestIcon, 2500, 3);
                mHeartAnimationShowCase.animate(false);

                showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                showcaseView.setButtonPosition(params);
                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);

                break;

            case 5:  // COMPETITION ICON

                ShowcaseView.Builder showcaseViewBuilder5 =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilder5.setTarget(new ViewTarget(mBinding.competitionIcon));
                showcaseViewBuilder5.setContentTitle(getString(R.string.showcase_competition_title));
                showcaseViewBuilder5.setContentText(getString(R.string.showcase_competition, getString(R.string.app_name)));
                showcaseViewBuilder5.withMaterialShowcase();
                showcaseViewBuilder5.setOnClickListener(this);
                showcaseView = showcaseViewBuilder5.build();

                mHeartAnimationShowCase = new HeartAnimation(mBinding.competitionIcon, 2500, 3);
                mHeartAnimationShowCase.animate(false);

                showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                showcaseView.setButtonPosition(params);

                mBinding.showcaseClickableLayout.setVisibility(View.VISIBLE);
                break;

            case 6:  // INITIAL SHOWCASE OVER
                // Step 6 shows no overlay; it tells the host that the first walkthrough is
                // finished.
                mListener.initialShowCaseDone();
                break;

            case 9: // AUTOCOUNT
                // In a challenge the overlay title is the challenge name with line breaks turned
                // into spaces, 30 s choosing the thirty-second title. Otherwise it describes
                // auto-count and its trial length.
                String title = mAutoCountChallenge ? getString(mChallengeSecs == 30 ? R.string.thirty_challenge : R.string.minute_challenge).replace("\n", " ") :
                        getString(R.string.showcase_autocount_title);
                String desc = mAutoCountChallenge ? getString(R.string.showcase_challenge) : getString(R.string.showcase_autocount, mUser.getAutoCountTrialDays());

                ShowcaseView.Builder showcaseViewBuilderAC =
                        new ShowcaseView.Builder(getActivity());
                showcaseViewBuilderAC.setTarget(new ViewTarget(mBinding.timerPlayPauseButton));
                showcaseViewBuilderAC.setContentTitle(title);
                showcaseViewBuilderAC.setContentText(desc);
                showcaseViewBuilderAC.withMaterialShowcase();
                showcaseViewBuilderAC.setOnClickListener(this);
                showcaseView = showcaseViewBuilderAC.build();
                showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                showcaseView.setButtonPosition(params);
                break;
        }
    }


    private void smashScreen() {
        if (mBinding == null) {
            return;
        }
        // Breaking is allowed across the full screen width and the root view's height.
        Region region = new Region(0, mBinding.getRoot().getTop(), getResources().getDisplayMetrics().widthPixels, mBinding.getRoot().getBottom());
        final BrokenTouchListener brokenListener = new BrokenTouchListener.Builder(mBrokenView)
                .setEnableArea(region)
                .setCircleRiftsRadius(90)
                .setBreakDuration(2000)
                .setFallDuration(2000)
                .build();
        long touchTime = SystemClock.uptimeMillis();
        // A synthetic ACTION_DOWN at the centre of the chosen view starts the break as if the user
        // had pressed there. Widths are halved in integer arithmetic before conversion to float.
        long eventTime = SystemClock.uptimeMillis() + 1000;
        final MotionEvent me;
        int[] position = new int[2];
        if (fullSmash) {
            mBinding.fragmentExerciseConstraintLayout.getLocationOnScreen(position);
            float x = position[0] + mBinding.fragmentExerciseConstraintLayout.getWidth() / 2;
            float y = position[1] + mBinding.fragmentExerciseConstraintLayout.getHeight() / 2;
            me = MotionEvent.obtain(touchTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        } else {
            mBinding.target.getLocationOnScreen(position);
            float x = position[0] + mBinding.target.getWidth() / 2;
            float y = position[1] + mBinding.target.getHeight() / 2;
            me = MotionEvent.obtain(touchTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        }

        // smashScreen runs on the UI thread, so runOnUiThread delivers the touch at once, before
        // the event is recycled.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (brokenListener != null && me != null) {
                    if (fullSmash) {
                        brokenListener.onTouch(mBinding.fragmentExerciseConstraintLayout, me);
                    } else {
                        brokenListener.onTouch(mBinding.target, me);
                    }
                }
            }
        });
        // The event is recycled once the listener has handled it.
        me.recycle();
    }

    private void resetBrokenView() {
        // Puts back everything the smash hides or fades, so the tab is fully visible again.
        if (mBinding != null) {
            mBinding.smashedIt.setVisibility(View.GONE);
            mBinding.countDown.setVisibility(View.GONE);
            mBinding.target.setVisibility(View.VISIBLE);
            mBinding.fragmentExerciseConstraintLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateAllTimeTotalAndBank() {
        // Fills the feed with the statistic selected by the exercise's toggle, colours the bank
        // line red when the balance is negative, and plays a celebration when the balance stops
        // being negative.
        int duration = 150; // ms before starting the text animation

        mBinding.bank.setText(getString(R.string.bank_header, mExercise.formatOutput(mExercise.getBankBalance())));

        if (mExercise.isRecordingModeTime()) {
            mBinding.feed.setTextSize(0, getResources().getDimension(R.dimen.funky_music5_text));
        } else {
            mBinding.feed.setTextSize(0, getResources().getDimension(R.dimen.funky_music2_text));
        }

        switch (mExercise.getTotalToggle()) {
            case 0:
                // Totals above 999999 use smaller text so they still fit in the feed.
                if (mExercise.getAllTimeTotal() > 999999) {
                    mBinding.feed.setTextSize(0, getResources().getDimension(R.dimen.funky_music2_reduced_text));
                }
                mBinding.feedHeader.setText(R.string.total_emoji);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getAllTimeTotal()));
                break;

            case 1:
                mBinding.feedHeader.setText(R.string.record_emoji);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getDailyRecord()));
                break;

            case 2:
                mBinding.feedHeader.setText(R.string.challenge_ave);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getChallengeAve()));
                break;

            case 3:
                mBinding.feedHeader.setText(R.string.streak_emoji);
                mBinding.feed.setText(String.valueOf(mExercise.getStreak()));
                break;

            case 4:
                mBinding.feedHeader.setText(R.string.active_emoji);
                mBinding.feed.setText(String.format(Locale.getDefault(), "%.0f%%", mExercise.getChallengeActiveDaysPercentage()));
                break;

            case 5:
                mBinding.feedHeader.setText(R.string.seven_day_ave);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getSevenDayAve()));
                break;

            case 6:
                mBinding.feedHeader.setText(R.string.seven_day_total);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getSevenDayTotal()));
                break;

            case 7:
                mBinding.feedHeader.setText(R.string.thirty_day_ave);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getThirtyDayAve()));
                break;

            case 8:
                mBinding.feedHeader.setText(R.string.thirty_day_total);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getThirtyDayTotal()));
                break;

            case 9:
                mBinding.feedHeader.setText(R.string.all_time_ave);
                // Averages over at least one day to avoid dividing by zero, so 300 after 0 elapsed
                // days shows 300.
                mBinding.feed.setText(mExercise.formatOutput((float) mExercise.getAllTimeTotal() / Math.max(mExercise.getElapsedDays(), 1)));
                break;

            case 10:
                mBinding.feedHeader.setText(R.string.active_ave);
                mBinding.feed.setText(mExercise.formatOutput((float) mExercise.getAllTimeTotal() / Math.max(mExercise.getAllTimeActiveDays(), 1)));
                break;

            case 11:
                mBinding.feedHeader.setText(R.string.challenge_total);
                mBinding.feed.setText(mExercise.formatOutput(mExercise.getChallengeTotal()));
                break;

            case 12:
                mBinding.feedHeader.setText(R.string.target_hit);
                mBinding.feed.setText(String.format(Locale.getDefault(), "%.0f%%", mExercise.getChallengeTargetHitPercentage()));
                break;

            case 13:
                mBinding.feedHeader.setText(R.string.bank_rules);
                mBinding.bank.setText(getString(R.string.bank_header, mExercise.formatOutput(mExercise.getBankBalance())));

                mBinding.feed.setText(mExercise.formatOutput(mExercise.getBankBalance()));
                break;
        }

        // The background is mutated so the stroke colour change does not spread to other views
        // that share the same drawable.
        GradientDrawable selectBg = (GradientDrawable) mBinding.feed.getBackground().mutate();

        if (mExercise.getBankBalance() < 0 && !mExercise.isHideBank()) {
            mBinding.bank.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_color_600)); //red
            selectBg.setStroke(mStrokeWidth, ContextCompat.getColor(getActivity(), R.color.red_color_700));
            mPreviousBalance = true;
        } else {
            mBinding.bank.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_deep_400));
            selectBg.setStroke(mStrokeWidth, ContextCompat.getColor(getActivity(), R.color.orange_deep_500));

            // The celebration runs once per change from a negative to a non-negative balance. A
            // hidden bank never triggers it.
            if (mPreviousBalance && !mExercise.isHideBank()) { // run on toggle if balance has previously been negative
                mPreviousBalance = false;

                final int count = 28;

                MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.cool_note);
                mp.start();
                mp.setOnCompletionListener(mp1 -> {
                    mp1.stop();
                    mp1.reset();
                    mp1.release();
                });
                mTextSize = 0;
                mBinding.feed.setTextSize(0);
                mBinding.feed.setText(R.string.bank_yes_text);
                mBinding.feedHeader.setVisibility(View.INVISIBLE);

                // First message: each 60 ms step sets the current size and then grows it by 2 sp
                // up to step 13, giving a peak of 28 sp, then shrinks back to 0 by step 27.
                for (int i = 0; i < count; i++) {
                    final int finalCount = i;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBinding != null) {
                                mBinding.feed.setTextSize(mTextSize);
                                if (finalCount <= 13) {
                                    mTextSize += 2;
                                } else {
                                    mTextSize -= 2;
                                }
                                mTextSize = (mTextSize < 0) ? 0 : mTextSize;
                            }
                        }
                    }, duration + i * 60);
                }

                // Second message: step 28 switches the text and restarts at 0, grows by 2 sp
                // through step 39, then holds at 24 sp through step 51.
                for (int i = count; i < 52; i++) {
                    final int finalCount = i;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded() || mBinding == null) {
                                return;
                            }

                            if (finalCount == count) {
                                mTextSize = 0;
                                mBinding.feed.setText(R.string.on_top_text);
                            }

                            mBinding.feed.setTextSize(mTextSize);
                            if (finalCount <= 39) {
                                mTextSize += 2;
                            }
                            mTextSize = (mTextSize >= 0) ? mTextSize : 0;
                        }
                    }, duration + i * 60);
                }

                // At 150 + 52 × 60 = 3270 ms the header returns and a full refresh puts the normal
                // feed back.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && mBinding != null) {
                            mBinding.feedHeader.setVisibility(View.VISIBLE);
                            updateViews();
                        }
                    }
                }, duration + 52 * 60);
            }
        }
    }

    private void updateTodaysCompleted() {
        // Recording modes 3 and 4 use the step and floor headers; every other mode uses the
        // default completed header.
        switch (mExercise.getRecordingMode()) {
            case 3:
                mBinding.completedHeader.setText(getString(R.string.steps).toUpperCase(Locale.ROOT));
                break;
            case 4:
                mBinding.completedHeader.setText(getString(R.string.floors).toUpperCase(Locale.ROOT));
                break;
            default:
                mBinding.completedHeader.setText(R.string.completed);
                break;
        }

        mBinding.opaqueFramelayout.setVisibility(mExercise.isPaused() ? View.VISIBLE : View.GONE);

        // Completed text priority: challenge count, then paused, then rest day, then the normal
        // figure.
        if (mAutoCountChallenge) {
            mBinding.completed.setText(String.valueOf(mAutoCountTotal));
            mBinding.completed.setTextSize(0, getResources().getDimension(R.dimen.funky_music3_text));
        } else if (mExercise.isPaused()) {
            mBinding.completed.setText(R.string.pause_caps);
            mBinding.addSetButton.setVisibility(View.INVISIBLE);
            mBinding.completed.setTextSize(0, getResources().getDimension(R.dimen.funky_music3_really_reduced_text));
        } else if (mExercise.isRestToday()) {
            mBinding.completed.setText(R.string.rest);
            mBinding.addSetButton.setVisibility(View.INVISIBLE);
            mBinding.completed.setTextSize(0, getResources().getDimension(R.dimen.funky_music3_reduced_text));

        } else {
            float textSize;

            if (mExercise.isRecordingModeTime()) {
                // Time above 3600 s and counts above 999 use smaller text. Distance always uses
                // the reduced size, and weights take a further 10 sp off to fit the weight suffix.
                textSize = getResources().getDimension(mExercise.getTodaysCompleted() > 3600 ? R.dimen.funky_music3_really_reduced_text : R.dimen.funky_music3_reduced_text);
            } else {
                textSize = mExercise.getTodaysCompleted() > 999 ? getResources().getDimension(R.dimen.funky_music3_reduced_text) : getResources().getDimension(R.dimen.funky_music3_text);
            }
            if (mExercise.isRecordingModeDistance()) {
                textSize = getResources().getDimension(R.dimen.funky_music3_reduced_text);
            }

            if (mExercise.useWeights()) {
                textSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        10, getResources().getDisplayMetrics());
            }

            mBinding.completed.setTextSize(0, textSize);

            StringBuilder daily = new StringBuilder();
            // A count-up timer adds its running milliseconds to the stored seconds. For example,
            // 120 s done with 4500 ms running shows 124500 ms formatted.
            if (mExercise.isRecordingModeTime() && mExercise.timerCountsUpwards()) {
                daily.append(Exercise.formatTimeMillis(countDownUpMsec + (mExercise.getTodaysCompleted() * 1000) ));
                mBinding.setTotal.setText(Exercise.formatTimeMillis(countDownUpMsec + (mExercise.getCurrentRIS() * 1000)));
            } else {
                daily.append(mExercise.formatOutput(mExercise.getTodaysCompleted()));
                mBinding.setTotal.setText(mExercise.formatOutput(mExercise.getCurrentRIS()));
            }

            // The set line appears once more than one set is logged, or when sets are recorded
            // against a multi-set target.
            boolean showSets = (mExercise.getTodaysCompletedRIS().size() > 1)
                    || (mExercise.isRecordingSets() && (mExercise.getTodaysTargetRIS().size() > 1));
            mBinding.setTotal.setVisibility(showSets ? View.VISIBLE : View.INVISIBLE);
            mBinding.setTotalHeader.setVisibility(showSets ? View.VISIBLE : View.INVISIBLE);
            mBinding.setTotalHeader.setText(getString(R.string.set_number, mExercise.getTodaysCompletedSets()));

            mBinding.addSetButton.setVisibility(mExercise.getCurrentRIS() > 0 && mExercise.isRecordingSets() ? View.VISIBLE : View.INVISIBLE);
            if (mExercise.useWeights()) {
                daily.append(" / ").append(mExercise.formatWeights(mExercise.getTodaysCompletedWIS(mExercise.getLatestSet()))).append(" ").append(mUser.getWeightFormatStr());
                // Weight strings are drawn with the part from the slash to the last three
                // characters, and the last three characters, in smaller text.
                mBinding.completed.setText(SpannableStringBuilder(daily.toString(), '/', 0.6f, 0.4f));

            } else {
                if (mExercise.isRecordingModeDistance()) {
                    mBinding.completedSuffix.setText(mExercise.getDistanceStr());
                }
                mBinding.completed.setText(daily.toString());
            }

            Animation textAnimNewRecord = new AlphaAnimation(0.0f, 1.0f);
            textAnimNewRecord.setDuration(500); //You can manage the time of the blink with this parameter

            // Picks the smash message in order: a new challenge record, then beating the previous
            // daily record (only after more than one elapsed day), then a 3- or 7-day streak, then
            // any streak that is a multiple of 5. For example, 7 shows the multi-day message and
            // 10 the boom message.
            if (mNewChallengeRecord) {
                mBinding.smashedIt.setText(R.string.new_record);
                fullSmash = true;

            } else if (mExercise.getTodaysCompleted() > mExercise.getPreviousDailyRecord()
                    && mExercise.getElapsedDays() > 1) {
                // On first passing the record the smash latch is cleared, so it plays again even
                // if today's target was already met. mNewRecord stops this from repeating on later
                // refreshes.
                if (!mNewRecord) {
                    mSmashedIt = false;
                    fullSmash = true;
                }
                mNewRecord = true;
                mBinding.newRecordStar.setVisibility(View.VISIBLE);
                mBinding.newRecordStar.startAnimation(textAnimNewRecord);
                mBinding.newRecord.setVisibility(View.VISIBLE);
                mBinding.newRecord.startAnimation(textAnimNewRecord);
                mBinding.smashedIt.setText(R.string.new_record);
                if (heartAnimationStar != null) {
                    heartAnimationStar.cancel();
                }
                heartAnimationStar = new HeartAnimation(mBinding.newRecordStar, 1500, 5);
                heartAnimationStar.animate(true);

                if (heartAnimationTotal != null) {
                    heartAnimationTotal.cancel();
                }
                heartAnimationTotal = new HeartAnimation(mBinding.newRecord, 1500, 5);
                heartAnimationTotal.animate(true);

            } else if (mExercise.getStreak() == 3 || mExercise.getStreak() == 7) {
                fullSmash = true;
                mBinding.smashedIt.setText(getString(R.string.multiday_streak, mExercise.getStreak()));
            } else if (mExercise.getStreak() > 0 && mExercise.getStreak() % 5 == 0) {
                fullSmash = true;
                mBinding.smashedIt.setText(getString(R.string.boom_streak, mExercise.getStreak()));
            } else {

                mBinding.newRecordStar.setVisibility(View.INVISIBLE);
                mBinding.newRecord.setVisibility(View.INVISIBLE);
                mNewRecord = false;
                fullSmash = false;
                mBinding.smashedIt.setText(R.string.smashed_it);
            }
        }
    }

    private void updateTodaysRemaining() {
        // A remaining amount draws a purple border and clears the latch. Otherwise the border
        // turns green, and the smash plays once when there is a target or monthly mode and the
        // latch is clear, or a new challenge record is pending. The smash is posted so it runs
        // after this refresh finishes.
        GradientDrawable targetBg = (GradientDrawable) mBinding.completed.getBackground().mutate();

        if (mExercise.getTodaysRemaining() > 0 && !mNewChallengeRecord) {
            targetBg.setStroke(mStrokeWidth, ContextCompat.getColor(getActivity(), R.color.purple_400));
            mSmashedIt = false;

        } else {
            if ((mExercise.isChallengeModeMonthlyTarget() || mExercise.getTodaysTarget() > 0) && (!mSmashedIt || mNewChallengeRecord) && mTabIsVisible) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        smashScreen();
                    }
                });
            }
            targetBg.setStroke(mStrokeWidth, ContextCompat.getColor(getActivity(), R.color.green_500));
            mSmashedIt = true;
            // The challenge record flag is consumed here so a later refresh does not smash again.
            mNewChallengeRecord = false;
        }
    }

    private void updateTodaysTarget() {
        // Paused or rest days show that word in place of a number.
        if (mExercise.isPaused() || mExercise.isRestToday()) {
            mBinding.target.setText(mExercise.isPaused() ? R.string.pause_caps : R.string.rest);
            mBinding.targetHeader.setText(R.string.target);
            mBinding.target.setTextSize(0, getResources().getDimension(R.dimen.funky_music2_reduced_text));

        } else {
            // A countdown, including a challenge, shows the remaining time. Otherwise it shows the
            // target for the current set with its weight.
            if ((mExercise.isRecordingModeTime() && !mExercise.timerCountsUpwards()) || mAutoCountChallenge) {
                mBinding.target.setText(Exercise.formatTimeMillis(countDownUpMsec));
            } else {
                StringBuilder text = new StringBuilder();
                text.append(mExercise.formatOutput(mExercise.getCurrentTargetRIS()));

                float textSize;

                if (mExercise.isRecordingModeTime()) {
                    textSize = getResources().getDimension(R.dimen.funky_music2_reduced_text);
                } else {
                    textSize = getResources().getDimension(R.dimen.funky_music2_text);
                }

                if (mExercise.useWeights()) {
                    textSize -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            8, getResources().getDisplayMetrics());

                    text.append(" / ").append(mExercise.formatWeights(mExercise.getTodaysTargetWIS(mExercise.getCurrentTargetSet()))).append(" ").append(mUser.getWeightFormatStr());
                    mBinding.target.setText(SpannableStringBuilder(text.toString(), '/', 0.6f, 0.4f));
                } else {
                    mBinding.target.setText(text.toString());
                }
                mBinding.target.setTextSize(0, textSize);
            }

            if (mExercise.isTargetSets()) {
                // Set headers are 1-based: current target set 0 shows set 1. Monthly mode labels
                // the figure as remaining.
                mBinding.targetHeader.setText(String.format("%s %s", getString(R.string.set), mExercise.getCurrentTargetSet() + 1));
            } else {
                mBinding.targetHeader.setText(mExercise.isChallengeModeMonthlyTarget() ? getString(R.string.remaining) : getString(R.string.target));
            }
        }
    }

    /**
     * Public static bridges let code outside the class reach these private handlers by passing the
     * fragment instance.
     */
    public static void cancelAutoCountChallenge(ExerciseTabFragment fragment, View view) {
        fragment.endAutoCountChallenge(view);
    }

    public static void clearCountDownText(ExerciseTabFragment fragment) {
        fragment.clearCountDown();
    }

    public static void decrementAutoCount(ExerciseTabFragment fragment, View view) {
        fragment.decrementAutoCountTotal(view);
    }

    public static void incrementAutoCount(ExerciseTabFragment fragment, View view) {
        fragment.incrementAutoCountTotal(view);
    }

    public static void ignoreClick(View view) {
        ignoreView(view);
    }

    public static void runCheckBackStackCount(ExerciseTabFragment fragment) {
        fragment.onChildBackStackChanged();
    }

    /**
     * Hands the next repeat step to repeatPlusMinus, which only acts while the button is still
     * held.
     */
    public static void runRecursiveUpdatePlusMinus(ExerciseTabFragment fragment, boolean add, int delayBetweenCalls) {
        fragment.repeatPlusMinus(add, delayBetweenCalls);
    }

    /**
     * The touch handlers return onMinusTouch and onPlusTouch's false, so long clicks still fire
     * after the single press step.
     */
    public static boolean handleMinusButtonTouch(ExerciseTabFragment fragment, View view, MotionEvent motionEvent) {
        return fragment.onMinusTouch(view, motionEvent);
    }

    public static boolean handlePlusButtonTouch(ExerciseTabFragment fragment, View view, MotionEvent motionEvent) {
        return fragment.onPlusTouch(view, motionEvent);
    }
}

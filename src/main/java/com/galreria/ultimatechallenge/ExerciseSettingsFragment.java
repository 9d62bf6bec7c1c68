/*
 * Shows and edits one exercise's challenge settings as a preference screen, with a bar chart and a
 * one- or two-week grid previewing the daily targets. onCreate looks up the Exercise by the icon
 * id argument and binds a handler to each preference. Each handler writes into mExercise and then
 * calls setupPreferences, which removes every mode-specific preference, adds back those for the
 * current challenge mode and refreshes the grid and chart through updateGraphView, drawGraph and
 * addValues. Single numbers are edited in NumberPickerFragment dialogs whose UPDATE_ tag comes
 * back to numberPickerFragmentListener. Per-set lists are edited in a RepsAndSetsFragment opened
 * by calltargetRIS, which leaves mIdTag and mDay for repsInSetsFragmentListener to read when the
 * editor returns. The host activity must implement OnFragmentInteractionListener.
 */
package com.galreria.ultimatechallenge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Besides being the preference screen, it is the callback target for the start-date dialog, the
 * number picker, the reps-and-sets editor, the user feed and taps on chart bars, so every edit
 * path returns to a method here.
 */
public class ExerciseSettingsFragment extends PreferenceFragmentCompat implements  DatePickerDialog.OnDateSetListener,
        NumberPickerFragment.OnNumberDialogDoneFragmentListener, RepsAndSetsFragment.OnFragmentInterationListener,
        UserFeedFragment.OnFragmentInteractionListener, OnChartValueSelectedListener {

    /**
     * Set in onAttach and cleared in onDetach. openUserFeed and userFeedFragmentListener check it
     * for null; calltargetRIS and repsInSetsFragmentListener call it directly.
     */
    private OnFragmentInteractionListener mListener;
    private User mUser;
    private Exercise mExercise;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Upper bound for the start-date picker, counted from today. twoWeekCycleShift adds a literal
     * 28 to elapsed days, and that relies on elapsed days never going below -28.
     */
    public static final int MAX_FUTURE_START_DAYS = 28;
    private static final String ARG_ICON_ID = "argIconId";
    /**
     * Key for loading the exercise in onCreate. It is also passed on to the user feed and backfill
     * fragments. If no arguments are set it stays 0.
     */
    private int mIconId;

    /**
     * Which slot the open reps editor edits: 0 or 1 for alternating days, 0 to 13 for the weekly
     * grids, 0 to 29 for goal days. It is set before calltargetRIS runs and read in
     * repsInSetsFragmentListener.
     */
    private int mDay;
    /**
     * Tag of the last editor opened by calltargetRIS. repsInSetsFragmentListener switches on this
     * field to decide where the returned lists are stored.
     */
    private String mIdTag;

    /**
     * Preference keys. They must match the keys in the fragment_prefs_exercise XML, or
     * findPreference returns null and onCreate fails when it binds listeners.
     */
    public static final String FIRST_DAY_OF_WEEK = "first_day_of_week";
    public static final String START_DATE = "start_date";
    public static final String DAILY_INCREMENT = "daily_increment";
    public static final String WEEKLY_INCREMENT = "weekly_increment";
    public static final String WEEKLY_CYCLE_INCREMENT = "weekly_weekly_increment";
    public static final String WEEKLY_INCREMENT_PERIOD = "weekly_increment_period";
    public static final String GAP_DAYS ="rest_days";
    public static final String BASE_STARTING_POINT = "base_starting_point";
    public static final String MONTHLY_INCREMENT = "monthly_increment";

    /**
     * Fragment tag and back-stack name for the reps-and-sets editor that calltargetRIS adds. It is
     * used to find and remove an earlier editor before a new one opens.
     */
    private static final String NUMBER_PICKER_TAG="NumberPickerFrag";
    /**
     * Tags that identify which value a picker or editor returns. Both listener switches match on
     * these strings, so each one must stay distinct.
     */
    private static final String UPDATE_ALT_REPS="updateAltReps";
    private static final String UPDATE_DAILY_INCREMENT= "updateDailyIncr";
    private static final String UPDATE_GOAL_REPS="updateGoalReps";
    private static final String UPDATE_GOAL_DAY_REPS="updateGoalDayReps";
    private static final String UPDATE_BASE_STARTING_POINT= "updateBaseStartPoint";
    private static final String UPDATE_REST_DAYS="updateRestDays";
    private static final String UPDATE_WEEKLY_CYCLE_REPS="updateWeeklyReps";
    private static final String UPDATE_WEEKLY_CYCLE_INCREMENT="updateWeeklyCycleIncr";
    private static final String UPDATE_WEEKLY_INCREMENT="updateWeeklyIncr";
    private static final String UPDATE_MONTHLY_INCREMENT="updateMonthlyIncr";
    private static final String UPDATE_MONTHLY_TARGET_REPS="updateMTReps";
    private static final String UPDATE_PLUS_MINUS_CUSTOM_VALUE="updatePlusMinusCustomValue";
    private static final String UPDATE_FIXED_TARGET_REPS="updateDTReps";
    private static final String UPDATE_USER_FEED="updateUserFeed";

    /**
     * Mode-specific preferences. setupPreferences removes all of them each time and adds back only
     * those the current challenge mode uses.
     */
    private Preference dailyIncrementPref;
    private Preference weeklyIncrementPref;
    private Preference weeklyCycleIncrementPref;
    private Preference baseStartingPointPref;
    private Preference monthlyIncrementPref;
    private Preference monthlyTargetPref;
    private Preference fixedAmountPref;

    private Preference restDaysPref;
    private Preference goalPref;
    private ListPreference trainingPatternPref;
    private Preference recordingModeListDisabled;
    private ListPreference recordingModeList;
    private ListPreference firstDayOfWeekPref;
    private ListPreference plusMinusList;
    private CheckBoxPreference clearHistoryCheckbox;
    private ListPreference weeklyIncrementPeriodPref;

    /**
     * Grid cells for up to two weeks of per-day totals. They are looked up in onViewCreated by the
     * resource names settings_day1_reps to settings_day14_reps, and cell i opens the editor for
     * cycle day i.
     */
    private final TextView[] weeklyRepsTv = new TextView[14];

    /**
     * Chart, axis and root view exist only after onViewCreated and drawGraph have run.
     * updateGraphView returns early while mChart or mGraphView is still null.
     */
    private CombinedChart mChart;
    private XAxis xAxis;
    private View mGraphView;
    /**
     * The two alternating-day preferences, keys alt_0 and alt_1. Index i edits alternating day i.
     */
    private final Preference[] altDayPref = new Preference[2];

    /**
     * The int value is what the challenge-mode list stores. applyChallengeMode maps a chosen value
     * back with ChallengeMode.values()[index], so for the first seven constants the declaration
     * order must equal their values.
     */
    public enum ChallengeMode {
        CHALLENGE_MODE_DAILY_TARGET(0),
        CHALLENGE_MODE_ULTIMATE(1),
        CHALLENGE_MODE_WEEKLY_CYCLE(2),
        CHALLENGE_MODE_ALTERNATING(3),
        CHALLENGE_MODE_GOAL(4),
        CHALLENGE_MODE_TWO_WEEKLY_CYCLE(5),
        CHALLENGE_MODE_MONTHLY_TARGET(6),
        MAX_VALUE(6); /* UPDATE THIS VALUE */

        private final int value;

        ChallengeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor. Arguments go
     * through newInstance instead.
     */
    public ExerciseSettingsFragment() {
    }

    /**
     * Putting the icon id in the arguments bundle lets it survive recreation of the fragment.
     * onCreate reads it back.
     */
    public static ExerciseSettingsFragment newInstance(int iconId) {
        ExerciseSettingsFragment fragment = new ExerciseSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_ID, iconId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the reps-editor and feed callbacks,
        // rather than failing later when one fires.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PreferenceFragmentCompat's onCreate calls onCreatePreferences, which inflates the XML.
        // The findPreference calls below depend on that happening first.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIconId = getArguments().getInt(ARG_ICON_ID);
        }

        // Exercise and User come from shared getters keyed on the application context. Edits made
        // here therefore go to those shared objects, not to copies.
        mExercise = ExerciseHandler.get(getActivity().getApplicationContext())
                .getExercise(mIconId);
        mUser = User.get(getActivity().getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

        Preference startDatePref = findPreference(START_DATE);
        updateStartDateTitle(startDatePref);
        startDatePref.setOnPreferenceClickListener(this::showStartDatePicker);

        ListPreference challengeModePref = findPreference("challenge_mode_list");
        // The list shows the stored mode as its current value. In the weekly-cycle modes the
        // summary also gets a hint that targets are set in the grid above the list.
        challengeModePref.setValue(String.valueOf(mExercise.getChallengeMode().getValue()));
        CharSequence currEntryChallengeMode = challengeModePref.getEntry();
        if (mExercise.isChallengeModeWeeklyCycle() || mExercise.isChallengeModeTwoWeeklyCycle()) {
            currEntryChallengeMode += getString(R.string.set_targets_above);
        }
        challengeModePref.setSummary(currEntryChallengeMode);
        challengeModePref.setOnPreferenceChangeListener((preference, newValue) ->
                applyChallengeMode(challengeModePref, startDatePref, preference, newValue));

        // Each mode-specific preference is bound once here. Whether it appears is decided later by
        // setupPreferences.
        dailyIncrementPref = findPreference(DAILY_INCREMENT);
        dailyIncrementPref.setOnPreferenceClickListener(this::showDailyIncrementPicker);

        weeklyIncrementPref = findPreference(WEEKLY_INCREMENT);
        weeklyIncrementPref.setOnPreferenceClickListener(this::showWeeklyIncrementPicker);

        monthlyIncrementPref = findPreference(MONTHLY_INCREMENT);
        monthlyIncrementPref.setOnPreferenceClickListener(this::showMonthlyIncrementPicker);

        weeklyCycleIncrementPref = findPreference(WEEKLY_CYCLE_INCREMENT);
        weeklyCycleIncrementPref.setOnPreferenceClickListener(this::showWeeklyCycleIncrementPicker);

        weeklyIncrementPeriodPref = findPreference(WEEKLY_INCREMENT_PERIOD);
        weeklyIncrementPeriodPref.setValue(String.valueOf(mExercise.getWeeklyIncrementPeriod()));
        weeklyIncrementPeriodPref.setSummary(weeklyIncrementPeriodPref.getEntry());
        weeklyIncrementPeriodPref.setOnPreferenceChangeListener(this::applyWeeklyIncrementPeriod);

        baseStartingPointPref = findPreference(BASE_STARTING_POINT);
        baseStartingPointPref.setOnPreferenceClickListener(this::showBaseStartingPicker);

        // Each lambda captures finalI, a per-iteration copy, because a lambda may only capture
        // effectively final locals.
        for (int i = 0; i < 2; i++) {
            altDayPref[i] = findPreference("alt_" + i);
            int finalI = i;
            altDayPref[i].setOnPreferenceClickListener((preference) -> showAltDayReps(finalI, preference));
        }

        fixedAmountPref = findPreference("fixed_amount");
        fixedAmountPref.setOnPreferenceClickListener(this::showDailyTargetReps);

        restDaysPref = findPreference(GAP_DAYS);
        restDaysPref.setOnPreferenceClickListener(this::showRestDaysPicker);

        goalPref = findPreference("pref_goal");
        goalPref.setOnPreferenceClickListener(this::showGoalRepsPicker);

        trainingPatternPref = findPreference("training_pattern");
        trainingPatternPref.setOnPreferenceChangeListener(this::applyTrainingPattern);

        monthlyTargetPref = findPreference("monthly_target");
        monthlyTargetPref.setOnPreferenceClickListener(this::showMonthlyTargetReps);

        firstDayOfWeekPref = findPreference(FIRST_DAY_OF_WEEK);
        firstDayOfWeekPref.setValue(String.valueOf(mExercise.getFirstDayOfWeek()));
        firstDayOfWeekPref.setOnPreferenceChangeListener(this::applyFirstDayOfWeek);

        recordingModeList = findPreference("recording_mode_list");
        recordingModeList.setValue(String.valueOf(mExercise.getRecordingMode()));
        recordingModeList.setSummary(recordingModeList.getEntry());
        recordingModeList.setOnPreferenceChangeListener(this::applyRecordingMode);

        recordingModeListDisabled = findPreference("recording_mode_list_disabled");
        recordingModeListDisabled.setTitle(String.format("%s: %s", getString(R.string.recording_mode), getString(R.string.locked)));
        recordingModeListDisabled.setSummary(recordingModeList.getEntry());
        recordingModeListDisabled.setOnPreferenceClickListener(this::showRecordingModeLocked);

        plusMinusList = findPreference("plus_minus_list");
        plusMinusList.setOnPreferenceChangeListener(this::applyPlusMinus);

        SwitchPreference showBankPref = findPreference("show_bank_checkbox");
        SwitchPreference bankIgnoresRestPref = findPreference("bank_ignores_rest");
        ListPreference bankResetPref = findPreference("bank_reset");
        // The exercise stores the inverse flag, hideBank, so the switch is checked when the bank
        // is shown.
        showBankPref.setChecked(!mExercise.isHideBank());
        // Switch handlers are click listeners. Preference.performClick toggles a two-state
        // preference before it calls the listener, so isChecked already reads the new state inside
        // each handler.
        showBankPref.setOnPreferenceClickListener((preference) -> applyShowBank(showBankPref, preference));
        bankIgnoresRestPref.setChecked(mExercise.isBankIgnoresRest());
        bankIgnoresRestPref.setOnPreferenceClickListener((preference) -> applyBankIgnoresRest(bankIgnoresRestPref, preference));
        bankResetPref.setValue(String.valueOf(mExercise.getBankReset()));
        bankResetPref.setSummary(bankResetPref.getEntry());
        bankResetPref.setOnPreferenceChangeListener((preference, newValue) ->
                applyBankReset(bankResetPref, preference, newValue));

        SwitchPreference keepPrivatePref = findPreference("keep_private_switch");
        // Icon ids of 1024 or more, meaning any bit above the low ten, count as standard
        // templates. Those are always private: the switch is forced on, disabled, and then removed
        // from the screen.
        boolean isStdChallengeTemplate = mExercise.getIconId() >> 10 != 0;
        boolean keepPrivate = mExercise.isKeepPrivate() || isStdChallengeTemplate;
        keepPrivatePref.setChecked(keepPrivate);
        if (isStdChallengeTemplate) {
            keepPrivatePref.setEnabled(false);
        } else {
            keepPrivatePref.setOnPreferenceClickListener((preference) -> applyKeepPrivate(keepPrivatePref, preference));
        }
        if (isStdChallengeTemplate) {
            getPreferenceScreen().removePreference(keepPrivatePref);
        }

        PreferenceCategory premiumCategory = findPreference("exercise_premium_features");

        Preference backFillHistoryPref = findPreference("backfill_history_checkbox");
        backFillHistoryPref.setOnPreferenceClickListener(this::openBackFillHistory);

        clearHistoryCheckbox = findPreference("clear_history_checkbox");
        // The clear-history checkbox is used as a trigger, not a stored setting, so it always
        // opens unchecked.
        clearHistoryCheckbox.setChecked(false);
        clearHistoryCheckbox.setOnPreferenceClickListener((preference) -> confirmClearHistory(startDatePref, preference));

        Preference userFeedPref = findPreference("user_feed");
        userFeedPref.setOnPreferenceClickListener(this::openUserFeed);

        SwitchPreference autoRestPref = findPreference("auto_rest_switch");
        autoRestPref.setChecked(mExercise.isAutoRest());
        autoRestPref.setOnPreferenceClickListener((preference) -> applyAutoRest(autoRestPref, preference));

        SwitchPreference pausePref = findPreference("pause_exercise_checkbox");
        pausePref.setChecked(mExercise.isPaused());
        pausePref.setOnPreferenceClickListener((preference) -> applyPause(pausePref, preference));

        // Runs last because it removes and re-adds the preference fields assigned above. The first
        // updateGraphView it triggers returns early because the view does not exist yet.
        setupPreferences();
    }

    /**
     * Auto rest requires premium, and an active trial counts. For other users the switch is turned
     * back off, and a trial offer or purchase prompt is shown depending on whether a trial is
     * still available.
     */
    boolean applyAutoRest(SwitchPreference preference, Preference preference2) {
        if (mUser.isPremium()) {
            mExercise.setAutoRest(preference.isChecked());
            return true;
        } else {
            preference.setChecked(false);
            if (mUser.isPremiumTrialAvailable()) {
                showFreeTrialSnackbar();
            } else {
                inAppPurchaseSnackBar();
            }
            return false;
        }
    }

    /**
     * Pausing requires paid premium. A trial is not enough, so trial users get the purchase prompt
     * and the switch reverts.
     */
    boolean applyPause(SwitchPreference preference, Preference preference2) {
        if (mUser.isPremiumPaid()) {
            mExercise.setPause(preference.isChecked());
        } else {
            preference.setChecked(false);
            inAppPurchaseSnackBar();
        }
        return false;
    }

    /**
     * All the single-number pickers follow this pattern: a dialog on the child fragment manager,
     * on the back stack, shown under its UPDATE_ tag. numberPickerFragmentListener uses that tag
     * to dismiss the dialog and store the value.
     */
    boolean showMonthlyIncrementPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        DialogFragment fragment = NumberPickerFragment.newInstance(4, mExercise.getMonthlyIncrement(),
                UPDATE_MONTHLY_INCREMENT, getString(R.string.increment),
                mExercise.getRecordingMode(), mExercise.getRecordingUnit());
        fragment.show(ft, UPDATE_MONTHLY_INCREMENT);
        return true;
    }

    boolean showDailyIncrementPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        DialogFragment fragment = NumberPickerFragment.newInstance(2, mExercise.getDailyIncrement(),
                UPDATE_DAILY_INCREMENT, getString(R.string.increment),
                mExercise.getRecordingMode(), mExercise.getRecordingUnit());
        fragment.show(ft, UPDATE_DAILY_INCREMENT);
        return true;
    }

    boolean showRestDaysPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        // This picker variant takes no recording mode or unit, because rest days are a day count
        // rather than a value in the exercise's unit.
        DialogFragment fragment = NumberPickerFragment.newInstance(mExercise.getGapDays(),
                UPDATE_REST_DAYS, getString(R.string.gap));
        fragment.show(ft, UPDATE_REST_DAYS);
        return true;
    }

    /**
     * The new value is an entry-value string parsed as an index into resetBankOptions, so entry
     * values must run 0, 1, 2 and so on. Returning false stops the list persisting the value
     * itself, which is why setValue is called by hand before the exercise is updated.
     */
    boolean applyBankReset(ListPreference preference, Preference preference2, Object newValue) {
        int selectedIndex = Integer.parseInt((String) newValue);
        preference.setSummary(getResources().getStringArray(R.array.resetBankOptions)[selectedIndex]);
        preference.setValue((String) newValue); // the list dialog shows the new choice next time
        mExercise.setBankReset(selectedIndex);
        return false;
    }

    boolean applyShowBank(SwitchPreference preference, Preference preference2) {
        mExercise.setHideBank(!preference.isChecked());
        return false;
    }

    boolean applyBankIgnoresRest(SwitchPreference preference, Preference preference2) {
        mExercise.setBankIgnoresRest(preference.isChecked());
        return false;
    }

    /**
     * Privacy affects what other users see, so the user is flagged to push both the posts and the
     * user record again.
     */
    boolean applyKeepPrivate(SwitchPreference preference, Preference preference2) {
        mExercise.setKeepPrivate(preference.isChecked());
        mUser.setForceUpdatePosts(true);
        mUser.setForceUpdateUser(true);
        return false;
    }

    /**
     * A no-op action still gives the snackbar an OK button, and tapping a Snackbar action
     * dismisses it.
     */
    private static void doNothing(View view) {}

    boolean showRecordingModeLocked(Preference preference) {
        // Anchored to the settings container. Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(
                R.id.settings_container_view), getString(R.string.recording_mode_locked),
                0);
        snackbar.setAction(R.string.ok, ExerciseSettingsFragment::doNothing);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
        snackbar.show();
        return false;
    }

    /**
     * The monthly goal is passed as a one-set list with weight 0. repsInSetsFragmentListener sums
     * whatever sets come back into the new goal.
     */
    boolean showGoalRepsPicker(Preference preference) {
        ArrayList<Integer> initialReps = new ArrayList<>(Arrays.asList(mExercise.getMonthlyGoal()));
        ArrayList<Integer> initialWeights = new ArrayList<>(Arrays.asList(0));
        calltargetRIS(initialReps, initialWeights, UPDATE_GOAL_REPS);
        return true;
    }

    /**
     * A new pattern rebuilds all 30 goal-day targets before the screen refreshes, so the chart
     * shows the new curve at once.
     */
    boolean applyTrainingPattern(Preference preference, Object newValue) {
        var selectedPattern = Integer.parseInt((String) newValue);
        mExercise.setTrainingPattern(selectedPattern);
        setGoalReps(selectedPattern);
        setupPreferences();
        return true;
    }

    /**
     * Pattern arrays hold percentages of the climb from base to goal. Each day gets round(p / 100
     * × (goal − base) + base), and p = 0 stays 0 as a rest day. Example: goal 100 and base 20 give
     * p = 50 → 60 and p = 100 → 100. The chosen array needs at least 30 entries; any value other
     * than 0 or 1 selects the third pattern.
     */
    private void setGoalReps(int selectedPattern) {
        int [] pattern;
        if (selectedPattern == 0) {
            pattern = getResources().getIntArray(R.array.training_pattern_1);
        } else if (selectedPattern == 1) {
            pattern = getResources().getIntArray(R.array.training_pattern_2);
        } else {
            pattern = getResources().getIntArray(R.array.training_pattern_3);
        }
        for (var j = 0; j < 30; j++) {
            var i = j % 30;
            mExercise.setMonthlyGoalReps(j, Math.round(pattern[i] / 100.f * (mExercise.getMonthlyGoal() - mExercise.getBaseStartingPoint()) + (pattern[i] == 0 ? 0 : mExercise.getBaseStartingPoint())));
        }
    }

    /**
     * The monthly target goes in as a single set. Only the first returned set is kept, in
     * repsInSetsFragmentListener.
     */
    boolean showMonthlyTargetReps(Preference preference) {
        var reps = new ArrayList<>(Collections.singletonList(mExercise.getMonthlyTarget()));
        calltargetRIS(reps, Exercise.splitRIS(mExercise.getDailyTargetWeights()), UPDATE_MONTHLY_TARGET_REPS);
        return true;
    }

    /**
     * Returns false so the list does not persist the raw value; the value is set by hand from the
     * enum. Switching to goal mode restarts the challenge today, and start index, elapsed days and
     * totals are recalculated in that order because each step reads the one before.
     */
    boolean applyChallengeMode(
            ListPreference challengeModePref,
            Preference startDatePref,
            Preference preference,
            Object newValue) {

        int index = Integer.parseInt((String) newValue);
        mExercise.setChallengeMode(ChallengeMode.values()[index]);
        challengeModePref.setValue(String.valueOf(mExercise.getChallengeMode().getValue()));
        CharSequence currEntryChallengeMode = challengeModePref.getEntry();
        if (mExercise.isChallengeModeWeeklyCycle() || mExercise.isChallengeModeTwoWeeklyCycle()) {
            currEntryChallengeMode += getString(R.string.set_targets_above);
        }
        challengeModePref.setSummary(currEntryChallengeMode);
        if (mExercise.isChallengeModeGoal()) {
            Calendar date = new GregorianCalendar();
            mExercise.setChallengeStartDate(date.getTimeInMillis(), date.getTimeZone().getID());
            mExercise.calculateChallengeStartIdx();
            mExercise.calculateChallengeElapsedDays();
            mExercise.calculateTotals(true);
            updateStartDateTitle(startDatePref);
        }
        setupPreferences();
        updateGraphView();
        return false;
    }

    /**
     * Returning false leaves the click unhandled. The dialog result arrives later in onDateSet.
     */
    boolean showStartDatePicker(Preference preference) {
        showDateDialog();
        return false;
    }

    boolean showDailyTargetReps(Preference preference) {
        var dailyTargetReps = Exercise.splitRIS(mExercise.getDailyTargetReps());
        var dailyTargetWeights = Exercise.splitRIS(mExercise.getDailyTargetWeights());
        calltargetRIS(dailyTargetReps, dailyTargetWeights, UPDATE_FIXED_TARGET_REPS);
        return true;
    }

    /**
     * The value is stored by hand and false is returned, so the list does not persist it a second
     * time. setupPreferences then rewrites the day-of-week summary and the grid headers.
     */
    boolean applyFirstDayOfWeek(Preference preference, Object newValue) {
        int selectedDay = Integer.parseInt((String) newValue);
        firstDayOfWeekPref.setValue(String.valueOf(selectedDay));
        firstDayOfWeekPref.setSummary(firstDayOfWeekPref.getEntry());
        mExercise.setFirstDayOfWeek(selectedDay);
        setupPreferences();
        return false;
    }

    /**
     * Changing the unit of measure replaces the daily target with one set of the new mode's
     * default value. In time mode the timer needs notifications, so a snackbar offers the system
     * settings if any are blocked.
     */
    boolean applyRecordingMode(Preference preference, Object newValue) {
        int selectedMode = Integer.parseInt((String) newValue);
        final var recordingMode = getResources().getStringArray(R.array.recordingModeOptions);
        recordingModeList.setSummary(recordingMode[selectedMode]);
        mExercise.setRecordingMode(selectedMode);

        mExercise.setDailyTargetReps(new ArrayList<>(Collections.nCopies(1, mExercise.getDefaultReps(0))));
        setupPreferences();

        if (mExercise.isRecordingModeTime() && !areNotificationsEnabled()) {
            enableNotificationsSnackbar();
        }
        return true;
    }

    /**
     * Turns stored per-set strings into a summary. With total set it shows the sum only. Otherwise
     * it writes one line per set with its value, plus the weight and the user's weight unit when
     * the exercise uses weights and that set has one. The trailing newline is removed
     * unconditionally, so at least one set is expected.
     */
    private String getPrefWithFormatting(String reps, String weights, boolean total) {
        String prefStr;
        if (total) {
            var sum = Exercise.sumRIS(reps);
            prefStr = mExercise.formatOutput(sum);
        } else if (mExercise.useWeights()) {
            var selectedReps = Exercise.splitRIS(reps);
            var selectedWeights = Exercise.splitRIS(weights);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < selectedReps.size(); i++) {
                s.append(" ").append(getString(R.string.set_number, i + 1)).append(":");
                s.append("  ").append(mExercise.formatOutput(selectedReps.get(i)));
                // The weights list can be shorter than the reps list. Sets past its end show reps
                // only.
                if (i < selectedWeights.size()) {
                    s.append(String.format(Locale.getDefault(), " / %s ",
                            mExercise.formatWeights(selectedWeights.get(i))));
                    s.append(mUser.getWeightFormatStr());
                }
                s.append("\n");
            }
            s.deleteCharAt(s.length() - 1);
            prefStr = s.toString();
        } else {
            var selectedReps = Exercise.splitRIS(reps);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < selectedReps.size(); i++) {
                s.append(" ").append(getString(R.string.set_number, i + 1)).append(":");
                s.append("  ").append(mExercise.formatOutput(selectedReps.get(i)));
                s.append("\n");
            }
            s.deleteCharAt(s.length() - 1);
            prefStr = s.toString();
        }
        return prefStr;
    }

    /**
     * The summary is set to the raw value first, then rewritten as "+x / -x" by
     * setupPlusMinusList. For the custom option no refresh happens here; it runs when the picker
     * returns through numberPickerFragmentListener.
     */
    boolean applyPlusMinus(Preference preference, Object newValue) {
        String s = (String) newValue;

        plusMinusList.setSummary(s);
        int selectedIndex = plusMinusList.findIndexOfValue(s);

        mExercise.setPlusMinusButtonIndex(selectedIndex);
        // the last option is the user's custom value
        if (mExercise.getPlusMinusButtonIndex() == 4) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setReorderingAllowed(true);
            ft.addToBackStack(null);
            DialogFragment fragment = NumberPickerFragment.newInstance(3,
                    mExercise.getCustomPlusButtonValue(),
                    UPDATE_PLUS_MINUS_CUSTOM_VALUE, getString(R.string.customize),
                    mExercise.getRecordingMode(), mExercise.getRecordingUnit());
            fragment.show(ft, UPDATE_PLUS_MINUS_CUSTOM_VALUE);
        } else {
            setupPreferences();
        }
        return false;
    }

    /**
     * Removing everything first makes the method repeatable: calling it after any edit never
     * duplicates a preference and always matches the current mode. It finishes by redrawing the
     * grid and chart.
     */
    private void setupPreferences() {
        getPreferenceScreen().removePreference(dailyIncrementPref);
        getPreferenceScreen().removePreference(weeklyIncrementPref);
        getPreferenceScreen().removePreference(monthlyIncrementPref);
        getPreferenceScreen().removePreference(weeklyCycleIncrementPref);
        getPreferenceScreen().removePreference(weeklyIncrementPeriodPref);
        getPreferenceScreen().removePreference(baseStartingPointPref);
        getPreferenceScreen().removePreference(fixedAmountPref);
        getPreferenceScreen().removePreference(restDaysPref);
        getPreferenceScreen().removePreference(firstDayOfWeekPref);
        getPreferenceScreen().removePreference(goalPref);
        getPreferenceScreen().removePreference(trainingPatternPref);
        getPreferenceScreen().removePreference(monthlyTargetPref);
        getPreferenceScreen().removePreference(recordingModeList);
        getPreferenceScreen().removePreference(recordingModeListDisabled);
        // the recording mode can only be changed before the first day has elapsed
        if (mExercise.getElapsedDays() == 0) {
            getPreferenceScreen().addPreference(recordingModeList);
        } else {
            getPreferenceScreen().addPreference(recordingModeListDisabled);
        }
        setupPlusMinusList();
        for (int i = 0; i < 2; i++) {
            getPreferenceScreen().removePreference(altDayPref[i]);
        }
        switch (mExercise.getChallengeMode()) {
            case CHALLENGE_MODE_ULTIMATE:
                getPreferenceScreen().addPreference(dailyIncrementPref);
                getPreferenceScreen().addPreference(weeklyIncrementPref);
                getPreferenceScreen().addPreference(baseStartingPointPref);
                dailyIncrementPref.setSummary(mExercise.formatOutput(mExercise.getDailyIncrement()));
                weeklyIncrementPref.setSummary(mExercise.formatOutput(mExercise.getWeeklyIncrement()));
                baseStartingPointPref.setSummary(mExercise.formatOutput(mExercise.getBaseStartingPoint()));
                break;
            case CHALLENGE_MODE_WEEKLY_CYCLE:
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                getPreferenceScreen().addPreference(firstDayOfWeekPref);
                getPreferenceScreen().addPreference(weeklyCycleIncrementPref);
                getPreferenceScreen().addPreference(weeklyIncrementPeriodPref);
                weeklyCycleIncrementPref.setSummary(mExercise.formatOutput(mExercise.getWeeklyCycleIncrement()));
                weeklyIncrementPeriodPref.setValue(String.valueOf(mExercise.getWeeklyIncrementPeriod()));
                weeklyIncrementPeriodPref.setSummary(weeklyIncrementPeriodPref.getEntry());
                String[] daysOfWeek = getResources().getStringArray(R.array.firstDayOfWeek);
                // First day of week is 1-based, as in the Calendar constants, so 1 selects the
                // first label of the array.
                firstDayOfWeekPref.setSummary(String.format("%s", daysOfWeek[mExercise.getFirstDayOfWeek() - 1]));
                break;
            case CHALLENGE_MODE_ALTERNATING:
                for (int i = 0; i < 2; i++) {
                    getPreferenceScreen().addPreference(altDayPref[i]);
                    altDayPref[i].setSummary(getPrefWithFormatting(mExercise.getAltReps(i), mExercise.getAltWeights(i), false));
                }
                break;
            case CHALLENGE_MODE_MONTHLY_TARGET:
                getPreferenceScreen().addPreference(monthlyTargetPref);
                getPreferenceScreen().addPreference(monthlyIncrementPref);
                monthlyIncrementPref.setSummary(mExercise.formatOutput(mExercise.getMonthlyIncrement()));
                monthlyTargetPref.setTitle(String.format("%s: %s", getString(R.string.target),
                        mExercise.formatOutput(mExercise.getMonthlyTarget())));
                monthlyTargetPref.setSummary(getString(R.string.monthly_target_summary,
                        mExercise.formatOutput(mExercise.getMonthlyTarget())));
                break;
            case CHALLENGE_MODE_GOAL:
                getPreferenceScreen().addPreference(goalPref);
                getPreferenceScreen().addPreference(trainingPatternPref);
                getPreferenceScreen().addPreference(baseStartingPointPref);
                goalPref.setSummary(getPrefWithFormatting(String.valueOf(mExercise.getMonthlyGoal()),
                        mExercise.getDailyTargetWeights(), true));
                // The stored pattern is 0-based and shown 1-based, so pattern 0 reads as "1".
                trainingPatternPref.setSummary(String.valueOf(mExercise.getTrainingPattern() + 1));
                baseStartingPointPref.setSummary(mExercise.formatOutput(mExercise.getBaseStartingPoint()));
                break;
            default:
                getPreferenceScreen().addPreference(fixedAmountPref);
                fixedAmountPref.setSummary(getPrefWithFormatting(mExercise.getDailyTargetReps(),
                        mExercise.getDailyTargetWeights(), false));
                // Maps gap days to labels: -6 is index 0, "1 in 7"; -1 is index 5, "1 in 2"; 0 is
                // "0"; 2 is index 8, "2". Values outside -6 to 6 would fall outside the array.
                String[] restDayLabels = {"1 in 7", "1 in 6 ", "1 in 5", "1 in 4", "1 in 3", "1 in 2", "0", "1", "2",
                        "3", "4", "5", "6"};
                // gap days run from -6 upwards, the labels from index 0
                int restDaysIndex = mExercise.getGapDays() + 6;
                getPreferenceScreen().addPreference(restDaysPref);
                restDaysPref.setSummary(restDayLabels[restDaysIndex]);
                break;
        }
        updateGraphView();
    }

    /**
     * Dismisses the picker by the tag it was shown with, then stores the value according to that
     * tag. An unmatched tag changes nothing but still refreshes the screen.
     */
    @Override
    public void numberPickerFragmentListener(int value, String id_tag) {
        if (getChildFragmentManager().findFragmentByTag(id_tag) != null) {
            ((DialogFragment) getChildFragmentManager().findFragmentByTag(id_tag)).dismiss();
        }
        switch (id_tag) {
            case UPDATE_DAILY_INCREMENT:
                mExercise.setDailyIncrement(value);
                break;
            case UPDATE_BASE_STARTING_POINT:
                mExercise.setBaseStartingPoint(value);
                // Goal-day targets are computed from the base, so in goal mode a new base rebuilds
                // all 30 days.
                if (mExercise.isChallengeModeGoal()) {
                    setGoalReps(mExercise.getTrainingPattern());
                }
                break;
            case UPDATE_REST_DAYS:
                mExercise.setGapDays(value);
                break;
            case UPDATE_WEEKLY_CYCLE_INCREMENT:
                mExercise.setWeeklyCycleIncrement(value);
                break;
            case UPDATE_WEEKLY_INCREMENT:
                mExercise.setWeeklyIncrement(value);
                break;
            case UPDATE_MONTHLY_INCREMENT:
                mExercise.setMonthlyIncrement(value);
                break;
            case UPDATE_PLUS_MINUS_CUSTOM_VALUE:
                mExercise.setCustomPlusMinusButtonValue(value);
                break;
        }
        setupPreferences();
        updateGraphView();
    }

    /**
     * Pops the editor, tells the host it is back on settings, then stores the result according to
     * mIdTag and mDay, which were set when the editor opened. Goal totals are the sum of all sets;
     * the monthly target takes only the first set.
     */
    @Override
    public void repsInSetsFragmentListener(ArrayList<Integer> reps, ArrayList<Integer> weights, String idTag) {
        final var fm = getChildFragmentManager();
        fm.popBackStackImmediate();
        mListener.updateRepsInSets(false);

        switch (mIdTag) {
            case UPDATE_GOAL_REPS -> {
                mExercise.setMonthlyGoal(Exercise.sumRIS(reps));
                setGoalReps(mExercise.getTrainingPattern());
            }
            case UPDATE_ALT_REPS -> {
                mExercise.setAltReps(mDay, reps);
                mExercise.setAltWeights(mDay, weights);
            }
            case UPDATE_WEEKLY_CYCLE_REPS -> {
                mExercise.setWeeklyCycleReps(mDay, reps);
                mExercise.setWeeklyCycleWeights(mDay, weights);
            }
            case UPDATE_FIXED_TARGET_REPS -> {
                mExercise.setDailyTargetReps(reps);
                mExercise.setDailyTargetWeights(weights);
            }
            case UPDATE_GOAL_DAY_REPS -> {
                mExercise.setMonthlyGoalReps(mDay, Exercise.sumRIS(reps));
            }
            case UPDATE_MONTHLY_TARGET_REPS -> {
                mExercise.setMonthlyTarget(reps.get(0));
            }
        }
        setupPreferences();
        updateGraphView();
    }

    /**
     * Closes the feed added by openUserFeed and tells the host that the feed is no longer showing.
     */
    @Override
    public void userFeedFragmentListener() {
        final var fm = getChildFragmentManager();
        fm.popBackStackImmediate();
        if (mListener != null) {
            mListener.updateCustomFeed(false);
        }
    }

    /**
     * Returns false although the editor opens, so the preference does no further click handling of
     * its own.
     */
    private boolean showAltDayReps(int day, Preference preference) {
        mDay = day;
        var reps = Exercise.splitRIS(mExercise.getAltReps(day));
        var weights = Exercise.splitRIS(mExercise.getAltWeights(day));
        calltargetRIS(reps, weights, UPDATE_ALT_REPS);
        return false;
    }

    /**
     * Called from grid cell taps. Day is the cell index, 0 to 13.
     */
    private void updateWeeklyReps(int day, View view) {
        mDay = day;
        var reps = Exercise.splitRIS(mExercise.getWeeklyCycleReps(day));
        var weights = Exercise.splitRIS(mExercise.getWeeklyCycleWeights(day));
        calltargetRIS(reps, weights, UPDATE_WEEKLY_CYCLE_REPS);
    }

    /**
     * Opens the reps-and-sets editor over the settings. An editor already open under
     * NUMBER_PICKER_TAG is removed and its back-stack entry popped first, so only one is stacked.
     * The new editor goes on the back stack, so Back closes it. The host is then told an editor is
     * showing.
     */
    public void calltargetRIS(ArrayList<Integer> initialReps, ArrayList<Integer> initialWeights, String id_tag) {
        mIdTag = id_tag;
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(NUMBER_PICKER_TAG);
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            fm.popBackStackImmediate();
        }
        var pickerReps = initialReps;
        var pickerWeights = initialWeights;
        String initialValueTxt;
        // In monthly-target mode the editor's heading reads "monthly" and "target" on two lines;
        // otherwise it reads "target" only.
        if (mExercise.isChallengeModeMonthlyTarget()){
            initialValueTxt = getString(R.string.monthly) + "\n" + getString(R.string.target);
        } else {
            initialValueTxt = getString(R.string.target);
        }
        RepsAndSetsFragment repsInSetsFragment = RepsAndSetsFragment.newInstance(
                pickerReps, pickerWeights, mExercise.getIconId(),
                0, mIdTag, initialValueTxt, true);
        FragmentManager fm2 = getChildFragmentManager();
        FragmentTransaction ft2 = fm2.beginTransaction();
        ft2.setReorderingAllowed(true);
        ft2.add(R.id.settings_container_view, repsInSetsFragment, NUMBER_PICKER_TAG);
        ft2.addToBackStack(NUMBER_PICKER_TAG);
        ft2.commit();
        mListener.updateRepsInSets(true);
    }

    /**
     * The start date is shown in the user's chosen date format and the default locale.
     */
    public void updateStartDateTitle(Preference preference) {
        preference.setTitle(getString(R.string.challenge_start_date,
                new SimpleDateFormat(mUser.getDateFormatStr(), Locale.getDefault()).
                        format(mExercise.getChallengeStartDate().getTime())));
    }

    /**
     * Opens on today's date. Earliest choice is the exercise's start date; latest is today plus
     * MAX_FUTURE_START_DAYS, which is what keeps elapsed days at -28 or more.
     */
    private void showDateDialog() {
        var year = mExercise.getTodaysDate().get(Calendar.YEAR);
        var month = mExercise.getTodaysDate().get(Calendar.MONTH);
        var day = mExercise.getTodaysDate().get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this,
                year, month, day);
        DatePicker dialogDate = datePickerDialog.getDatePicker();
        dialogDate.setMinDate(mExercise.getStartDate().getTimeInMillis());
        long timeNow = mExercise.getTodaysDate().getTimeInMillis();
        long futureTime = TimeUnit.DAYS.toMillis(MAX_FUTURE_START_DAYS);
        long maxDate = timeNow + futureTime;
        dialogDate.setMaxDate(maxDate);
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // A new GregorianCalendar starts at the current time, so only year, month and day are
        // replaced and the time of day is kept. DatePicker and Calendar both count months from 0,
        // so month passes through unchanged.
        var date = new GregorianCalendar();
        date.set(year, month, day);
        mExercise.setChallengeStartDate(date.getTimeInMillis(), date.getTimeZone().getID());
        // Same recalculation order as when goal mode restarts the challenge: start index, then
        // elapsed days, then totals.
        mExercise.calculateChallengeStartIdx();
        mExercise.calculateChallengeElapsedDays();
        mExercise.calculateTotals(true);
        Preference startDatePref = findPreference("start_date");
        updateStartDateTitle(startDatePref);
        setupPreferences();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onNothingSelected() {}

    /**
     * A tap on a chart bar opens the editor for the cycle day under that bar, so x is a bar index,
     * not a date.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry == null) {
            return;
        }
        int x = (int) entry.getX();
        switch (mExercise.getChallengeMode()) {
            case CHALLENGE_MODE_WEEKLY_CYCLE: {
                // Folds the tapped bar index into the seven-day cycle. The two-week case below
                // does the same with 14 after the cycle-line shift, and the alternating case with 2.
                int day = x % 7;
                mDay = day;
                calltargetRIS(Exercise.splitRIS(mExercise.getWeeklyCycleReps(day)),
                        Exercise.splitRIS(mExercise.getWeeklyCycleWeights(day)), UPDATE_WEEKLY_CYCLE_REPS);
                break;
            }
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE: {
                // Same shift as the two-week cycle lines drawn in addValues.
                int day = (x + twoWeekCycleShift()) % 14;
                mDay = day;
                calltargetRIS(Exercise.splitRIS(mExercise.getWeeklyCycleReps(day)),
                        Exercise.splitRIS(mExercise.getWeeklyCycleWeights(day)), UPDATE_WEEKLY_CYCLE_REPS);
                break;
            }
            case CHALLENGE_MODE_ALTERNATING: {
                int day = x % 2;
                mDay = day;
                calltargetRIS(Exercise.splitRIS(mExercise.getAltReps(day)),
                        Exercise.splitRIS(mExercise.getAltWeights(day)), UPDATE_ALT_REPS);
                break;
            }
            case CHALLENGE_MODE_GOAL: {
                // Shifts bar indices back one day: x = 0 → day 29, x = 1 → day 0, x = 5 → day 4.
                x += 29;
                int day = mDay = x % 30;
                calltargetRIS(Exercise.splitRIS(mExercise.getMonthlyGoalReps(day)),
                        Exercise.splitRIS(mExercise.getDailyTargetWeights()), UPDATE_GOAL_DAY_REPS);
                break;
            }
            // Modes without per-day targets, which are daily target, ultimate and monthly target,
            // open the shared daily target instead.
            default:
                mDay = 0;
                calltargetRIS(Exercise.splitRIS(mExercise.getDailyTargetReps()),
                        Exercise.splitRIS(mExercise.getDailyTargetWeights()), UPDATE_FIXED_TARGET_REPS);
                break;
        }
    }

    /** Listener */
    public interface OnFragmentInteractionListener {
        /**
         * Called with true when calltargetRIS opens the editor and with false when
         * repsInSetsFragmentListener closes it.
         */
        void updateRepsInSets(boolean inSettingsFragment);
        /**
         * Called with true by openUserFeed before the feed is added and with false by
         * userFeedFragmentListener after it is popped.
         */
        void updateCustomFeed(boolean isFirstFragment);
    }

    /**
     * Runs inside super.onCreate, before any findPreference call in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_prefs_exercise, rootKey);
    }

    /**
     * Any feed already open is removed and its back-stack entry popped, so only one feed is
     * stacked. The new one is added over the settings container with a back-stack entry.
     */
    boolean openUserFeed(Preference fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // remove any previous user feed
        Fragment prevFragment = fragmentManager.findFragmentByTag(UPDATE_USER_FEED);
        if (prevFragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prevFragment);
            ft.commit();
            getChildFragmentManager().popBackStackImmediate();
        }
        if (mListener != null) {
            mListener.updateCustomFeed(true);
        }
        Fragment userFeedFragment = UserFeedFragment.newInstance(mIconId);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.add(R.id.settings_container_view, userFeedFragment, UPDATE_USER_FEED);
        ft.addToBackStack(UPDATE_USER_FEED);
        ft.commit();
        return true;
    }

    /**
     * Unlike the other overlays this one goes on the activity's fragment manager with an unnamed
     * back-stack entry. Closing it is therefore handled by the activity's back stack, not this
     * fragment's child stack.
     */
    boolean openBackFillHistory(Preference fragment) {
        Fragment backFillHistoryFragment = BackFillFragment.newInstance(mIconId);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.add(R.id.settings_container_view, backFillHistoryFragment, "BackFillHistory");
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    /**
     * Runs only from the snackbar's YES action. It sets both clear flags, reloads settings and
     * history, then refreshes the start-date title and the visible preferences, because the start
     * date can change.
     */
    private void applyClearHistory(Preference startDatePref, View view) {
        clearHistoryCheckbox.setChecked(true);
        mExercise.setClearHistory(true);
        mExercise.setClearFirebase(true);
        mExercise.loadSettingsAndHistory();
        updateStartDateTitle(startDatePref);
        setupPreferences();
    }

    /**
     * Runs after the checkbox has toggled. If it is now checked, a confirmation snackbar is shown.
     * In every case the checkbox and both clear flags are reset at once, so history is cleared
     * only when YES is tapped.
     */
    boolean confirmClearHistory(Preference startDatePref, Preference preference) {
        if (clearHistoryCheckbox.isChecked()) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getString(R.string.are_you_sure_question, mExercise.getExerciseNameStr()),
                    0);
            snackbar.setAction(R.string.yes_caps,
                    v -> applyClearHistory(startDatePref, v));
            snackbar.show();
        }
        clearHistoryCheckbox.setChecked(false);
        mExercise.setClearHistory(false);
        mExercise.setClearFirebase(false);
        return true;
    }

    /**
     * Builds the five step options for the current recording mode; the fifth always shows the
     * custom value. For distance, an unknown unit leaves the previous entry values in place. The
     * stored index must be 0 to 4 for setValueIndex.
     */
    private void setupPlusMinusList() {
        // Despite its name, index holds the custom step value, not a list position.
        int index = mExercise.getCustomPlusButtonValue();
        String customPlusMinusLabel = String.format("%s (%s)", mExercise.formatOutput(index), getString(R.string.tap_to_customize));

        switch (mExercise.getRecordingMode()) {
            case 0:
                plusMinusList.setEntries(new String[]{"1", "5", "10", "20", customPlusMinusLabel});
                plusMinusList.setEntryValues(R.array.plusMinusRepsValues);
                break;
            case 1:
                plusMinusList.setEntries(new String[]{"1s", "10s", "30s", "1'", customPlusMinusLabel});
                plusMinusList.setEntryValues(R.array.plusMinusTimeValues);
                break;
            case 2:
                plusMinusList.setEntries(new String[]{"0.1", "0.25", "0.5", "1.0", customPlusMinusLabel});
                switch (mExercise.getRecordingUnit()) {
                    case 0:
                        plusMinusList.setEntryValues(R.array.plusMinusKilometerValues);
                        break;
                    case 1:
                        plusMinusList.setEntryValues(R.array.plusMinusMilesValues);
                        break;
                    case 2:
                        plusMinusList.setEntryValues(R.array.plusMinusMeterValues);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                plusMinusList.setEntries(new String[]{"100", "250", "500", "1000", customPlusMinusLabel});
                plusMinusList.setEntryValues(R.array.plusMinusStepsValues);
                break;
            case 4:
                plusMinusList.setEntries(new String[]{"1", "2", "5", "10", customPlusMinusLabel});
                plusMinusList.setEntryValues(R.array.plusMinusFloorsValues);
                break;
        }
        plusMinusList.setValueIndex(mExercise.getPlusMinusButtonIndex());
        String plusMinusValue = mExercise.formatPlusMinus(mExercise.getPlusMinusButtonValue());
        plusMinusList.setSummary(String.format("+%s / -%s", plusMinusValue, plusMinusValue));
    }

    /**
     * Opens the weekly increment picker, which shares the flow of the other single-number pickers.
     */
    boolean showWeeklyIncrementPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        DialogFragment fragment = NumberPickerFragment.newInstance(4,
                mExercise.getWeeklyIncrement(), UPDATE_WEEKLY_INCREMENT, getString(R.string.increment),
                mExercise.getRecordingMode(), mExercise.getRecordingUnit());
        fragment.show(ft, UPDATE_WEEKLY_INCREMENT);
        return true;
    }

    boolean showWeeklyCycleIncrementPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        DialogFragment fragment = NumberPickerFragment.newInstance(3,
                mExercise.getWeeklyCycleIncrement(), UPDATE_WEEKLY_CYCLE_INCREMENT, getString(R.string.increment),
                mExercise.getRecordingMode(), mExercise.getRecordingUnit());
        fragment.show(ft, UPDATE_WEEKLY_CYCLE_INCREMENT);
        return true;
    }

    /**
     * Persists the period both in the exercise and in the list, and returns true so the list keeps
     * the choice. setupPreferences then redraws.
     */
    boolean applyWeeklyIncrementPeriod(Preference preference, Object newValue) {
        var selectedPeriod = (String) newValue;
        mExercise.setWeeklyIncrementPeriod(Integer.parseInt(selectedPeriod));

        weeklyIncrementPeriodPref.setValue(selectedPeriod);
        weeklyIncrementPeriodPref.setSummary(weeklyIncrementPeriodPref.getEntry());
        setupPreferences();
        return true;
    }

    boolean showBaseStartingPicker(Preference preference) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.addToBackStack(null);
        DialogFragment fragment = NumberPickerFragment.newInstance(3,
                mExercise.getBaseStartingPoint(), UPDATE_BASE_STARTING_POINT,
                getString(R.string.enter_base, mExercise.getExerciseNameStr()),
                mExercise.getRecordingMode(), mExercise.getRecordingUnit());
        fragment.show(ft, UPDATE_BASE_STARTING_POINT);
        return true;
    }

    /**
     * Shows the graph area that the preference layout contains, wires chart taps to
     * onValueSelected, and wires the 14 grid cells to updateWeeklyReps. All 14 view ids must
     * exist, or a cell lookup returns null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View graphs = view.findViewById(R.id.settings_graphs);
        graphs.setVisibility(View.VISIBLE);
        mGraphView = view;

        mChart = view.findViewById(R.id.settings_chart);
        mChart.setOnChartValueSelectedListener(this);
        String packageName = getActivity().getPackageName();
        for (var i = 0; i < 14; i++) {
            var key = "settings_day" + (i + 1) + "_reps";
            Resources resources = getResources();
            var repId = resources.getIdentifier(key, "id", packageName);
            weeklyRepsTv[i] = view.findViewById(repId);
            final int index = i;
            weeklyRepsTv[i].setOnClickListener(v -> updateWeeklyReps(index, v));
        }
        updateGraphView();
    }

    /**
     * Rotates the seven day headers so the first column is the chosen first day of week: with
     * first day 2, column i shows label (1 + i) % 7, so the Sunday-indexed label wraps to the end.
     * Grid rows show only in the weekly modes, and the second-week row only in the two-week mode.
     * Each cell shows its day's total, and today's cell is blue.
     */
    private void updateGraphView() {
        if (weeklyRepsTv == null || mChart == null || mGraphView == null) {
            return;
        }
        String packageName = getActivity().getPackageName();
        var day = getResources().getStringArray(R.array.firstDayOfWeekAbrev);
        for (var i = 0; i < 7; i++) {
            var key = "settings_day"+(i + 1)+"_header";
            Resources resources = getResources();
            var dayHeaderId = resources.getIdentifier(key, "id", packageName);
            var dayOfWeek = (mExercise.getFirstDayOfWeek() - 1 + i) % 7;
            TextView dayHeader = mGraphView.findViewById(dayHeaderId);
            dayHeader.setText(String.format("%s", day[dayOfWeek]));
        }
        var daySelect = mExercise.isChallengeModeWeeklyCycle() || mExercise.isChallengeModeTwoWeeklyCycle();
        var daySelect2Week = mExercise.isChallengeModeTwoWeeklyCycle();
        mGraphView.findViewById(R.id.settings_row2_ll).setVisibility(daySelect ? View.VISIBLE : View.GONE);
        mGraphView.findViewById(R.id.settings_row3_ll).setVisibility(daySelect ? View.VISIBLE : View.GONE);
        mGraphView.findViewById(R.id.settings_row4_ll).setVisibility(daySelect2Week ? View.VISIBLE : View.GONE);

        // Only cycle modes fill the grid. In other modes the cells are hidden with their rows and
        // keep their old text.
        var totalDays = (daySelect2Week ? 14 : 7);
        switch (mExercise.getChallengeMode()) {
            case CHALLENGE_MODE_WEEKLY_CYCLE:
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                for (var i = 0; i < totalDays; i++) {
                    var weeklyCycleReps = mExercise.getWeeklyCycleReps(i);
                    var weeklyCycleWeights = mExercise.getWeeklyCycleWeights(i);
                    var repsAtWeek = getPrefWithFormatting(weeklyCycleReps, weeklyCycleWeights, true);
                    weeklyRepsTv[i].setText(repsAtWeek);
                    var isToday = mExercise.isTodayDayOfWeek(i, totalDays);
                    weeklyRepsTv[i].setTextColor(ContextCompat.getColor(getContext(), isToday ? R.color.blue_500 : R.color.white_color));
                }
                break;
        }
        drawGraph();
    }

    /**
     * Duration -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until the action is used or
     * the snackbar body is tapped.
     */
    public void enableNotificationsSnackbar() {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(
                android.R.id.content), getString(R.string.app_notifications_timer),
                -2);
        snackbar.setAction(R.string.take_me_there, this::openNotificationSettings);
        snackbar.getView().setOnClickListener(v -> closeNotificationsSnackbar(snackbar, v));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(6);
        snackbar.show();
    }

    /**
     * Opens the system notification settings page for this app.
     */
    void openNotificationSettings(View view) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        startActivity(settingsIntent);
    }

    /**
     * Reports false if notifications are off for the whole app or any one channel is set to
     * IMPORTANCE_NONE. The timer could be silenced either way.
     */
    private boolean areNotificationsEnabled() {
        final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (!notificationManager.areNotificationsEnabled()) {
            return false;
        }
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }

    private static void closeNotificationsSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    /**
     * Offers the free trial with its length in days. Tapping the snackbar body dismisses it.
     */
    private void showFreeTrialSnackbar() {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.premium_feature_start_trial, mUser.getPremiumTrialDays()), 0);
        snackbar.setAction(R.string.start_trial, this::startPremiumTrial);
        snackbar.getView().setOnClickListener(v -> closeTrialSnackbar(snackbar, v));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
        snackbar.show();
    }

    /**
     * Starts the trial, logs an analytics event named PREMIUM_TRIAL_STARTED_ULTIMATE, and confirms
     * with a dialog.
     */
    void startPremiumTrial(View view) {
        mUser.startPremiumTrial();
        mFirebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED_" + "ultimate".toUpperCase(), null);
        alert(getActivity().getString(R.string.free_trial_started, mUser.getPremiumTrialDays()));
    }

    private static void closeTrialSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    private void alert(String body) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(body);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The extra text appears only while a trial is active or still available; otherwise it is
     * empty. The snackbar is indefinite, uses 15sp text, and closes when its body is tapped.
     */
    private void inAppPurchaseSnackBar() {
        int unavailable = (mUser.isPremiumTrialActive() || mUser.isPremiumTrialAvailable()) ? R.string.not_available_trial : 0;
        String isUnavailable = unavailable != 0 ? getString(unavailable) : "";
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.upgrade_to_premium_extra, isUnavailable), -2);
        snackbar.setAction(R.string.more_info,  this::onUpgradeRequested);

        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        snackbar.getView().setOnClickListener(v -> closeInAppSnackbar(snackbar, v));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(8);
        snackbar.show();
    }

    void onUpgradeRequested(View view) {
        setRequestInAppUpgrade();
    }

    /**
     * Marks that an upgrade was requested, then triggers Back so the user leaves this screen for
     * wherever the flag is handled.
     */
    private void setRequestInAppUpgrade() {
        mUser.setRequestInAppUpgrade(true);
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    private static void closeInAppSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    /**
     * 7 when today falls in the second week of the two-week cycle, else 0. The challenge start can
     * be up to MAX_FUTURE_START_DAYS (28) days ahead, so elapsed days can go as low as -28. Adding
     * 28 keeps both modulo operands non-negative without changing the result, because 28 is a
     * multiple of 7 and 14. Java's % would otherwise give a negative remainder. Example: elapsed 10
     * and weekday 3 give (10+28)%7 = 3, so offset = (3-3+7)%7 = 0, and (10+0+28)%14 = 10 > 6 gives
     * 7.
     */
    private int twoWeekCycleShift() {
        var offset = (mExercise.whichDayOfWeek(mExercise.getTodaysDate()) - ((mExercise.getChallengeElapsedDays() + 28) % 7) + 7) % 7;
        return ((mExercise.getChallengeElapsedDays() + offset + 28) % 14) > 6 ? 7 : 0;
    }

    /**
     * Builds the chart data. Bars run from the oldest shown past day (gray), to today (blue), to
     * limtAxis future days (default color), with one date label per bar in xVals. Example in goal
     * mode with 10 elapsed days: historicDays becomes 11 and limtAxis 19. Bars 0 to 10 are past,
     * and bar 0 is the base starting point. Bar 11 is today, bars 12 to 30 are future, the last
     * one is labelled GOAL, and the axis ends at 30.5.
     */
    private void addValues() {
        /* Y-Axis updates */
        var limtAxis = 42;
        // Number of future bars after today: 28 for ultimate, 29 for goal (reduced below by
        // elapsed days), 80 for monthly target, 42 otherwise.
        switch (mExercise.getChallengeMode()) {
            case CHALLENGE_MODE_ULTIMATE:
                limtAxis = 28;
                break;
            case CHALLENGE_MODE_GOAL:
                limtAxis = 29;
                break;
            case CHALLENGE_MODE_MONTHLY_TARGET:
                limtAxis = 80;
            case CHALLENGE_MODE_ALTERNATING:
            case CHALLENGE_MODE_WEEKLY_CYCLE:
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
            case CHALLENGE_MODE_DAILY_TARGET:
                break;
        }
        YAxis mAxisLeft = mChart.getAxisLeft();
        mAxisLeft.setDrawLabels(false);
        mAxisLeft.setDrawGridLines(false);
        mAxisLeft.setDrawAxisLine(false);
        mAxisLeft.setSpaceTop(20f);
        mAxisLeft.setAxisMinimum(0f);
        mAxisLeft.setTextColor(Color.WHITE);
        mAxisLeft.setValueFormatter( (value, axis) -> ExerciseSettingsFragment.this.leftAxisLabel(value, axis));
        // All the same stuff for the right
        YAxis mAxisRight = mChart.getAxisRight();
        mAxisRight.setDrawGridLines(false);
        mAxisRight.setDrawAxisLine(false);
        mAxisRight.setDrawLabels(false);
        mAxisRight.setAxisMinimum(0f);
        mAxisRight.setTextColor(Color.WHITE);
        mAxisRight.setValueFormatter( (value, axis) -> ExerciseSettingsFragment.this.rightAxisLabel(value, axis));
        /* Y-Axis updates*/

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<BarEntry> yVals3 = new ArrayList<>();

        var xVals = new ArrayList<String>();
        var sdf = new SimpleDateFormat(mUser.getShortDateFormatStr(), Locale.getDefault());
        // The calendar is cloned because it is moved day by day below.
        var cal = (Calendar) mExercise.getTodaysDate().clone();

        // Limit lines accumulate on the axis, so old ones are cleared before each redraw.
        xAxis.removeAllLimitLines();

        var xVisibleRange = 12f;
        var figureEnd = 0f;
        var historicDays = 0;
        switch (mExercise.getChallengeMode()) {
            case CHALLENGE_MODE_ULTIMATE:
                // At most a week of history. The dashed line at -0.5 sits before the first bar.
                // figureEnd is today's bar index, so the view scrolls to today.
                historicDays = Math.min(mExercise.getChallengeElapsedDays(), 7);
                var ll = new LimitLine(-0.5F);
                ll.enableDashedLine(9f, 9f, 1f);
                ll.setLineWidth(2f);
                ll.setLineColor(Color.GRAY);
                xAxis.addLimitLine(ll);
                figureEnd = historicDays;
                break;
            case CHALLENGE_MODE_WEEKLY_CYCLE:
                // History reaches back to the first day of the current week, so bar 0 starts a
                // cycle, and lines every seven bars mark cycle boundaries.
                historicDays = mExercise.whichDayOfWeek(cal);
                for (int i = 0; i < 7; i++) {
                    var llw = new LimitLine((-0.5f + i * 7));
                    llw.enableDashedLine(9f, 9f, 1f);
                    llw.setLineWidth(2f);
                    llw.setLineColor(Color.GRAY);
                    xAxis.addLimitLine(llw);
                }
                xVisibleRange = 11f;
                break;
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                // offset2 is 7 when today falls in the second week of the 14-day cycle, which
                // moves every cycle boundary line back one week. With elapsed 10 and weekday 3,
                // lines are drawn at -7.5, 6.5, 20.5 and 34.5.
                var offset2 = twoWeekCycleShift();
                historicDays = mExercise.whichDayOfWeek(cal);
                for (int i = 0; i < 4; i++) {
                    var ll7 = new LimitLine((-0.5f + i * 14) - offset2);
                    ll7.enableDashedLine(9f, 9f, 1f);
                    ll7.setLineWidth(2f);
                    ll7.setLineColor(Color.GRAY);
                    xAxis.addLimitLine(ll7);
                }
                xVisibleRange = 14f;
                break;
            case CHALLENGE_MODE_ALTERNATING:
                // One past bar when today is the second alternating day, none when it is the
                // first.
                historicDays = mExercise.getChallengeElapsedDays() % 2;
                xVisibleRange = 11f;
                break;
            case CHALLENGE_MODE_MONTHLY_TARGET:
            case CHALLENGE_MODE_DAILY_TARGET:
                // Up to 30 days of history. The start line is drawn only when the start day itself
                // is among the shown past bars.
                historicDays = Math.min(mExercise.getChallengeElapsedDays(), 30);
                if (historicDays == mExercise.getChallengeElapsedDays()) {
                    var ll30 = new LimitLine(-0.5f);
                    ll30.enableDashedLine(9f, 9f, 1f);
                    ll30.setLineWidth(2f);
                    ll30.setLineColor(Color.GRAY);
                    xAxis.addLimitLine(ll30);
                }
                figureEnd = historicDays;
                break;
            case CHALLENGE_MODE_GOAL:
                // Past bars plus the future bars always cover the 30-day goal, plus one extra
                // leading bar for the base starting point, drawn before the dashed line at 0.5.
                historicDays = Math.min(mExercise.getChallengeElapsedDays(), 30);
                limtAxis = limtAxis - historicDays;
                historicDays += 1;
                var llg = new LimitLine(0.5F);
                llg.enableDashedLine(9f, 9f, 1f);
                llg.setLineWidth(2f);
                llg.setLineColor(Color.GRAY);
                xAxis.addLimitLine(llg);
                break;
        }

        // Moves back to the oldest past day. Each loop then advances one day, so the calendar is
        // on today when the today bar is added.
        cal.add(Calendar.DAY_OF_YEAR, -historicDays);

        // populate past values
        var index = 0;
        for (var j = 0; j < historicDays; j++) {
            // i runs from -historicDays up to -1, the offset from today that getFutureTarget
            // expects.
            var i = j - historicDays;
            if (mExercise.getChallengeMode() == ChallengeMode.CHALLENGE_MODE_GOAL && j == 0) {
                yVals1.add(new BarEntry(index, mExercise.getBaseStartingPoint()));
            } else {
                yVals1.add(new BarEntry(index, mExercise.getFutureTarget(cal, i)));
            }
            // The bar where elapsed days plus the offset is 0 is the challenge start day. It is
            // labelled START, cut to five characters.
            if ((mExercise.getChallengeElapsedDays() + i) == 0) {
                String str = getString(R.string.start).toUpperCase();
                if (str.length() > 5) {
                    str = str.substring(0,5);
                }
                xVals.add(str);
            } else {
                xVals.add(sdf.format(cal.getTime()));
            }
            index++;
            cal.add(Calendar.DATE, 1);
        }

        yVals3.add(new BarEntry(index, mExercise.getFutureTarget(cal, 0)));
        index++;
        String today = getString(R.string.today).toUpperCase(Locale.ROOT);
        // A "today" label longer than five characters is cut to three.
        if (today.length() > 5) {
            today = today.substring(0,3);
        }
        xVals.add(today);
        cal.add(Calendar.DATE, 1);

        for (var j = 1; j <= limtAxis; j++) {
            var i = j;
            yVals2.add(new BarEntry(index, mExercise.getFutureTarget(cal, i)));
            if ((mExercise.getChallengeElapsedDays() + i) == 0) {
                String str = getString(R.string.start).toUpperCase();
                if (str.length() > 5) {
                    str = str.substring(0,5);
                }
                xVals.add(str);
            } else if (mExercise.isChallengeModeGoal() && ((mExercise.getChallengeElapsedDays() + i) == 29)) {
                String str = getString(R.string.goal).toUpperCase();
                if (str.length() > 8) {
                    str = str.substring(0,8);
                }
                xVals.add(str);
            } else {
                xVals.add(sdf.format(cal.getTime()));
            }
            // In monthly-target mode a dashed line is drawn just before each bar that falls on the
            // 1st of a month.
            if (mExercise.getChallengeMode() == ChallengeMode.CHALLENGE_MODE_MONTHLY_TARGET) {
                if (cal.get(Calendar.DATE) == 1) {
                    var llm = new LimitLine(index - 0.5f);
                    llm.enableDashedLine(9f, 9f, 1f);
                    llm.setLineWidth(2f);
                    llm.setLineColor(Color.GRAY);
                    xAxis.addLimitLine(llm);
                }
            }
            index++;
            cal.add(Calendar.DATE, 1);
        }

        // The x axis shows xVals by bar index, so xVals must hold one label per bar, in bar order.
        xAxis.setValueFormatter((value, axis) -> listAxisLabel(xVals, value, axis));
        // Axis range keeps half a bar of margin past the last bar and room before the first bar
        // and the -0.5 lines.
        mChart.getXAxis().setAxisMinimum(-1.5f);
        mChart.getXAxis().setAxisMaximum(limtAxis + 0.5F + historicDays);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.graph_axis_text_size, typedValue, true);
        var graphAxisTextSize = typedValue.getFloat();
        mChart.getXAxis().setTextSize(graphAxisTextSize);
        /* X-Axis Updates*/
        mChart.setVisibleXRangeMinimum(xVisibleRange);
        mChart.setVisibleXRangeMaximum(xVisibleRange);
        mChart.moveViewToX(figureEnd - 0.5f);

        // set3 holds only the today bar, so it takes the first blue. set2 gets no colors here and
        // keeps the chart library's default.
        int[] GRAY = new int[]{Color.rgb(158, 158, 158)};
        int[] BLUES = new int[]{Color.rgb(30, 136, 229), Color.rgb(66, 165, 245),
                Color.rgb(30, 136, 229), Color.rgb(66, 165, 245),
                Color.rgb(30, 136, 229), Color.rgb(66, 165, 245)};


        BarDataSet set1 = new BarDataSet(yVals1, "set1");
        BarDataSet set2 = new BarDataSet(yVals2, "set2");
        BarDataSet set3 = new BarDataSet(yVals3, "set3");
        set1.setColors(GRAY);
        set3.setColors(BLUES);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(9f);
        data.setValueTextColor(Color.WHITE);
        data.setValueFormatter( (value, entry, dataSetIndex, viewPortHandler) -> ExerciseSettingsFragment.this.barValueLabel(value, entry, dataSetIndex, viewPortHandler));
        data.setBarWidth(0.6f); // set custom bar width

        CombinedData mCombinedData = new CombinedData();
        mCombinedData.setData(data);
        // Animates bar heights over 1.5 seconds with a bounce easing as the new data is set.
        mChart.animateY(1500, Easing.EaseOutBounce);

        mChart.setData(mCombinedData);
    }

    /**
     * Axis values are truncated to int before being formatted in the exercise's unit.
     */
    String leftAxisLabel(float value, AxisBase axis) {
        return mExercise.formatOutput((int) value );
    }

    String rightAxisLabel(float value, AxisBase axis) {
        return mExercise.formatOutput((int) value );
    }

    /**
     * Maps a bar position to its label. Positions outside the list give an empty label, and
     * fractional positions truncate down.
     */
    private static String listAxisLabel(ArrayList list, float value, AxisBase axis) {
        String str = null;
        if (value < list.size() && value >= 0) {
            str = (String) list.get((int) value);
        }
        return (str != null) ? str : "";
    }

    /**
     * Returns an empty label only when the value is 0 while the entry's y is not. Otherwise the
     * value is rounded to the nearest int and formatted in the exercise's unit.
     */
    String barValueLabel(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value == 0 && entry.getY() != 0) {
            return "";
        }
        return mExercise.formatOutput(Math.round(value));
    }

    /**
     * Sets up chart behaviour (drag on, zoom off, no legend or description, at most 20 value
     * labels). It assigns the xAxis field, which addValues uses, so addValues must run after this.
     */
    private void drawGraph() {
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription(null);

        mChart.setMaxVisibleValueCount(20);
        mChart.setPinchZoom(false);

        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setDrawGridBackground(false);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);

        Legend l = mChart.getLegend();

        l.setEnabled(false);

        mChart.setExtraBottomOffset(5f);

        /* X-Axis Updates */
        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setTextColor(Color.WHITE);

        // Labels are rotated to 285 degrees and up to 28 are shown so date labels fit under narrow
        // bars.
        xAxis.setLabelRotationAngle(285f);
        xAxis.setLabelCount(28);
        /* X-Axis Updates*/
        addValues();
    }
}

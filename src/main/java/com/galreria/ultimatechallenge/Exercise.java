/*
 * Keeps one exercise's per-day history and its settings, keyed by mIconId. Settings live in
 * SharedPreferences under a key prefix plus the icon id, and daily rows live in an SQLite
 * "exercises" table, with notes in a second database. The constructor calls
 * loadSettingsAndHistory. That method reads settings, loads rows oldest first, attaches notes and
 * makes sure an entry for today exists. It then runs calculateTotals, which refreshes the cached
 * totals, streaks, rest days and bank balance. checkForNewDay appends one entry per missed day,
 * taking each day's targets from calculateRepsPerSet and calculateTargetWIS for the active
 * ChallengeMode. Mutators write the changed entry back to the database and then recompute totals.
 * Several lookups treat a history index as an elapsed-day number, and the last entry is taken to
 * be today's.
 */
package com.galreria.ultimatechallenge;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galreria.ultimatechallenge.ExerciseSettingsFragment.ChallengeMode;
import com.galreria.ultimatechallenge.database.ExerciseCursorWrapper;
import com.galreria.ultimatechallenge.database.NotesCursorWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import util.Triple;

public class Exercise {
    /**
     * Nearly every key below is a prefix that gets mIconId appended, so each exercise keeps its
     * own value. BANK_IGNORES_REST (as a fallback), FEED_VIEW_APPLIES_ALL, GRAPH_AVERAGES,
     * GRAPH_WEIGHTS and DIALPAD_DEFAULT_VISIBLE are also read without the icon id, as settings
     * shared by all exercises.
     */
    private static final String WEIGHTS_VALUE = "weights_value_RIS_";
    private static final String WIS_POSTFIX = "_RIS__weights_";
    private static final String ACTIVE = "_active";
    public static final String RIS_POSTFIX = "_RIS_";
    private static final String RECORDING_MODE = "recording_mode";
    private static final String RECORDING_UNIT = "recording_unit";
    private static final String USE_WEIGHTS = "use_weights";
    public static final String ALT_PREFIX = "alt_";
    public static final String KEEP_PRIVATE = "keep_private";
    private static final String RECORD_COMPLETED_SETS = "recording_completed_sets";
    private static final String PLUS_MINUS_BUTTON_INDEX = "plus_button_index";
    private static final String CUSTOM_PLUS_MINUS_VALUE = "custom_plus_minus_value";
    private static final String PENDING_PAUSE_CLEAR = "pending_pause_clear";
    public static final String TRAINING_PATTERN = "training_pattern";
    private static final String HIDE_BANK = "hide_bank";
    private static final String BANK_IGNORES_REST = "bank_ignores_rest";
    private static final String AUTO_REST_ENABLED = "auto_rest_enabled";
    private static final String FEED_VIEW_ACTIVE = "feed_view";
    private static final String FEED_VIEW_APPLIES_ALL = "feed_view_applies_all";
    private static final String BANK_RESET = "bank_reset";
    private static final String GRAPH_AVERAGES = "graph_averages";
    private static final String GRAPH_WEIGHTS = "graph_weights";
    /**
     * incrementTotalToggle cycles the feed view index through 0..13, and views 0..4 count as
     * active when no preference has been saved.
     */
    private static final int NUM_POSSIBLE_FEED_VIEWS = 14;
    /**
     * calculateRestDays starts every recount at 5 available rest days and only lets earned days
     * raise the count while it is below 20.
     */
    private static final int NUM_DEFAULT_REST_DAYS = 5;
    private static final int NUM_MAXIMUM_REST_DAYS = 20;
    private static final String CHALLENGE_MODE = "challenge_mode";
    private static final String MONTHLY_TARGET = "monthly_";
    private static final String MONTHLY_INCREMENT = "monthly_increment";
    private static final String CLEAR_HISTORY = "clear_history";
    private static final String CLEAR_FIREBASE = "clear_firebase";
    private static final String START_DATE_TIMEZONE_ID = "start_date_timezone";
    private static final String CHALLENGE_START_DATE = "challenge_start_date";
    private static final String CHALLENGE_DATE_TIMEZONE_ID = "challenge_date_timezone";
    private static final String CURRENT_TARGET_SET = "current_target_set";
    private static final String TIMER_COUNT_IN = "timer_count_in";
    private static final String TIMER_COUNTS_UPWARDS = "timer_counts_upwards";
    private static final String TOTAL_TOGGLE = "total_toggle";
    private static final String FIRST_DAY_OF_WEEK = "first_day_of_week";
    public static final String DAILY_TARGET_AMOUNT = "fixed_amount_RIS_";
    public static final String WEEKLY_CYCLE_PREFIX = "fixed_";
    private static final String WEEKLY_INCREMENT = "weekly_increment";
    private static final String WEEKLY_WEEKLY_INCREMENT = "weekly_weekly_increment";
    private static final String WEEKLY_INCREMENT_PERIOD = "weekly_increment_period";
    private static final String DAILY_INCREMENT = "daily_increment";
    private static final String REST_DAY_FREQUENCY = "rest_days";
    /**
     * Each run of this many consecutive days with progress earns one rest day in
     * calculateRestDays.
     */
    public static final int NUM_CONSECUTIVE_DAYS_TO_EARN_REST = 3;
    private static final String BASE_STARTING_POINT = "base_starting_point";
    private static final String IN_PAUSE = "in_pause";

    /**
     * The _TIME defaults apply when the recording mode is 1 (time), and the others apply in every
     * other mode.
     */
    private static final int DAILY_INC_DEFAULT_VALUE = 1;
    private static final int DAILY_INC_DEFAULT_VALUE_TIME = 10;
    private static final int WEEKLY_INC_DEFAULT_VALUE = 0;
    private static final int GAP_DAYS_DEFAULT_VALUE = 0;
    private static final int BASE_DEFAULT_VALUE = 1;
    private static final int BASE_DEFAULT_VALUE_TIME = 60;
    private static final int PLUS_MINUS_DEFAULT_INDEX = 2;
    private static final int PLUS_MINUS_DEFAULT_TIME = 3;
    /**
     * Matches Calendar.MONDAY; whichDayOfWeek subtracts this value so that the configured first
     * day becomes index 0.
     */
    private static final int FIRST_DAY_OF_WEEK_DEFAULT_VALUE = 2;

    /**
     * Days added by insertDays and backfillHistory are stamped at 12:00 in their time zone.
     */
    private static final int EXERCISE_ACTIVITY_HOUR_DEFAULT = 12;

    /**
     * Doubles as the default weights string and as the zero target returned for days with no work
     * scheduled.
     */
    private static final String WEIGHTS_DEFAULT_VALUE = "0";

    public static final String MONTHLY_GOAL = "monthly_goal_";

    private static final String DIALPAD_DEFAULT_VISIBLE = "dialpad_default_visible";

    private static final String START_DATE = "start_date";

    private final SharedPreferences mSharedPrefs;
    private final SQLiteDatabase mDatabase;
    private final SQLiteDatabase mNotesDB;
    /**
     * Ordered oldest first, and the last element is treated as today's entry; getTodaysExercise
     * needs the list to be non-empty.
     */
    private final ArrayList<ExercisePerformed> mPerformedHistory;
    private final Context mContext;
    private final int mIconId;
    private final User mUser;
    private Calendar mStartDate;
    private Calendar mChallengeStartDate;
    /**
     * Index in mPerformedHistory where the current challenge begins; the challenge loops start
     * here instead of at 0.
     */
    private int mChallengeStartIdx;
    private ChallengeMode mChallengeMode;
    /**
     * Calendar days from mStartDate to today, as counted by daysBetween.
     */
    private int mElapsedDays;
    /**
     * Challenge days from the challenge start to today minus paused days. It is negative while the
     * challenge start lies in the future.
     */
    private int mChallengeElapsedDays;
    /**
     * Set whenever this object writes to either database or reloads history, and cleared only
     * through setNewData.
     */
    private boolean mNewData;
    private int mRecordingMode;
    private int mRecordingUnit;
    private boolean mUseWeights;
    private long mMonthlyTotal;
    private long mLastWeekTotal;
    /**
     * After calculateVariousTotalsAndDailyRecord runs, this holds the monthly target minus this
     * month's total, so it is the amount still remaining rather than the target.
     */
    private long mMonthlyTarget;
    private long mYearlyTotal;
    private long mWeeklyTotal;
    private long mSevenDayTotal;
    private long mThirtyDayTotal;
    private long mAllTimeTotal;
    private int mAllTimeActiveDays;
    private int mDailyRecord;
    private int mRecordIdx;
    private int mDaysStreak;
    private int mLongestStreak;
    private int mRestDaysAvailable;
    private int mChallengeTotal;
    private int mTargetHitDays;
    private int mChallengeActiveDays;
    private String mExerciseNameStr;
    private int mBankBalance;
    /**
     * One average per history entry, kept the same length as mPerformedHistory; createNewExercise
     * appends a slot for each new day.
     */
    private ArrayList<Float> mSevenDayAve;
    private final Calendar mTodaysDate;

    /**
     * Every field must be assigned before loadSettingsAndHistory runs, because that call reads the
     * preferences, both databases, the user and today's date.
     */
    public Exercise(Context context, SQLiteDatabase database, SQLiteDatabase notesDB, SharedPreferences sharedPreferences, Calendar todaysDate, int iconId) {

        mContext = context;
        mSharedPrefs = sharedPreferences;
        mIconId = iconId;
        mDatabase = database;
        mNotesDB = notesDB;
        mTodaysDate = todaysDate;
        mPerformedHistory = new ArrayList<>();
        mUser = User.get(context.getApplicationContext());
        loadSettingsAndHistory();
    }

    /**
     * Default daily target, indexed by mIconId and clamped to the last element.
     */
    public static final int[] defaultFixed  = new int[]{10, 20, 5, 25, 20};
    /**
     * Indexed by target id 0..13; the weekly cycle uses ids 0..6, the two-week cycle also uses
     * 7..13, and alternating mode uses ids 0 and 1.
     */
    public static final int[] defaultFixedWeekly = new int[]{20, 40, 60, 80, 20, 80, 0, 40, 60, 80, 100, 20, 100, 0};
    public static final int[] defaultFixedWeeklyTime = new int[]{60, 120, 60, 180, 60, 240, 0, 60, 90, 120, 90, 60, 120, 0};

    /**
     * Never lets the stored set go below 0.
     */
    public void decrCurrentTargetSet() {
        setCurrentSet(Math.max(getCurrentTargetSet() - 1, 0));
    }

    /**
     * Changes the list in place by adding the increment to every element, so a negative increment
     * lowers each set.
     */
    public static void addInToRIS(ArrayList<Integer> pattern, int daily_increment) {
        pattern.replaceAll(aInt -> aInt + daily_increment);
    }

    /**
     * Returns 0 unless both the total and the count are positive, which also avoids dividing by
     * zero.
     */
    private float calculateAverage(long total, int n) {
        if (total > 0 && n > 0) {
            return (float) total / (float) n;
        } else {
            return 0f;
        }
    }

    /**
     * Balance = everything completed minus the targets owed, from the challenge start or, when
     * bank reset is non-zero, from the start of the current month. Today is left out of the loop
     * and only its surplus over target is added, so an unfinished day does not lower the balance.
     * Example: completed 10 and 5 against targets 10 and 10, then today 12 against 10, gives 15 +
     * 2 − 20 = −3.
     */
    private void calculateBankBalance() {
        int difference = 0;
        int target = 0;
        int i = mChallengeStartIdx;
        int dayOfMonth = getTodaysDate().get(Calendar.DAY_OF_MONTH);
        if (getBankReset() == 0) {
            i = mChallengeStartIdx;
        } else {
            // Example: on day 5 of the month with 40 entries this starts at index 36, but never
            // before the challenge start.
            i = Math.max(i, (mPerformedHistory.size() - (dayOfMonth - 1)));
        }
        boolean restIgnored = isBankIgnoresRest();
        for (;i < mPerformedHistory.size() - 1; i++) {
            ExercisePerformed ex = mPerformedHistory.get(i);
            difference += ex.getCompleted();
            // Paused days owe nothing. Rest days owe their target only when the bank is set to
            // ignore rest.
            if ((restIgnored || !ex.isRest()) && !ex.isPaused()) {
                target += ex.getTarget();
            }
        }
        ExercisePerformed todaysExercise = getTodaysExercise();
        difference += Math.max(0, todaysExercise.getCompleted() - todaysExercise.getTarget());
        mBankBalance = difference - target;
    }

    /**
     * The local variable target holds each day's completed amount. A day counts as active when its
     * amount is above 0, and as a hit when the amount reaches the day's target, so a zero-target
     * day with nothing done still counts as a hit. Today is included.
     */
    private void calculateChallengeTotal() {
        int target = 0;
        mChallengeActiveDays = 0;
        mChallengeTotal = target;
        mTargetHitDays = 0;
        for (int i = mChallengeStartIdx; i < mPerformedHistory.size(); i++) {
            target = mPerformedHistory.get(i).getCompleted();
            if (target > 0) {
                mChallengeTotal += target;
                mChallengeActiveDays++;
            }
            if (target >= mPerformedHistory.get(i).getTarget()) mTargetHitDays++;
        }
    }

    /**
     * Only counts paused entries from the challenge start that fall before today, so pausing today
     * does not shift today's challenge day number.
     */
    private int calculatePausedDays() {
        int pausedDays = 0;
        for (int i = mChallengeStartIdx; i < mPerformedHistory.size(); i++) {
            if (mPerformedHistory.get(i).isPaused() && mPerformedHistory.get(i).getElapsedDays() < mElapsedDays) {
                pausedDays++;
            }
        }
        return pausedDays;
    }

    /**
     * Recounts from scratch: 5 to begin with, plus one for every 3 consecutive active days while
     * below 20, minus one for every rest day. Rest days usually have nothing completed, so they
     * also end a run. Example: 5, 5, 5 then a rest day earns one and spends one, leaving 5. The
     * count can drop below zero.
     */
    private void calculateRestDays() {
        int consecutive = 0;
        mRestDaysAvailable = NUM_DEFAULT_REST_DAYS;
        for (int i = mChallengeStartIdx; i < mPerformedHistory.size(); i++) {
            ExercisePerformed ex = mPerformedHistory.get(i);
            if (ex.getCompleted() > 0) {
                consecutive++;
                if (consecutive == NUM_CONSECUTIVE_DAYS_TO_EARN_REST) {
                    consecutive = 0;
                    if (mRestDaysAvailable < NUM_MAXIMUM_REST_DAYS) {
                        mRestDaysAvailable++;
                    }
                }
            } else {
                consecutive = 0;
            }
            if (ex.isRest()) {
                mRestDaysAvailable--;
            }
        }
    }

    /**
     * With recalcAll, fills each slot with the average of up to the last seven days. The first
     * seven slots divide by the number of days seen so far, and later slots drop the value from
     * seven days back and divide by 7. Example: completions 7, 7, 0 give 7, 7 and 4.67. Otherwise
     * only the last slot is recomputed from the newest seven or fewer entries.
     */
    private void calculateSevenDayAverage(boolean recalcAll) {
        float sum = 0f;
        int numDaysSum = 1;
        if (recalcAll) {
            for (int i = 0; i < mSevenDayAve.size(); i++) {
                sum += mPerformedHistory.get(i).getCompleted();
                if (numDaysSum < 8) {
                    mSevenDayAve.set(i, sum / numDaysSum);
                    numDaysSum++;
                } else {
                    sum -= mPerformedHistory.get(i - 7).getCompleted();
                    mSevenDayAve.set(i, sum / 7.0f);
                }
            }
        } else {
            int i = mPerformedHistory.size() - 1;
            numDaysSum = 0;
            while ((i >= 0) && (numDaysSum < 7)) {
                sum += mPerformedHistory.get(i).getCompleted();
                numDaysSum++;
                i--;
            }
            mSevenDayAve.set(mSevenDayAve.size() - 1, sum / numDaysSum);
        }
    }

    /**
     * A day with progress or a rest day extends the streak, and a missed day resets it. Other days
     * do neither. mDaysStreak is set at the top of each pass to the streak through the day before,
     * so an empty today does not end the shown streak; when the run is still positive after the
     * loop, today is included.
     */
    private void calculateStreaks() {
        int todayStreak = 0;
        mLongestStreak = 0;
        for (int historyIdx = 0; historyIdx < mPerformedHistory.size(); historyIdx++) {
            mDaysStreak = todayStreak;
            ExercisePerformed exercise = mPerformedHistory.get(historyIdx);
            if ((exercise.getCompleted() > 0) || exercise.isRest()) {
                todayStreak++;
                mLongestStreak = Math.max(mLongestStreak, todayStreak);
            } else if (exercise.isMissed()) {
                todayStreak = 0;
            }
        }
        if (todayStreak > 0) {
            mDaysStreak = todayStreak;
        }
    }

    /**
     * Walks from today backwards, with countdowns for the days left in this month, week and year.
     * Each countdown takes one entry per step, so the totals rely on there being one entry per
     * calendar day.
     */
    private void calculateVariousTotalsAndDailyRecord() {
        mMonthlyTotal = 0;
        mLastWeekTotal = 0;
        mYearlyTotal = 0;
        mWeeklyTotal = 0;
        mSevenDayTotal = 0;
        mThirtyDayTotal = 0;
        mAllTimeTotal = 0;
        mAllTimeActiveDays = 0;
        mDailyRecord = 0;
        mRecordIdx = 0;
        int dayOfTheMonth2 = mTodaysDate.get(Calendar.DAY_OF_MONTH);
        // Maps the Calendar weekday to 1 for Monday up to 7 for Sunday, so "this week" starts on
        // Monday whatever getFirstDayOfWeek says; the seven older entries after that feed last
        // week's total.
        int dayOfTheWeek2 = ((mTodaysDate.get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7) + 1;
        int dayOfTheYear2 = mTodaysDate.get(Calendar.DAY_OF_YEAR);

        for (int i = 0; i < mPerformedHistory.size(); i++) {
            int j = mPerformedHistory.size() - 1 - i;
            int sumEx = mPerformedHistory.get(j).getCompleted();
            if (i < 7) {
                mSevenDayTotal += sumEx;
            }
            if (i < 30) {
                mThirtyDayTotal += sumEx;
            }
            if (dayOfTheMonth2 > 0) {
                mMonthlyTotal += sumEx;
                dayOfTheMonth2--;
            }
            if (dayOfTheWeek2 > 0) {
                mWeeklyTotal += sumEx;
                dayOfTheWeek2--;
            } else if (dayOfTheWeek2 > -7) {
                mLastWeekTotal += sumEx;
                dayOfTheWeek2--;
            }
            if (dayOfTheYear2 > 0) {
                mYearlyTotal += sumEx;
                dayOfTheYear2--;
            }
            mAllTimeTotal += sumEx;
            // i > 0 leaves today out of the stored record. Entries are visited newest first and
            // equal values also match, so on a tie mRecordIdx ends on the oldest entry with the
            // maximum.
            if ((i > 0) && ((mDailyRecord = Math.max(sumEx, mDailyRecord)) == sumEx)) {
                mRecordIdx = j;
            }
            if (sumEx > 0) {
                mAllTimeActiveDays++;
            }
        }
        // Turns the monthly target into the amount still remaining this month.
        mMonthlyTarget = getMonthlyTarget() - mMonthlyTotal;
    }

    /**
     * Removes every exercise and notes row for this icon and moves both start dates to the given
     * day. The in-memory history is left empty, so the caller has to add today's entry again, as
     * loadSettingsAndHistory does.
     */
    private void clearHistoryAndRestartFromThisDay(Calendar today) {
        mDatabase.delete("exercises", "exercise_id=?", new String[]{String.valueOf(mIconId)});
        mNotesDB.delete("notesDBase", "icon_id=?", new String[]{String.valueOf(mIconId)});
        setStartDate(today.getTimeInMillis(), today.getTimeZone().getID());
        setChallengeStartDate(today.getTimeInMillis(), today.getTimeZone().getID());
        mPerformedHistory.clear();
        mElapsedDays = 0;
    }

    /**
     * The entry must be appended before setCurrentSet, because setCurrentSet clamps against
     * getTodaysExercise and would otherwise use the old last entry.
     */
    private void createNewExercise(long msec, String timeZoneID, String targetWIS, String targetRIS, int day) {
        // Entry type 5 marks a paused day, 0 a normal one
        ExercisePerformed newThing = new ExercisePerformed(mIconId, msec, timeZoneID, targetRIS, targetWIS, isPaused() ? 5 : 0, day);
        mPerformedHistory.add(newThing);
        mSevenDayAve.add(0f);
        setCurrentSet(0);
        insertIntoDatabase(newThing);
    }

    /**
     * Joins the values as comma-separated text, e.g. [10, 10, 8] becomes "10,10,8". An empty list
     * makes deleteCharAt throw, so callers must pass at least one value.
     */
    public static String createRIS(ArrayList<Integer> pattern) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i : pattern) {
            sBuilder.append(i);
            sBuilder.append(",");
        }
        sBuilder.deleteCharAt(sBuilder.length() - 1);
        return sBuilder.toString();
    }

    /**
     * A paused day keeps type 5 only while nothing has been logged for it.
     */
    private int currentEntryType() {
        return (isPaused() && (getTodaysExercise().getCompleted() == 0)) ? 5 : 0;
    }

    /**
     * Counts calendar days using each calendar's day-of-year fields, so the time of day is ignored
     * and the result is never negative. Across years, the later date is placed in fromCal and the
     * lengths of the earlier years are added while walking back. Example: a later date on day 2 of
     * its year and an earlier one on day 365 of a 366-day year give 366 − 365 + 2 = 3.
     */
    public static int daysBetween(Calendar date1, Calendar date2) {
        if (date1.get(1) != date2.get(1)) {
            Calendar fromCal = (Calendar) date1.clone();
            Calendar toCal = (Calendar) date2.clone();
            if (toCal.get(Calendar.YEAR) > fromCal.get(Calendar.YEAR)) {
                Calendar c = fromCal;
                fromCal = toCal;
                toCal = c;
            }
            int previousYears = 0;
            int maxDayToCount = fromCal.get(Calendar.DAY_OF_YEAR);
            int aYear = fromCal.get(Calendar.YEAR);
            while (aYear > toCal.get(Calendar.YEAR)) {
                fromCal.add(Calendar.YEAR, -1);
                aYear = fromCal.get(Calendar.YEAR);
                previousYears += fromCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return (previousYears - toCal.get(Calendar.DAY_OF_YEAR)) + maxDayToCount;
        }

        return Math.abs(date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR));
    }
    /**
     * Shows tenths under a minute, minutes and seconds under an hour, and hours with two digits
     * from ten hours on. Examples: 59,950 ms gives "59.9", 3,725,000 ms gives "1:02:05", and a
     * negative value gets a leading minus.
     */
    public static String formatTimeMillis(long milliseconds) {
        String sign = milliseconds < 0 ? "-" : "";
        milliseconds = Math.abs(milliseconds);
        int seconds = (int) (milliseconds / 1000);
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        int minutes = (int) (TimeUnit.SECONDS.toMinutes(seconds) %
                TimeUnit.HOURS.toMinutes(1));
        int secs = seconds % 60;
        int milli = (int) ((milliseconds % 1000) / 100);
        if (seconds >= 36000) {
            return String.format(Locale.getDefault(), "%s%02d:%02d:%02d", sign, hours, minutes, secs);
        } else if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%s%01d:%02d:%02d", sign, hours, minutes, secs);
        } else if (seconds >= 60) {
            return String.format(Locale.getDefault(), "%s%d:%02d", sign, minutes, secs);
        } else {
            return String.format(Locale.getDefault(), "%s%d.%01d", sign, secs, milli);
        }
    }

    /**
     * Adds daysIncrease entries after the current last entry, each one day later at 12:00 in that
     * entry's time zone and capped at today's time. i starts at the challenge day number of the
     * first new entry and stops advancing while paused, so paused days repeat the same target day.
     * Example: with 10 challenge days and 3 new days, i runs 8, 9, 10.
     */
    private void insertDays(int daysIncrease) {
        final ExercisePerformed lastExercise = getTodaysExercise();
        final String timeZoneId = lastExercise.getTimeZoneID();
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cal.setTimeInMillis(lastExercise.getDateMsec());
        cal.set(Calendar.HOUR_OF_DAY, EXERCISE_ACTIVITY_HOUR_DEFAULT);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        int j = whichDayOfWeek(cal);
        int elapsedDays = lastExercise.getElapsedDays();
        int i = mChallengeElapsedDays - (daysIncrease - 1);
        // The streak is checked once, before any new entry exists.
        boolean ex = mDaysStreak > 0;
        while (daysIncrease > 0) {
            // lastExercise stays the entry that was last before the gap, not the entries created
            // in this loop.
            if (lastExercise.getCompleted() == 0 && ex) {
                if (mRestDaysAvailable > 0) {
                    if (isAutoRest() && mUser.isPremium()) {
                        mRestDaysAvailable--;
                        // Entry type 2 marks a rest day
                        lastExercise.setEntryType(2);
                        updateDatabase(lastExercise);
                    }
                }
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long time = cal.getTimeInMillis();
            // The last inserted day would otherwise land at noon, possibly later than the current
            // time.
            time = Math.min(time, mTodaysDate.getTimeInMillis());
            elapsedDays++;
            // Keeps the weekday index in step with the day just added.
            j = (j + 1) % 7;
            String targetReps = calculateRepsPerSet(i, j);
            String targetWIS = calculateTargetWIS(i, j);
            createNewExercise(time, timeZoneId, targetWIS, targetReps, elapsedDays);
            daysIncrease--;
            if (!isPaused() && daysIncrease != 0) i++;
        }
        // Ends equal to the count calculateChallengeElapsedDays gave for today unless paused days
        // held i back.
        mChallengeElapsedDays = i;
        mNewData = true;
    }

    /**
     * A new row gets lastUpdated 0, unlike updateDatabase, which stamps the current time. The
     * returned row id is kept so later updates and deletes can find the row.
     */
    private void insertIntoDatabase(ExercisePerformed ep) {
        ep.setLastUpdated(0L);
        ContentValues values = ExerciseCursorWrapper.getContentValues(ep);
        long rowId = mDatabase.insert("exercises", null, values);
        ep.setRowId(rowId);
        mNewData = true;
    }

    /**
     * Adds one weekly-cycle increment for each full block of weeksPerIncrement weeks. Example: day
     * 20 with period 1 is 2 blocks, so it adds twice the increment. A period of 0 throws
     * ArithmeticException.
     */
    Integer addWeeklyIncrementTo(int day, int weeksPerIncrement, Integer tempRIS) {
        int weeks_passed = (day / (weeksPerIncrement * 7));
        tempRIS += (weeks_passed * getWeeklyCycleIncrement());
        return tempRIS;
    }

    /**
     * Gives the same result as addWeeklyIncrementTo; calculateRepsPerSet uses this one for the
     * two-week cycle.
     */
    Integer addWeeklyIncrementToAlt(int day, int weeksPerIncrement, Integer tempRIS) {
        int weeks_passed = (day / (weeksPerIncrement * 7));
        tempRIS += (weeks_passed * getWeeklyCycleIncrement());
        return tempRIS;
    }

    /**
     * Rows come sorted by elapsed day. An entry is kept only when its elapsed day is higher than
     * the last one seen, and any repeated or lower value is deleted from the database. Rows past
     * today are skipped but stay stored. Returns the total completed over the kept rows, which
     * loadSettingsAndHistory uses to detect an untouched history.
     */
    private int loadDataHistory() {
        int totalCompleted = 0;
        mNewData = true;
        int lastElapsedDays = -1;
        try (ExerciseCursorWrapper cursor = queryExercises(
                "exercise_id=?",
                new String[]{String.valueOf(mIconId)})) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ExercisePerformed test = cursor.getExercise(mIconId);
                // A stored row older than the saved start date moves the start date back, and the
                // elapsed days are recomputed so that row is not filtered out below.
                if (test.getDateMsec() < mStartDate.getTimeInMillis()) {
                    Timber.d("SHSH Moving startDate back to match database startDate %d new Date %d",
                            mStartDate.getTimeInMillis(), test.getDateMsec());
                    setStartDate(test.getDateMsec(), test.getTimeZoneID());
                    calculateElapsedDays();
                }
            }
            while (!cursor.isAfterLast()) {
                ExercisePerformed exercise = cursor.getExercise(mIconId);
                int elapDays = exercise.getElapsedDays();
                if (elapDays > lastElapsedDays) {
                    if (elapDays <= mElapsedDays) {
                        mPerformedHistory.add(exercise);
                        totalCompleted += exercise.getCompleted();
                    }
                    lastElapsedDays = elapDays;

                } else {
                    Timber.w("SHSH Deleting duplicate %s from database E %d", getExerciseNameStr(), elapDays);
                    deleteFromDatabase(exercise);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Timber.e(e, "Failure to read from Exercise database");
            throw e;
        }
        return totalCompleted;
    }

    /**
     * Notes are matched to entries after the history has loaded, so this must run after
     * loadDataHistory.
     */
    private void loadNotes() {
        try (NotesCursorWrapper cursor = queryNotes(
                new String[]{String.valueOf(mIconId)})) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Triple notes = cursor.getNotes();
                // The first value of each notes triple is used as an index into the history, which
                // holds one entry per elapsed day. A note past the loaded history has no entry.
                ExercisePerformed ex = getExercisePerformed((Integer) notes.first);
                if (ex != null) {
                    ex.setNotes((String) notes.second);
                    ex.setNotesRowId((Long) notes.third);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Timber.e(e, "Failure to read from Notes database");
            throw e;
        }
    }

    /**
     * Counts month boundaries and ignores the day of the month. Example: Calendar.MONTH 10 of one
     * year to 1 of the next gives 12 + (1 − 10) = 3. The result is negative when to comes before
     * from.
     */
    public static int monthsBetween(Calendar from, Calendar to) {
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 +
                (to.get(Calendar.MONTH) - from.get(Calendar.MONTH));
    }

    /**
     * Sorting ascending by elapsed day is what lets loadDataHistory recognise duplicates by
     * comparing each row with the previous one.
     */
    private ExerciseCursorWrapper queryExercises(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                "exercises",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                "elapsed_days ASC"
        );
        return new ExerciseCursorWrapper(cursor);
    }

    private NotesCursorWrapper queryNotes(String[] whereArgs) {
        Cursor cursor = mNotesDB.query(
                "notesDBase",
                null,
                "icon_id=?",
                whereArgs,
                null,
                null,
                "elapsed_days ASC"
        );
        return new NotesCursorWrapper(cursor);
    }

    /**
     * Parses comma-separated integers back into a list. A non-numeric or empty string makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static ArrayList<Integer> splitRIS(String setting) {
        ArrayList<Integer> returnVal = new ArrayList<>();
        for (String str : setting.split(",")) {
            returnVal.add(Integer.parseInt(str));
        }
        return returnVal;
    }

    /**
     * Stamps the modification time and then writes; updateDatabaseOnly writes without changing the
     * stamp.
     */
    void updateDatabase(ExercisePerformed ep) {
        ep.setLastUpdated(System.currentTimeMillis());
        updateDatabaseOnly(ep);
    }

    /**
     * Wipes this exercise and writes one backdated row per day from sDate through today inside a
     * single transaction, then reloads and stores matching settings. The pattern must not be
     * empty, and it is changed in place: after the loop it holds the values one step past the last
     * inserted row, and those become today's target.
     */
    public void backfillHistory(long sDate, ArrayList<Integer> pattern, ArrayList<Integer> totalFixed, int fixedIncrement) {
        int remainderToAdd = 0;
        int numSteps;
        int tempRIS;
        String RIS;
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(sDate);
        cal.set(Calendar.HOUR_OF_DAY, EXERCISE_ACTIVITY_HOUR_DEFAULT);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        clearHistoryAndRestartFromThisDay(cal);
        // Inclusive count: a start date two days ago gives 3 rows.
        numSteps = daysBetween(mChallengeStartDate, mTodaysDate) + 1;
        SQLiteStatement stmt = mDatabase.compileStatement("insert into exercises " +
                "(exercise_id, date, total, weight, target, num_sets, elapsed_days, " +
                "challenge_type, backdated, timezone, completed_ris, target_ris, completed_wis, target_wis) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        String timeZone = TimeZone.getDefault().getID();
        int sets = Math.max(pattern.size(), 1);
        // Taken before any adjustment, so the base starting point matches the first row.
        int weightsInt = pattern.get(0);

        // With no daily increment, the sets are raised by 1 until the extra needed to reach
        // sumRIS(totalFixed) is used up. Example: pattern [10], total 53 and 5 days give a
        // remainder of 3, so rows 11, 11, 11, 10, 10 sum to 53. With more than one set each row
        // gains one per set.
        if (fixedIncrement == 0) {
            remainderToAdd = sumRIS(totalFixed) - (sumRIS(pattern) * numSteps);
            if (remainderToAdd > 0) {
                addInToRIS(pattern, 1);
            }
        }
        ArrayList<Integer> tempWIS = new ArrayList<>();
        tempWIS.add(0);
        String WIS = createRIS(tempWIS);
        mDatabase.beginTransaction();
        try {
            for (long j = 0; j < numSteps; j++) {
                RIS = createRIS(pattern);
                tempRIS = sumRIS(RIS);
                stmt.bindLong(1, mIconId);
                stmt.bindLong(2, (cal.getTimeInMillis()));
                stmt.bindLong(3, tempRIS);
                stmt.bindLong(4, 0);
                stmt.bindLong(5, sumRIS(RIS));
                stmt.bindLong(6, sets);
                stmt.bindLong(7, j);
                stmt.bindLong(8, System.currentTimeMillis());
                stmt.bindLong(9, 1); //backdated
                stmt.bindString(10, timeZone);
                stmt.bindString(11, RIS);
                stmt.bindString(12, RIS);
                stmt.bindString(13, WIS);
                stmt.bindString(14, WIS);
                // The RIS text for this row is already bound, so changing the pattern here only
                // affects later rows.
                addInToRIS(pattern, fixedIncrement);
                remainderToAdd--;
                // remainderToAdd keeps falling past zero, so the pattern is lowered only once;
                // when it starts at zero or below it never reaches zero again.
                if (remainderToAdd == 0) {
                    addInToRIS(pattern, -1);
                }
                stmt.executeInsert();
                stmt.clearBindings();
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            stmt.close();
        }

        // The rows were written directly with SQL, so the in-memory history is rebuilt from the
        // database.
        loadSettingsAndHistory();
        // The mode must be set before setTodaysTargetRIS and setTodaysTargetWIS, because those
        // save the target under the key of the current mode.
        if (fixedIncrement > 0) {
             setChallengeMode(ChallengeMode.CHALLENGE_MODE_ULTIMATE);
        } else {
            setChallengeMode(ChallengeMode.CHALLENGE_MODE_DAILY_TARGET);
        }
        setDailyIncrement(fixedIncrement);
        setWeeklyIncrement(0);
        setBaseStartingPoint(weightsInt);

        setTodaysTargetRIS(pattern);
        setTodaysTargetWIS(tempWIS);
        setGapDays(0);

    }

    /**
     * daysBetween has no sign, so the sign is put back afterwards: the count is floored at 0 after
     * subtracting paused days and made negative when the challenge start lies after today.
     */
    public void calculateChallengeElapsedDays() {
        mChallengeElapsedDays = Math.max(
                (daysBetween(mChallengeStartDate, mTodaysDate) - calculatePausedDays()),
                0);
        if (mChallengeStartDate.getTimeInMillis() > mTodaysDate.getTimeInMillis()) {
            mChallengeElapsedDays = -mChallengeElapsedDays;
        }
    }

    /**
     * Offset in days from the first history day to the challenge start. When the challenge start
     * is still in the future, it is pulled back to the last entry so that loops starting here
     * cover only today.
     */
    public void calculateChallengeStartIdx() {
        mChallengeStartIdx = daysBetween(mStartDate, mChallengeStartDate);
        if ((mChallengeStartDate.getTimeInMillis() > mTodaysDate.getTimeInMillis())
            &&  (mChallengeStartIdx > 0)) {
            mChallengeStartIdx = mPerformedHistory.size() - 1;
        }
    }

    public void calculateElapsedDays() {
        mElapsedDays = daysBetween(mStartDate, mTodaysDate);
    }

    /**
     * Builds the RIS text target for challenge day totalDays, where dayOfTheWeek is 0..6 counted
     * from the configured first day. A negative day means the challenge has not started and gets
     * "0".
     */
    public String calculateRepsPerSet(int totalDays, int dayOfTheWeek) {
        if (totalDays < 0) {
            return WEIGHTS_DEFAULT_VALUE;
        }
        switch (mChallengeMode) {
            case CHALLENGE_MODE_WEEKLY_CYCLE:
                String string = getWeeklyCycleReps(dayOfTheWeek);
                if (getWeeklyCycleIncrement() == 0 || string.equals("0")) {
                    return string;
                } else {
                    int incrementPeriod = getWeeklyIncrementPeriod();
                    ArrayList<Integer> pattern = splitRIS(string);
                    pattern.replaceAll(aInt -> addWeeklyIncrementTo(totalDays, incrementPeriod, aInt));
                    return createRIS(pattern);
                }
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                // Finds how many days lie between the start of the week containing challenge day 0
                // and today, and takes the second week (ids 7..13) when that falls in days 7..13
                // of a 14-day cycle. Example: challenge day 5 on weekday 1 gives (1 − 5 + 7) % 7 +
                // 5 = 8, so the second week and id 8 apply.
                int relativeDay = (((dayOfTheWeek - totalDays % 7) + 7) % 7) + totalDays;
                if (relativeDay % 14 > 6) {
                    dayOfTheWeek += 7;
                }
                string = getWeeklyCycleReps(dayOfTheWeek);
                if ((getWeeklyCycleIncrement() == 0) || string.equals("0")){
                    return string;
                } else {
                    int incrementPeriod = getWeeklyIncrementPeriod();
                    ArrayList<Integer> pattern = splitRIS(string);
                    pattern.replaceAll(aInt -> addWeeklyIncrementToAlt(totalDays, incrementPeriod, aInt));
                    return createRIS(pattern);
                }
            case CHALLENGE_MODE_ALTERNATING:
                // Even challenge days use alternate id 0 and odd days use id 1.
                string = getAltReps(totalDays % 2);
                return string;
            case CHALLENGE_MODE_MONTHLY_TARGET:
                // Moves today's date forward by the distance between the requested day and today's
                // challenge day, so the month and the month increment match that day.
                int daysAheadCurrentDay = totalDays - mChallengeElapsedDays;
                Calendar futureCalendar = (Calendar) mTodaysDate.clone();
                futureCalendar.add(Calendar.DAY_OF_YEAR, daysAheadCurrentDay);
                int monthlyTarget = getMonthlyTarget();
                int increment = getMonthlyIncrement();
                monthlyTarget += (monthsBetween(mStartDate, futureCalendar) * increment);
                int dayOfTheMonth = futureCalendar.get(Calendar.DAY_OF_MONTH);
                int daysInMonth = futureCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int dailyTarget = (monthlyTarget / daysInMonth);
                // Spreads the remainder over the first days of the month. Example: 100 over 30
                // days is 3 per day with 10 left, so days 1 to 10 get 4 and 10 × 4 + 20 × 3 = 100.
                if (dayOfTheMonth <= (monthlyTarget - (dailyTarget * daysInMonth))) dailyTarget++;
                ArrayList<Integer> result = new ArrayList<>();
                result.add(0, dailyTarget);
                return createRIS(result);
            case CHALLENGE_MODE_GOAL:
                // Goal mode repeats a 30-day list of per-day goals.
                return getMonthlyGoalReps(totalDays % 30);
            case CHALLENGE_MODE_ULTIMATE:
                // Linear growth: base + day × daily increment + full weeks × weekly increment.
                // Example: base 10, daily 2, weekly 5 on day 15 gives 10 + 30 + 10 = 50.
                int tempRIS = getBaseStartingPoint();
                int dayIncrement = getDailyIncrement();
                tempRIS += totalDays * dayIncrement;
                int weeks_passed = (totalDays / 7);
                tempRIS += (weeks_passed * getWeeklyIncrement());
                return String.valueOf(tempRIS);
            default:
                // A gap of g ≥ 0 schedules work on every (g+1)th day from day 0 (g = 2 gives days
                // 0, 3, 6). A negative gap instead rests every (−g+1)th day counted from day 1 (g
                // = −2 rests days 2, 5, 8).
                int gapDays = getGapDays();
                if (gapDays < 0) {
                    return ((totalDays + 1) % ((-gapDays) + 1) != 0) ? getDailyTargetReps(): WEIGHTS_DEFAULT_VALUE;
                }
                return (totalDays % (gapDays + 1) == 0) ? getDailyTargetReps(): WEIGHTS_DEFAULT_VALUE;
        }
    }

    /**
     * Returns the target weights text for a challenge day. Day 0 as well as negative days gets "0"
     * here. Both weekly modes read weights by the plain weekday id, so the two-week cycle shares
     * weights across both weeks.
     */
    public String calculateTargetWIS(int totalDays, int dayOfTheWeek) {
        if (totalDays <= 0) {
            return WEIGHTS_DEFAULT_VALUE;
        }
        switch (mChallengeMode) {
            case CHALLENGE_MODE_WEEKLY_CYCLE:
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                 return getWeeklyCycleWeights(dayOfTheWeek);
            case CHALLENGE_MODE_ALTERNATING:
                return getAltWeights(totalDays % 2);
            default:
                return getDailyTargetWeights();
        }
    }

    /**
     * calculateAll false only recomputes the newest seven-day average slot; every other figure is
     * rebuilt from the full history on each call.
     */
    public void calculateTotals(boolean calculateAll) {
        calculateSevenDayAverage(calculateAll);
        calculateVariousTotalsAndDailyRecord();
        calculateStreaks();
        calculateChallengeTotal();
        calculateRestDays();
        calculateBankBalance();
    }

    /**
     * Entries are added for the days between the last stored entry and today. The challenge start
     * index and challenge day count must be refreshed first, because insertDays numbers the new
     * days from mChallengeElapsedDays.
     */
    public void checkForNewDay() {
        calculateElapsedDays();
        int newDays = mElapsedDays - getTodaysExercise().getElapsedDays();
        if (newDays > 0) {
            calculateChallengeStartIdx();
            calculateChallengeElapsedDays();
            insertDays(newDays);
            calculateTotals(true);
        }
        // A pause flagged to end is lifted at the next check. Clearing the pause before
        // updateTodaysExerciseAndDatabase makes currentEntryType return 0, so a paused entry for
        // today is reset to type 0.
        if (getPendingPauseClear()) {
            setPendingPauseClear(false);
            setPause(false);
            updateTodaysExerciseAndDatabase();
        }
    }

    public void deleteFromDatabase(ExercisePerformed ex) {
        mDatabase.delete(
                "exercises",
                " _id =? ",
                new String[]{String.valueOf(ex.getRowId())}
        );
    }

    /**
     * In time mode the preset buttons 0..3 show their resource label, while custom button 4 and
     * every other mode format the numeric value.
     */
    public String formatPlusMinus(int value) {
        if ((mRecordingMode == 1) && (getPlusMinusButtonIndex() != 4)) {
            return mContext.getResources().getStringArray(R.array.plusMinusTimeText)[getPlusMinusButtonIndex()];
        } else {
            return formatOutput(value, mRecordingMode, mRecordingUnit, false);
        }
    }

    /**
     * Time mode drops any fraction and formats seconds. Distance divides by the unit's multiplier,
     * e.g. 2,500,000 with unit 0 gives "2.50". Other modes show one decimal.
     */
    public String formatOutput(float value, int recordingMode, int recordingUnit) {
        switch (recordingMode) {
            case 1:
                return formatTime((int) value, false, false);
            case 2:
                return String.format(Locale.getDefault(), "%.2f", value / getDistanceMultiplier(recordingUnit));
            default:
                return String.format(Locale.getDefault(), "%.1f", value);
        }
    }

    public String formatOutput(float value) {
        return formatOutput(value, mRecordingMode, mRecordingUnit);
    }

    /**
     * shortText makes time use the compact hour form and adds the unit name after distances; reps
     * and other modes print the plain number.
     */
    public String formatOutput(long value, int recordingMode, int recordingUnit, boolean shortText) {
        switch (recordingMode) {
            case 1:
                return formatTime((int) value, shortText, false);
            case 2:
                StringBuilder sBuilder = new StringBuilder(String.format(Locale.getDefault(), "%.2f",
                        (float) value / getDistanceMultiplier(recordingUnit)));
                if (shortText) {
                    sBuilder.append(getDistanceStr(recordingUnit));
                }
                return sBuilder.toString();
            default:
                return String.valueOf(value);
        }
    }

    public String formatOutput(long value) {
        return formatOutput(value, mRecordingMode, mRecordingUnit, false);
    }

    public String formatOutput(int value) {
        return formatOutput(value, mRecordingMode, mRecordingUnit, false);
    }

    /**
     * Treats value as seconds. Under 60 it is a bare number, because every caller here passes
     * rawSeconds false. Up to 3599 it is "m:ss", e.g. 125 gives "2:05". Up to 35999 minutes holds
     * hours and secs holds minutes, giving "1h02" or "1:02:05" for 3725. From 36000 it is the
     * two-digit hour form, e.g. 36000 gives "10h00".
     */
    private String formatTime(int value, boolean shorttext, boolean rawSeconds) {
        String formattedOutput = "";
        String sign = value < 0 ? "-" : "";
        value = Math.abs(value);
        int hours = (int) TimeUnit.SECONDS.toHours(value);
        int minutes = (int) (TimeUnit.SECONDS.toMinutes(value));
        int secs = (value % 60);
        if (value < 60) {
            return String.format(Locale.getDefault(), "%s%d%s", sign, value, (rawSeconds && (value > 0)) ? " " + mContext.getString(R.string.secs) : formattedOutput);
        } else if (value < 3600) {
            return String.format(Locale.getDefault(), "%s%d:%02d", sign, minutes, secs);
        } else if (value < 36000) {
            secs = (int) value / 60 % 60;
            minutes = (int) value / 3600;
            if (shorttext) {
                return String.format(Locale.getDefault(), "%s%01dh%02d", sign, minutes, secs);
            } else {
                return String.format(Locale.getDefault(), "%s%01d:%02d:%02d", sign, minutes, secs, value % 60);
            }
        } else {
            minutes = (int) value / 3600;
            secs = (int) value / 60 % 60;
            return String.format(Locale.getDefault(), "%s%02dh%02d", sign, minutes, secs);
        }
    }

    public String formatShortOutput(int value) {
        return formatOutput(value, mRecordingMode, mRecordingUnit, true);
    }

    /**
     * Divides the stored weight by the user's weight divider and shows one decimal.
     */
    public String formatWeights(float weights) {
        return (String.format(Locale.getDefault(), "%.1f", (weights / mUser.getWeightDivider())));
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this object's
     * history.
     */
    public ArrayList<ExercisePerformed> getAllHistory() {
        return mPerformedHistory;
    }

    public int getAllTimeActiveDays() {
        return mAllTimeActiveDays;
    }

    public long getAllTimeTotal() {
        return mAllTimeTotal;
    }

    /**
     * Falls back to the built-in default for that id when nothing has been saved.
     */
    public String getAltReps(int id) {
        return (mSharedPrefs.getString(ALT_PREFIX
                        + id
                        + RIS_POSTFIX
                        + mIconId,
                String.valueOf(getDefaultReps(id))));
    }

    /**
     * formatOutput divides stored integer distances by this; units outside 0..2 use 1.
     */
    public static int getDistanceMultiplier(int recordingUnit) {
        switch (recordingUnit) {
            case 0:
                return 1_000_000;
            case 1:
                return 1_609_340;
            case 2:
                return 1_000;
            default:
                return 1;
        }
    }

    /**
     * Unit 2 maps to the meters string, 0 to kilometers, and every other value to miles.
     */
    public static String getDistanceStr(Context context, int recordingUnit) {
        return context.getString(recordingUnit == 2 ? R.string.meters :
                recordingUnit == 0 ? R.string.kilometers :
                        R.string.miles);
    }
    public int getDistanceMultiplier() {
        return getDistanceMultiplier(mRecordingUnit);
    }
    public String getDistanceStr(int recordingUnit) {
        return getDistanceStr(mContext, recordingUnit);
    }
    public String getDistanceStr() {
        return getDistanceStr(mRecordingUnit);
    }

    public String getAltWeights(int id) {
        return (mSharedPrefs.getString(ALT_PREFIX
                        + id
                        + WIS_POSTFIX
                        + mIconId,
                WEIGHTS_DEFAULT_VALUE));
    }

    public int getBankBalance() {
        return mBankBalance;
    }

    /**
     * calculateBankBalance only checks whether this is zero (count from the challenge start) or
     * non-zero (count from this month).
     */
    public int getBankReset() {
        return mSharedPrefs.getInt(BANK_RESET + mIconId, 0);
    }

    /**
     * Goal mode keeps its own base under a separate key that defaults to 0.
     */
    public int getBaseStartingPoint() {
        if (isChallengeModeGoal()) {
            return mSharedPrefs.getInt(BASE_STARTING_POINT + "_GOAL_" + mIconId, (0));
        }
        int defaultValue = isRecordingModeTime() ? BASE_DEFAULT_VALUE_TIME : BASE_DEFAULT_VALUE;
        return mSharedPrefs.getInt(BASE_STARTING_POINT + mIconId, (defaultValue));
    }

    public static int sumRIS(ArrayList<Integer> pattern) {
        int total = 0;
        for (int i : pattern) {
            total += i;
        }
        return total;
    }

    public static int sumRIS(String inRIS) {
        int total = 0;
        ArrayList<Integer> temp = splitRIS(inRIS);
        for (int i : temp) {
            total = total + i;
        }
        return total;
    }

    /**
     * Reads the user's value for the current year and week of a given challenge.
     */
    public int getChallenge(int challengeId) {
        return mUser.getChallenge(getYearNumber(), getWeekNumber(), challengeId);
    }

    public int getChallengeActiveDays() {
        return mChallengeActiveDays;
    }

    /**
     * The denominator is the number of challenge days, plus today if today has progress, and at
     * least 1. Example: 9 days, today done and 8 active days give 8 × 100 / 10 = 80%.
     */
    public float getChallengeActiveDaysPercentage() {
        int total_days = mChallengeElapsedDays;
        if (getTodaysCompleted() > 0) {
            total_days++;
        }
        total_days = Math.max(total_days, 1);
        return ((float) (mChallengeActiveDays * 100.0f) / (float) total_days);
    }

    /**
     * Divides by challenge days + 1 so that today always counts, floored at 1 to avoid dividing by
     * zero.
     */
    public float getChallengeAve() {
        return (float) mChallengeTotal / (float) Math.max(mChallengeElapsedDays + 1, 1);
    }

    public int getChallengeElapsedDays() {
        return mChallengeElapsedDays;
    }

    public ChallengeMode getChallengeMode() {
        return mChallengeMode;
    }

    public int getChallengeRecord(int challengeId) {
        return mUser.getChallengeRecord(challengeId);
    }

    public Calendar getChallengeStartDate() {
        return mChallengeStartDate;
    }

    public int getChallengeStartIdx() {
        return mChallengeStartIdx;
    }

    public float getChallengeTargetHitPercentage() {
        int total_days = mChallengeElapsedDays;
        if (getTodaysCompleted() > 0) {
            total_days++;
        }
        total_days = Math.max(total_days, 1);
        return ((float) (getTargetHitDays() * 100.0f) / (float) total_days);
    }

    public int getChallengeTotal() {
        return mChallengeTotal;
    }

    public boolean getClearFirebase() {
        return mSharedPrefs.getBoolean(CLEAR_FIREBASE + mIconId, false);
    }

    public boolean getClearHistory() {
        return mSharedPrefs.getBoolean(CLEAR_HISTORY + mIconId, false);
    }

    public int getCurrentRIS() {
        return getTodaysExercise().getLatestRIS();

    }

    /**
     * In monthly-target mode this is the monthly amount still remaining, not a per-set value.
     */
    public int getCurrentTargetRIS() {
        return isChallengeModeMonthlyTarget() ? ((int) mMonthlyTarget) :
                getTodaysExercise().getTargetRIS(getCurrentTargetSet());
    }

    /**
     * The stored set is capped at the number of target sets, so it can sit one past the last index
     * once every set is done; getCurrentTargetWIS caps to the last index itself.
     */
    public int getCurrentTargetSet() {
        return Math.min(mSharedPrefs.getInt(
                CURRENT_TARGET_SET + mIconId,
                0),
                getTodaysExercise().getTargetSets());
    }

    public int getCurrentTargetWIS() {
        return (getTodaysExercise().getTargetWIS(
                (Math.min(
                        getCurrentTargetSet(),
                        getTodaysExercise().getTargetWIS().size() - 1))));
    }

    /**
     * The key contains the literal RECORDING_MODE text rather than the current mode, so each
     * exercise has one custom value shared across modes.
     */
    public int getCustomPlusButtonValue() {
        return mSharedPrefs.getInt(CUSTOM_PLUS_MINUS_VALUE + RECORDING_MODE + mIconId, getDefaultPlusMinusCustomValue());

    }

    public int getDailyIncrement() {
        int defaultValue = (isRecordingModeTime() ? DAILY_INC_DEFAULT_VALUE_TIME : DAILY_INC_DEFAULT_VALUE);
        return mSharedPrefs.getInt(DAILY_INCREMENT + mIconId, defaultValue);
    }

    /**
     * Includes today, unlike getPreviousDailyRecord, which covers earlier days only.
     */
    public int getDailyRecord() {
        return Math.max(mDailyRecord, getTodaysExercise().getCompleted());
    }

    public String getDailyTargetReps() {
        return mSharedPrefs.getString(DAILY_TARGET_AMOUNT + mIconId, String.valueOf(getDefaultReps(0)));
    }

    public String getDailyTargetWeights()  {
        return mSharedPrefs.getString(WEIGHTS_VALUE + mIconId, WEIGHTS_DEFAULT_VALUE);
    }
    /**
     * Default for the custom plus/minus button, chosen by recording mode and, for distance, by
     * unit.
     */
    public int getDefaultPlusMinusCustomValue() {
        int defaultCustomValue;
        switch (mRecordingMode) {
            case 1:
                defaultCustomValue = 300;
                break;
            case 2:
                switch (mRecordingUnit) {
                    case 0:
                        defaultCustomValue = 2000000;
                        break;
                    case 1:
                        defaultCustomValue = 3218680;
                        break;
                    case 2:
                        defaultCustomValue = 5000;
                        break;
                    default:
                        defaultCustomValue = 0;
                        break;
                }
                break;
            case 3:
                defaultCustomValue = 2000;
                break;
            default:
                defaultCustomValue = 50;
                break;
        }
        return defaultCustomValue;
    }

    /**
     * Default target for an id, chosen by recording mode and then challenge mode. Weekly and
     * alternating modes index the 14-entry arrays, so ids above 13 throw. Goal mode picks one of
     * three 30-entry resource arrays by training pattern (0, 1 or anything else) and triples the
     * value in time mode. Other modes use the icon-indexed defaultFixed.
     */
    public int getDefaultReps(int id) {
        switch (getRecordingMode()) {
            case 1:
                switch (getChallengeMode()) {
                    case CHALLENGE_MODE_WEEKLY_CYCLE:
                    case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                    case CHALLENGE_MODE_ALTERNATING:
                        return defaultFixedWeeklyTime[id];
                    case CHALLENGE_MODE_GOAL:
                        int pattern = getTrainingPattern();
                        int pattern_array = pattern == 0 ? R.array.training_pattern_1 :
                                pattern == 1 ? R.array.training_pattern_2 :
                                        R.array.training_pattern_3;
                        int patternId = id % 30;
                        return mContext.getResources().getIntArray(pattern_array)[patternId] * 3;
                    default:
                        return 300;
                }
            case 2:
                return getDistanceMultiplier() * 5;
            case 3:
                return 5000;
            case 4:
                return 20;
            default:
                switch (getChallengeMode()) {
                    case CHALLENGE_MODE_WEEKLY_CYCLE:
                    case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                    case CHALLENGE_MODE_ALTERNATING:
                        return defaultFixedWeekly[id];
                    case CHALLENGE_MODE_GOAL:
                        int pattern = getTrainingPattern();
                        int pattern_array = pattern == 0 ? R.array.training_pattern_1 :
                                pattern == 1 ? R.array.training_pattern_2 :
                                        R.array.training_pattern_3;
                        int patternId = id % 30;
                        return mContext.getResources().getIntArray(pattern_array)[patternId];
                    default:
                        return defaultFixed[Math.min(mIconId, defaultFixed.length - 1)];
                }
        }
    }

    public int getElapsedDays() {
        return mElapsedDays;
    }

    public String getExerciseNameStr() {
        return mExerciseNameStr;
    }

    /**
     * Returns null rather than throwing for an index outside the history.
     */
    public ExercisePerformed getExercisePerformed(int idx) {
        if ((idx >= 0) && (idx < mPerformedHistory.size())) {
            return mPerformedHistory.get(idx);
        }
        return null;
    }

    public int getFirstDayOfWeek() {
        return mSharedPrefs.getInt(FIRST_DAY_OF_WEEK + mIconId, FIRST_DAY_OF_WEEK_DEFAULT_VALUE);
    }

    /**
     * Sums the reps target for the challenge day that lies futureDayNumber2 days after today,
     * using the deadline's weekday.
     */
    public int getFutureTarget(Calendar deadline, int futureDayNumber2) {
        int dayOfTheWeek = whichDayOfWeek(deadline);
        return sumRIS(splitRIS(calculateRepsPerSet(mChallengeElapsedDays + futureDayNumber2, dayOfTheWeek)));
    }

    public int getFutureWeights(Calendar deadline, int futureDayNumber2) {
        int dayOfTheWeek = whichDayOfWeek(deadline);
        return sumRIS(splitRIS(calculateTargetWIS(mChallengeElapsedDays + futureDayNumber2, dayOfTheWeek)));
    }

    public int getGapDays() {
        return mSharedPrefs.getInt(REST_DAY_FREQUENCY + mIconId, GAP_DAYS_DEFAULT_VALUE);
    }

    public int getIconId() {
        return mIconId;
    }

    /**
     * Returns null when no day has any progress.
     */
    public ExercisePerformed getLastNonZeroEntry() {
        ExercisePerformed ex;
        for (int i = mPerformedHistory.size() - 1; i >= 0; i--) {
            ex = mPerformedHistory.get(i);
            if (ex.getCompleted() > 0) return ex;
        }
        return null;
    }

    public long getLastWeekTotal() {
        return mLastWeekTotal;
    }

    public int getLatestSet() {
        return getTodaysExercise().getLatestSet();
    }

    public int getLongestStreak() {
        return mLongestStreak;
    }

    public int getMonthNumber() {
        return getTodaysDate().get(Calendar.MONTH) + 1;
    }

    /**
     * Defaults to the goal for day 29 of the 30-day cycle.
     */
    public int getMonthlyGoal() {
        return mSharedPrefs.getInt(MONTHLY_GOAL + mIconId, getDefaultReps(29));
    }
    /**
     * One saved goal per cycle day, with the day index placed inside the key.
     */
    public String getMonthlyGoalReps(int i) {
        return (mSharedPrefs.getString(MONTHLY_GOAL + i + "_" + mIconId, String.valueOf(getDefaultReps(i))));
    }

    public int getMonthlyIncrement() {
        return mSharedPrefs.getInt(MONTHLY_INCREMENT + mIconId, 0);
    }

    public int getMonthlyTarget() {
        int defaultValue = isRecordingModeTime() ? 3600 : 1000;
        int monthlyTarget = mSharedPrefs.getInt(MONTHLY_TARGET + mIconId, defaultValue);
        if (isRecordingModeTime()) {
            // Round down to whole minutes
            monthlyTarget = (monthlyTarget / 60) * 60;
        }
        return monthlyTarget;
    }

    public long getMonthlyTotal() {
        return mMonthlyTotal;
    }

    public boolean getPendingPauseClear() {
        return mSharedPrefs.getBoolean(PENDING_PAUSE_CLEAR + mIconId, false);
    }

    public int getPlusMinusButtonIndex() {
        return mSharedPrefs.getInt(PLUS_MINUS_BUTTON_INDEX + mIconId, isRecordingModeTime() ? PLUS_MINUS_DEFAULT_TIME : PLUS_MINUS_DEFAULT_INDEX);
    }

    /**
     * Buttons 0..3 read preset values from the resource arrays for the recording mode and, in
     * distance mode, the unit. Button 4 returns the custom value.
     */
    public int getPlusMinusButtonValue() {
        int index = getPlusMinusButtonIndex();
        if (index < 4) {
            switch (mRecordingMode) {
                case 1:
                    return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusTimeValues)[index]);
                case 2:
                    switch (mRecordingUnit) {
                        case 2:
                            return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusMeterValues)[index]);
                        case 0:
                            return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusKilometerValues)[index]);
                        case 1:
                            return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusMilesValues)[index]);
                    }
                case 3:
                    return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusStepsValues)[index]);
                default:
                    return Integer.parseInt(mContext.getResources().getStringArray(R.array.plusMinusRepsValues)[index]);
            }
        } else {
            return getCustomPlusButtonValue();
        }
    }

    public int getPreviousDailyRecord() {
        return mDailyRecord;
    }

    /**
     * Collects up to seven days before the most recent day with progress, oldest first. Rest days
     * are reported as their target made negative, so the caller can tell them apart from completed
     * amounts. The entry's elapsed day is used as a history index.
     */
    public ArrayList<Long> getPreviousExercise() {
        ArrayList<Long> completedHistory = new ArrayList<>();
        int idx;
        int numPreviousCompletedDaysDone = 0;
        ExercisePerformed ex = getLastNonZeroEntry();
        if (ex != null) {
            idx = ex.getElapsedDays() - 1;
        } else {
            return completedHistory;
        }
        while ((idx >= 0) && (numPreviousCompletedDaysDone < 7)) {
            ex = getExercisePerformed(idx);
            if (ex != null) {
                completedHistory.add(0,ex.isRest() ? - (long) ex.getTarget() : (long) ex.getCompleted());
                numPreviousCompletedDaysDone++;
                idx--;
            }
        }
        return completedHistory;
    }

    /**
     * Covers the same days as getPreviousExercise but returns each date made negative.
     */
    public ArrayList<Long> getPreviousMsec() {
        ArrayList<Long> msecHistory = new ArrayList<>();
        int idx;
        int numPreviousCompletedDaysDone = 0;
        ExercisePerformed ex = getLastNonZeroEntry();
        if (ex != null) {
            idx = ex.getElapsedDays() - 1;
        } else {
            return msecHistory;
        }
        while ((idx >= 0) && (numPreviousCompletedDaysDone < 7)) {
            ex = getExercisePerformed(idx);
            if (ex != null) {
                msecHistory.add(0, - (ex.getDateMsec()));
                numPreviousCompletedDaysDone++;
                idx--;
            }
        }
        return msecHistory;
    }

    /**
     * If today matches or beats the earlier record, the record belongs to today's elapsed day.
     */
    public int getRecordIdx() {
        if (getTodaysExercise().getCompleted() >= mDailyRecord) {
            return mElapsedDays;
        } else {
            return mRecordIdx;
        }
    }

    public int getRecordingMode() {
        return mRecordingMode;
    }

    public int getRecordingUnit() {
        return mRecordingUnit;
    }

    public int getRestDaysAvailable() {
        return mRestDaysAvailable;
    }

    public long getSevenDayTotal() {
        return mSevenDayTotal;
    }

    /**
     * Divides the last-seven-days total by at most 7 available days. Today counts as a day only
     * once it has progress. Example: 3 elapsed days and nothing yet today divides by 3.
     */
    public float getSevenDayAve() {
        int last_avail_day = mElapsedDays;
        if (getTodaysExercise().getCompleted() > 0) {
            last_avail_day++;
        }
        return calculateAverage(mSevenDayTotal, Math.min(7, last_avail_day));
    }

    /**
     * Requests past the end are clamped to the newest slot; a negative index throws.
     */
    public float getSevenDayAve(int i) {
        int num = Math.min(i, mSevenDayAve.size()-1);
        return mSevenDayAve.get(num);
    }

    public Calendar getStartDate() {
        return mStartDate;
    }

    public int getStreak() {
        return mDaysStreak;
    }

    public int getTargetHitDays() {
        return mTargetHitDays;
    }

    public float getThirtyDayAve() {
        int last_avail_day = mElapsedDays;
        if (getTodaysExercise().getCompleted() > 0) {
            last_avail_day++;
        }
        return calculateAverage(mThirtyDayTotal, Math.min(30, last_avail_day));
    }

    public long getThirtyDayTotal() {
        return mThirtyDayTotal;
    }

    public int getTodaysCompleted() {
        return getTodaysExercise().getCompleted();
    }

    public ArrayList<Integer> getTodaysCompletedRIS() {
        return getTodaysExercise().getCompletedRIS();
    }

    public ArrayList<Integer> getTodaysCompletedWIS() {
        return getTodaysExercise().getCompletedWIS();
    }

    public int getTodaysCompletedWIS(int completedWISIdx) {
        return getTodaysExercise().getCompletedWIS(
                (Math.min(
                        completedWISIdx,
                        getTodaysExercise().getCompletedWIS().size() - 1)));
    }

    public int getTodaysCompletedSets() {
        return getTodaysExercise().getCompletedRIS().size();
    }

    public Calendar getTodaysDate() {
        return mTodaysDate;
    }

    public int getTodaysDayNumber() {
        return (getTodaysDate().get(Calendar.DAY_OF_YEAR) );
    }

    /**
     * Throws on an empty history; loadSettingsAndHistory guarantees at least one entry.
     */
    public ExercisePerformed getTodaysExercise() {
        return mPerformedHistory.get(mPerformedHistory.size() - 1);
    }

    public int getTodaysRemaining() {
        return Math.max(getTodaysTarget() - getTodaysCompleted(), 0);
    }

    /**
     * In monthly-target mode, returns the amount still remaining this month instead of the entry's
     * target.
     */
    public int getTodaysTarget() {
        return (mChallengeMode == ChallengeMode.CHALLENGE_MODE_MONTHLY_TARGET ?
                ((int) mMonthlyTarget) :
                getTodaysExercise().getTarget());
    }

    /**
     * In monthly-target mode, returns the full monthly target as one set, not the remaining
     * amount.
     */
    public ArrayList<Integer> getTodaysTargetRIS() {
        if (isChallengeModeMonthlyTarget()) {
            ArrayList<Integer> targetAmount = new ArrayList<>();
            targetAmount.add(getMonthlyTarget());
            return targetAmount;
        } else {
            return getTodaysExercise().getTargetRIS();
        }
    }

    public int getTodaysTargetSets() {
        return getTodaysExercise().getTargetSets();
    }

    public ArrayList<Integer> getTodaysTargetWIS() {
        return getTodaysExercise().getTargetWIS();
    }

    public int getTodaysTargetWIS(int completedWISIdx) {
        return getTodaysExercise().getTargetWIS(
                (Math.min(
                        completedWISIdx,
                        getTodaysExercise().getTargetWIS().size() - 1)));
    }

    public int getTotalToggle() {
        return mSharedPrefs.getInt((TOTAL_TOGGLE + mIconId), 0);
    }

    public int getTrainingPattern() {
        return mSharedPrefs.getInt(TRAINING_PATTERN + mIconId, 0);
    }

    /**
     * Uses a calendar for Locale.GERMAN set to the current time, not to mTodaysDate, so week
     * numbering follows that locale.
     */
    public int getWeekNumber() {
        Calendar calendar = Calendar.getInstance(Locale.GERMAN);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    public String getWeeklyCycleReps(int targetNumberId) {
        return (mSharedPrefs.getString(WEEKLY_CYCLE_PREFIX
                + targetNumberId
                + RIS_POSTFIX
                + mIconId,
                String.valueOf(getDefaultReps(targetNumberId))));
    }
    public String getWeeklyCycleWeights(int targetNumberId) {
        return (mSharedPrefs.getString(WEEKLY_CYCLE_PREFIX
                + targetNumberId
                + WIS_POSTFIX
                + mIconId,
                WEIGHTS_DEFAULT_VALUE));
    }
    public int getWeeklyCycleIncrement() {
        return mSharedPrefs.getInt(WEEKLY_WEEKLY_INCREMENT + mIconId, WEEKLY_INC_DEFAULT_VALUE);
    }

    public int getWeeklyIncrement() {
        return mSharedPrefs.getInt(WEEKLY_INCREMENT + mIconId, WEEKLY_INC_DEFAULT_VALUE);
    }

    public int getWeeklyIncrementPeriod() {
        // When nothing is saved, the weekly cycle increments every week and other modes every two
        // weeks.
        return mSharedPrefs.getInt(WEEKLY_INCREMENT_PERIOD + mIconId, (mChallengeMode == ChallengeMode.CHALLENGE_MODE_WEEKLY_CYCLE ? 1 : 2));
    }

    public long getWeeklyTotal() {
        return mWeeklyTotal;
    }
    public int getYearNumber() {
        return getTodaysDate().get(Calendar.YEAR);
    }
    public long getYearlyTotal() {
        return mYearlyTotal;
    }

    public int historySize() {
        return mPerformedHistory.size();
    }

    public void incrCurrentTargetSet() {
        setCurrentSet(Math.min(
                (getCurrentTargetSet() + 1),
                getTodaysTargetSets()));
    }
    /**
     * Moves to the next feed view that is switched on, wrapping around after 13. Views 0..4 count
     * as on when no preference exists. The shared id 0 is used when feed settings apply to all
     * exercises.
     */
    public void incrementTotalToggle() {
        int id = isFeedAppliesToAll() ? 0 : mIconId;
        int toggle = ((getTotalToggle() + 1) % NUM_POSSIBLE_FEED_VIEWS);
        int test = 0;
        int newToggle = 0;
        while ((test < NUM_POSSIBLE_FEED_VIEWS)) {
            if (mSharedPrefs.getBoolean(FEED_VIEW_ACTIVE + toggle + ACTIVE + id,
                            toggle < 5)) {
                break;
            }
            toggle++;
            toggle %= NUM_POSSIBLE_FEED_VIEWS;
            test++;
        }
        if (test == NUM_POSSIBLE_FEED_VIEWS) {
            // No feed view is active, so re-enable the first one
            setFeedActive(0, true);
        } else {
            newToggle = toggle;
        }
        setTotalToggle(newToggle);
    }

    public boolean isAutoRest() {
        return mSharedPrefs.getBoolean(AUTO_REST_ENABLED + mIconId, false);
    }

    /**
     * The per-exercise setting falls back to the shared setting, which itself defaults to false.
     */
    public boolean isBankIgnoresRest() {
        boolean defaultValue = mSharedPrefs.getBoolean(BANK_IGNORES_REST, false);
        return mSharedPrefs.getBoolean(BANK_IGNORES_REST + mIconId, defaultValue);
    }

    public boolean isChallengeModeGoal() {
        return mChallengeMode == ChallengeMode.CHALLENGE_MODE_GOAL;
    }

    public boolean isChallengeModeMonthlyTarget() {
        return mChallengeMode == ChallengeMode.CHALLENGE_MODE_MONTHLY_TARGET;
    }

    public boolean isChallengeModeTwoWeeklyCycle() {
        return mChallengeMode == ChallengeMode.CHALLENGE_MODE_TWO_WEEKLY_CYCLE;
    }
    public boolean isChallengeModeUltimate() {
        return mChallengeMode == ChallengeMode.CHALLENGE_MODE_ULTIMATE;
    }
    public boolean isChallengeModeWeeklyCycle() {
        return mChallengeMode == ChallengeMode.CHALLENGE_MODE_WEEKLY_CYCLE;
    }
    /**
     * Uses the shared id 0 when feed settings apply to all exercises; views 0..4 default to
     * active.
     */
    public boolean isFeedActive(int feedViewToday) {
        int id = mSharedPrefs.getBoolean(FEED_VIEW_APPLIES_ALL, false) ? 0 : mIconId;
        return mSharedPrefs.getBoolean(FEED_VIEW_ACTIVE + feedViewToday + ACTIVE + id, (feedViewToday < 5));
    }
    public boolean isFeedAppliesToAll() {
        return mSharedPrefs.getBoolean(FEED_VIEW_APPLIES_ALL, false);
    }

    public boolean isGraphAverages() {
        return mSharedPrefs.getBoolean(GRAPH_AVERAGES, true);
    }

    public boolean isGraphWeights() {
        return mSharedPrefs.getBoolean(GRAPH_WEIGHTS, true);
    }

    public boolean isHideBank() {
        boolean defaultValue = mUser.getFirstActivationVersion() > 582; // Bank is hidden by default for users first activated after version 582
        return mSharedPrefs.getBoolean(HIDE_BANK +mIconId, defaultValue);
    }

    public boolean isKeepPrivate() {
        return mSharedPrefs.getBoolean((KEEP_PRIVATE + mIconId), (false));
    }

    public boolean isNewData() {
        return mNewData;
    }

    public boolean isNumPadDefault() {
        return mSharedPrefs.getBoolean(DIALPAD_DEFAULT_VISIBLE, false);
    }

    public boolean isPaused() {
        return mSharedPrefs.getBoolean(IN_PAUSE + mIconId, (false));
    }

    public boolean isRecordingModeDistance() {
        return (mRecordingMode == 2);
    }

    public boolean isRecordingModeReps() {
        return (mRecordingMode == 0);
    }

    public boolean isRecordingModeSteps() {
        return (mRecordingMode == 3);
    }

    public boolean isRecordingModeTime() {
        return (mRecordingMode == 1);
    }

    public boolean isRecordingSets() {
        return mSharedPrefs.getBoolean((RECORD_COMPLETED_SETS + mIconId), (false));
    }
    public boolean isRestToday() {
        return getTodaysExercise().isRest();
    }

    public boolean isTargetSets() {
        return (getTodaysTargetRIS().size() > 1);
    }

    public boolean isTimerCountIn() {
        return mSharedPrefs.getBoolean(TIMER_COUNT_IN + mIconId, false);
    }

    /**
     * Works out whether today falls in the first or second week of a 14-day cycle counted from the
     * challenge start, then checks whether today's weekday differs from dayOfWeek by a multiple of
     * n. Adding 28 keeps the modulo operands non-negative for challenge day counts down to −28.
     */
    public boolean isTodayDayOfWeek(int dayOfWeek, int n) {
        int dayOfTheWeek = whichDayOfWeek(mTodaysDate);
        int relativeDay = ((((dayOfTheWeek - (mChallengeElapsedDays + 28) % 7) + 7)
                % 7) + mChallengeElapsedDays + 28) % 14;
        int weekOffset = relativeDay <= 6 ? 0 : 7;
        return (dayOfTheWeek - dayOfWeek + weekOffset)%n == 0;
    }

    /**
     * A missing start date defaults to today in the default time zone. A missing challenge start
     * defaults to the start date and its zone. mStartDate has to be set before
     * setChallengeStartDate, which compares against it.
     */
    public void loadSettings() {
        long time = mTodaysDate.getTimeInMillis();
        long startDateLong = mSharedPrefs.getLong(START_DATE + mIconId, time);
        String timeZoneId = mSharedPrefs.getString(START_DATE_TIMEZONE_ID + mIconId, TimeZone.getDefault().getID());
        setStartDate(startDateLong, timeZoneId);
        long cStartDateLong = mSharedPrefs.getLong(CHALLENGE_START_DATE + mIconId, startDateLong);
        timeZoneId = mSharedPrefs.getString(CHALLENGE_DATE_TIMEZONE_ID + mIconId, timeZoneId);
        setChallengeStartDate(cStartDateLong, timeZoneId);
        mChallengeMode = ChallengeMode.values()[mSharedPrefs.getInt(
                CHALLENGE_MODE + mIconId,
        ChallengeMode.CHALLENGE_MODE_DAILY_TARGET.getValue() )];
        // Writing the mode back means the key exists from now on, even when the default was used.
        mSharedPrefs.edit().putInt(CHALLENGE_MODE + mIconId, mChallengeMode.getValue()).apply();
        int[] defaultRecordingMode = mContext.getResources().getIntArray(R.array.default_recording_mode);
        mRecordingMode = mSharedPrefs.getInt(RECORDING_MODE + mIconId, defaultRecordingMode[mIconId & 0x3FF]);
        mRecordingUnit = mSharedPrefs.getInt(RECORDING_UNIT + mIconId, 0);
        mExerciseNameStr = mUser.getExerciseNameStr(mIconId);
        int[] defaultUseWeights = mContext.getResources().getIntArray(R.array.default_weights);
        mUseWeights = mSharedPrefs.getBoolean(USE_WEIGHTS + mIconId, defaultUseWeights[mIconId & 0x3FF] != 0);
    }

    public void loadSettingsAndHistory() {
        loadSettings();
        mPerformedHistory.clear();
        int totalSum;
        calculateElapsedDays();
        boolean forceClear = getClearHistory();
        if (!forceClear) {
            totalSum = loadDataHistory();
            loadNotes();
        } else {
            totalSum = 0;
        }
        // A history with nothing ever completed and a start date in the past is discarded, so the
        // exercise restarts today.
        boolean startFromToday = ((totalSum==0) && (mElapsedDays > 0));
        if (startFromToday || forceClear) {
            clearHistoryAndRestartFromThisDay(mTodaysDate);
            setClearHistory(false);
        }
        // Rebuilt here because the history may have been reloaded or wiped; the slots are filled
        // by calculateTotals(true) below.
        mSevenDayAve = new ArrayList<>(Collections.nCopies(mPerformedHistory.size(), 0.0f));
        calculateChallengeStartIdx();
        calculateChallengeElapsedDays();
        // A new or wiped exercise gets today's entry as day 0, with targets taken from the current
        // mode.
        if (mPerformedHistory.isEmpty()) {
            int dayOfTheWeek = whichDayOfWeek(mTodaysDate);
            String todaysReps = calculateRepsPerSet(mChallengeElapsedDays, dayOfTheWeek);
            String todaysWeights = calculateTargetWIS(mChallengeElapsedDays, dayOfTheWeek);
            createNewExercise(mTodaysDate.getTimeInMillis(), mTodaysDate.getTimeZone().getID(),
                    todaysWeights, todaysReps, 0);
        }
        calculateTotals(true);
    }

    /**
     * Opens a new empty set in both the completed reps and the completed weights.
     */
    public void newSet() {
        getTodaysExercise().addCompletedRIS(0);
        getTodaysExercise().addCompletedWIS(0);
        updateDatabase(getTodaysExercise());
    }

    /**
     * Totals are recomputed from the cleared entry before it is written back.
     */
    public void resetRIS(ExercisePerformed ex) {
        ex.resetCompletedRIS();
        calculateTotals(true);
        updateDatabase(ex);
    }

    public void setAltReps(int id, ArrayList<Integer> altReps) {
        mSharedPrefs.edit().putString(ALT_PREFIX
                        + id
                        + RIS_POSTFIX
                        + mIconId,
                createRIS(altReps))
                .apply();
    }

    public void setAltWeights(int id, ArrayList<Integer> altWeights) {
        mSharedPrefs.edit().putString(ALT_PREFIX
                        + id
                        + WIS_POSTFIX
                        + mIconId,
                createRIS(altWeights))
                .apply();
    }

    public void setAutoRest(boolean setting) {
        mSharedPrefs.edit().putBoolean(AUTO_REST_ENABLED + mIconId, setting
        ).apply();
    }

    public void setBankIgnoresRest(boolean setting) {
        mSharedPrefs.edit().putBoolean(BANK_IGNORES_REST + mIconId, setting).apply();
    }

    public void setBankReset(int daysBack) {
        mSharedPrefs.edit().putInt(BANK_RESET + mIconId, daysBack).apply();
    }

    public void setBaseStartingPoint(int baseStartingPoint) {
        if (isChallengeModeGoal()) {
            mSharedPrefs.edit().putInt(BASE_STARTING_POINT + "_GOAL_" + mIconId, baseStartingPoint ).apply();
        } else {
            mSharedPrefs.edit().putInt(BASE_STARTING_POINT + mIconId, baseStartingPoint ).apply();
        }
    }

    /**
     * Raises this week's best and the all-time record when the value beats them, stamping each
     * with the current time. Returns true only when the all-time record was beaten.
     */
    public boolean setChallenge(int value, int challengeId) {
        boolean sendUpdate = false;
        long todaysMsec = System.currentTimeMillis();
        if (value > mUser.getChallenge(getYearNumber(), getWeekNumber(), challengeId)) {
            mUser.setChallenge(getYearNumber(), getWeekNumber(), challengeId, value);
            mUser.setChallengeMsec(getYearNumber(), getWeekNumber(), challengeId, todaysMsec);
        }
        if (value > mUser.getChallengeRecord(challengeId)) {
            mUser.setChallengeRecord(challengeId, value);
            mUser.setChallengeRecordMsec(challengeId, todaysMsec);
            sendUpdate = true;
        }
        return sendUpdate;
    }

    public void setChallengeMode(ChallengeMode challengeMode) {
        mChallengeMode = challengeMode;
        mSharedPrefs.edit().putInt(CHALLENGE_MODE + mIconId, mChallengeMode.getValue()).apply();
    }

    /**
     * The calendar keeps the exact time given, but the saved value is clamped to no earlier than
     * the start date, so the next load can differ from memory.
     */
    public void setChallengeStartDate(long msec, String timeZoneID) {
         mChallengeStartDate = new GregorianCalendar(TimeZone.getTimeZone(timeZoneID));
         mChallengeStartDate.setTimeInMillis(msec);
         msec = Math.max(msec, mStartDate.getTimeInMillis());
         mSharedPrefs.edit().putLong(CHALLENGE_START_DATE + mIconId, msec).apply();
         mSharedPrefs.edit().putString(CHALLENGE_DATE_TIMEZONE_ID + mIconId, timeZoneID).apply();
    }

    public void setClearFirebase(boolean setting) {
        mSharedPrefs.edit().putBoolean(CLEAR_FIREBASE + mIconId, setting
        ).apply();
    }

    public void setClearHistory(boolean setting) {
        mSharedPrefs.edit().putBoolean(CLEAR_HISTORY + mIconId, setting
        ).apply();
    }

    /**
     * Stores the sets, writes the row, then rebuilds every total.
     */
    public void setCompletedRIS(ExercisePerformed ex, ArrayList<Integer> tempRIS) {
        ex.setCompletedRIS(tempRIS);
        updateDatabase(ex);
        calculateTotals(true);
    }
    public void setCompletedWIS(ExercisePerformed ex, ArrayList<Integer> targetWIS) {
        ex.setCompletedWIS(targetWIS);
        updateDatabase(ex);
    }

    /**
     * Clamped to 0..number of target sets, matching getCurrentTargetSet.
     */
    public void setCurrentSet(int set) {
        set = Math.max(Math.min(set, getTodaysExercise().getTargetSets()), 0);
        mSharedPrefs.edit().putInt(CURRENT_TARGET_SET + mIconId, set).apply();
    }

    public void setCustomPlusMinusButtonValue(int value) {
        mSharedPrefs.edit().putInt(CUSTOM_PLUS_MINUS_VALUE + RECORDING_MODE + mIconId, value).apply();
    }

    public void setDailyIncrement(int incVal) {
        mSharedPrefs.edit().putInt(DAILY_INCREMENT + mIconId, incVal).apply();
    }

    public void setDailyTargetReps(ArrayList<Integer> newRIS) {
        mSharedPrefs.edit().putString(DAILY_TARGET_AMOUNT + mIconId, createRIS(newRIS)).apply();
    }

    public void setDailyTargetWeights(ArrayList<Integer> newWIS) {
        mSharedPrefs.edit().putString(WEIGHTS_VALUE + mIconId, createRIS(newWIS)).apply();
    }

    public void setExerciseNameStr(String training) {
        mExerciseNameStr = training;
    }
    public void setFeedActive(int feedViewId, boolean state) {
        int id = isFeedAppliesToAll() ? 0 : mIconId;
        mSharedPrefs.edit().putBoolean(FEED_VIEW_ACTIVE + feedViewId + ACTIVE + id, state).apply();
    }

    public void setFeedAppliesToAll(boolean value) {
        PreferenceUtils.saveBoolean(mSharedPrefs, FEED_VIEW_APPLIES_ALL, value);
    }

    public void setFirstDayOfWeek(int firstDay) {
        mSharedPrefs.edit().putInt(FIRST_DAY_OF_WEEK + mIconId, firstDay).apply();
    }
    public void setGapDays(int gapDays) {
        mSharedPrefs.edit().putInt(REST_DAY_FREQUENCY + mIconId, gapDays).apply();
    }

    public void setGraphAverages(boolean value) {
        PreferenceUtils.saveBoolean(mSharedPrefs, GRAPH_AVERAGES , value);
    }
    public void setGraphWeights(boolean value) {
        PreferenceUtils.saveBoolean(mSharedPrefs, GRAPH_WEIGHTS , value);
    }

    public void setHideBank(boolean value) {
        mSharedPrefs.edit().putBoolean(HIDE_BANK +mIconId, value).apply();
    }
    public void setIsRecordingSets(boolean setting) {
        mSharedPrefs.edit().putBoolean(RECORD_COMPLETED_SETS + mIconId, setting
        ).apply();
    }

    public void setKeepPrivate(boolean setting) {
        mSharedPrefs.edit().putBoolean(KEEP_PRIVATE + mIconId, setting
        ).apply();
    }

    public void setLatestWIS(ExercisePerformed ex, int targetWeightIdx) {
        ex.setLatestWIS(targetWeightIdx);
        updateDatabase(ex);

    }
    public void setMonthlyGoal(int goalValue) {
        mSharedPrefs.edit().putInt(MONTHLY_GOAL + mIconId, goalValue).apply();
    }
    public void setMonthlyGoalReps(int i, int value) {
        mSharedPrefs.edit().putString(MONTHLY_GOAL + i + "_" + mIconId , String.valueOf(value)).apply();
    }

    public void setMonthlyIncrement(int increment) {
        mSharedPrefs.edit().putInt(MONTHLY_INCREMENT + mIconId, increment).apply();
    }
    public void setMonthlyTarget(int monthlyTarget) {
        mSharedPrefs.edit().putInt(MONTHLY_TARGET + mIconId, monthlyTarget).apply();
        calculateTotals(true);
    }
    public void setNewData(boolean dataDidChange) {
        mNewData = dataDidChange;
    }

    public void setNumPadDefault(boolean value) {
        PreferenceUtils.saveBoolean(mSharedPrefs, DIALPAD_DEFAULT_VISIBLE , value);
    }
    public void setPause(boolean setting) {
        mSharedPrefs.edit().putBoolean(IN_PAUSE + mIconId, setting).apply();
    }
    public void setPendingPauseClear(boolean setting) {
        mSharedPrefs.edit().putBoolean(PENDING_PAUSE_CLEAR + mIconId, setting
        ).apply();
    }
    /**
     * Clamped to 0..4, where 4 is the custom button.
     */
    public void setPlusMinusButtonIndex(int buttonNumber) {
        buttonNumber = Math.min((Math.max(buttonNumber, 0)), 4);
        mSharedPrefs.edit().putInt(PLUS_MINUS_BUTTON_INDEX + mIconId, buttonNumber).apply();
    }

    public void setRecodingUnit(int unit) {
        mRecordingUnit = unit;
        mSharedPrefs.edit().putInt(RECORDING_UNIT + mIconId, mRecordingUnit
        ).apply();
    }

    public void setRecordingMode(int mode) {
        mRecordingMode = mode;
        mSharedPrefs.edit().putInt(RECORDING_MODE + mIconId, mRecordingMode
        ).apply();
    }

    /**
     * Does nothing when the state is unchanged. Marking rest wipes the day's sets. The rest-day
     * counter changed here is replaced when calculateTotals recounts from history.
     */
    public void setRest(ExercisePerformed ex, boolean isRest) {
        if (ex.isRest() == isRest) {
            return;
        }
        if (isRest) {
            ex.resetCompletedRIS();
            mRestDaysAvailable--;
        } else {
            mRestDaysAvailable++;
        }
        ex.setRest(isRest);
        calculateTotals(true);
        updateDatabase(ex);
    }

    public void setRestToday(boolean isRest) {
        setRest(getTodaysExercise(), isRest);
    }

    /**
     * Updates memory and both preference keys with the exact time given.
     */
    public void setStartDate(long msec, String timeZoneID) {
        mStartDate = new GregorianCalendar(TimeZone.getTimeZone(timeZoneID));
        mStartDate.setTimeInMillis(msec);
        mSharedPrefs.edit().putLong(START_DATE + mIconId, msec).apply();
        mSharedPrefs.edit().putString(START_DATE_TIMEZONE_ID + mIconId, timeZoneID).apply();
    }

    public void setTimerCountIn(boolean setting) {
        mSharedPrefs.edit().putBoolean(TIMER_COUNT_IN + mIconId, setting
        ).apply();
    }

    public void setTimerCountsUpwards(boolean setting) {
        mSharedPrefs.edit().putBoolean(TIMER_COUNTS_UPWARDS + mIconId, setting
        ).apply();
    }

    /**
     * Re-stamps today's entry with the current date and zone before saving, as sumCompleted does
     * for today.
     */
    public void setTodaysCompletedRIS(ArrayList<Integer> tempRIS) {
        ExercisePerformed ex = getTodaysExercise();
        ex.setDateMsec(mTodaysDate.getTimeInMillis());
        ex.setTimeZoneID(mTodaysDate.getTimeZone().getID());
        setCompletedRIS(ex, tempRIS);
    }

    public void setTodaysCompletedWIS(ArrayList<Integer> targetWIS) {
        setCompletedWIS(getTodaysExercise(), targetWIS);
    }
    public void setTodaysLatestWIS(int targetWeightIdx) {
        setLatestWIS(getTodaysExercise(), targetWeightIdx);
    }
    /**
     * Has no effect before the challenge starts. Otherwise it saves the new target into whichever
     * setting feeds the current mode, so calculateRepsPerSet gives the same values for matching
     * days later. It then applies the target to today's entry and saves it.
     */
    public void setTodaysTargetRIS(ArrayList<Integer> targetRIS) {
        if (mChallengeElapsedDays < 0) return;
        int dayOfTheWeek;
        switch (mChallengeMode) {
            case CHALLENGE_MODE_WEEKLY_CYCLE:
                dayOfTheWeek = whichDayOfWeek(mTodaysDate);
                setWeeklyCycleReps(dayOfTheWeek, targetRIS);
                break;
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                dayOfTheWeek = whichDayOfWeek(mTodaysDate);
                // Same 14-day week test as isTodayDayOfWeek; the second week stores under ids
                // 7..13.
                int relativeDay = ((((dayOfTheWeek - (mChallengeElapsedDays + 28) % 7) + 7) %
                        7) + mChallengeElapsedDays + 28) % 14;
                setWeeklyCycleReps(dayOfTheWeek + (relativeDay > 6 ? 7 : 0), targetRIS);
                break;
            case CHALLENGE_MODE_ALTERNATING:
                setAltReps(((mChallengeElapsedDays + 28) % 2), targetRIS);
                break;
            case CHALLENGE_MODE_MONTHLY_TARGET:
                int targetReps = targetRIS.get(0);
                setMonthlyTarget(targetReps);
                // Today's target is the monthly amount divided by the days in this month, e.g. 100
                // in a 31-day month gives 3, and any remainder is dropped.
                int dailyTarget = (targetReps / mTodaysDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                ArrayList<Integer> result = new ArrayList<>();
                result.add(0, dailyTarget);
                getTodaysExercise().setTargetRIS(result);
                break;
            case CHALLENGE_MODE_GOAL:
                // Goal mode saves only the sum of the sets, for the current slot of the 30-day
                // cycle.
                setMonthlyGoalReps((mChallengeElapsedDays % 30), sumRIS(targetRIS));
                break;
            default:
                setDailyTargetReps(targetRIS);
                break;
        }
        // Monthly-target mode has already set today's target to the daily share above.
        if (!isChallengeModeMonthlyTarget()) {
            getTodaysExercise().setTargetRIS(targetRIS);
        }
        updateDatabase(getTodaysExercise());
    }
    /**
     * Unlike the reps version, this has no check for a challenge that has not started. Both weekly
     * modes store under the plain weekday id 0..6.
     */
    public void setTodaysTargetWIS(ArrayList<Integer> targetWIS) {
        int dayOfTheWeek;
        switch (mChallengeMode) {
            case CHALLENGE_MODE_WEEKLY_CYCLE:
            case CHALLENGE_MODE_TWO_WEEKLY_CYCLE:
                dayOfTheWeek = whichDayOfWeek(mTodaysDate);
                setWeeklyCycleWeights(dayOfTheWeek, targetWIS);
                break;
            case CHALLENGE_MODE_ALTERNATING:
                setAltWeights(((mChallengeElapsedDays + 28) % 2), targetWIS);
                break;
            default:
                setDailyTargetWeights(targetWIS);
                break;
        }
        getTodaysExercise().setTargetWIS(targetWIS);
        updateDatabase(getTodaysExercise());
    }

    public void setTotalToggle(int value) {
        mSharedPrefs.edit().putInt(TOTAL_TOGGLE + mIconId, value).apply();
    }

    public void setTrainingPattern(int trainingPatternId) {
        mSharedPrefs.edit().putInt(TRAINING_PATTERN + mIconId, trainingPatternId).apply();
    }

    public void setUseWeights(boolean useWeights) {
        mUseWeights = useWeights;
        mSharedPrefs.edit().putBoolean(USE_WEIGHTS + mIconId, mUseWeights
        ).apply();
    }

    public void setWeeklyCycleIncrement(int incVal) {
        mSharedPrefs.edit().putInt(WEEKLY_WEEKLY_INCREMENT + mIconId, incVal).apply();
    }

    public void setWeeklyCycleReps(int targetNumberId, ArrayList<Integer> newRIS) {
        mSharedPrefs.edit().putString(WEEKLY_CYCLE_PREFIX
                        + targetNumberId
                        + RIS_POSTFIX
                        + mIconId,
                        createRIS(newRIS))
                        .apply();
    }
    public void setWeeklyCycleWeights(int targetNumberId, ArrayList<Integer> newWIS) {
        mSharedPrefs.edit().putString(WEEKLY_CYCLE_PREFIX
                        + targetNumberId
                        + WIS_POSTFIX
                        + mIconId,
                        createRIS(newWIS))
                        .apply();
    }
    public void setWeeklyIncrement(int incVal) {
        mSharedPrefs.edit().putInt(WEEKLY_INCREMENT + mIconId, incVal).apply();
    }

    public void setWeeklyIncrementPeriod(int value) {
        mSharedPrefs.edit().putInt(WEEKLY_INCREMENT_PERIOD + mIconId, value).apply();
    }
    public void sumTodaysCompleted(int todaysCompleted) {
        sumCompleted(getTodaysExercise(), todaysCompleted, true);
    }

    public void sumCompleted(ExercisePerformed ex, int todaysCompleted) {
        sumCompleted(ex, todaysCompleted, false);
    }

    /**
     * Adds the change to the latest set, floored at 0. When that set is empty, the change is
     * negative and there are several sets, the empty set is removed first and the change applies
     * to the previous one. Example: [10, 0] with −3 becomes [7]. A change to today only needs the
     * newest seven-day slot recomputed, while a past day needs the full pass.
     */
    private void sumCompleted(ExercisePerformed ex, int todaysCompleted, boolean isToday) {
        int tempRIS = ex.getLatestRIS();
        if (tempRIS == 0 && todaysCompleted < 0 && ex.getCompletedRIS().size() > 1) {
            ex.removeSet();
            tempRIS = ex.getLatestRIS();
        }
        tempRIS = Math.max((tempRIS + todaysCompleted), 0);
        ex.setLatestRIS(tempRIS);
        if (isToday) {
            ex.setDateMsec(mTodaysDate.getTimeInMillis());
            ex.setTimeZoneID(mTodaysDate.getTimeZone().getID());
        }
        updateDatabase(ex);
        calculateTotals(!isToday);
    }

    public int sumTodaysTargetRIS() {
        int todaysTotalTarget = 0;
        for (int i : getTodaysTargetRIS()) {
            todaysTotalTarget += i;
        }
        return todaysTotalTarget;
    }

    public boolean timerCountsUpwards() {
        return mSharedPrefs.getBoolean(TIMER_COUNTS_UPWARDS + mIconId, false);
    }

    public void updateDatabaseOnly(ExercisePerformed ep) {
        ContentValues values = ExerciseCursorWrapper.getContentValues(ep);
        mDatabase.update(
                "exercises",
                values,
                " _id  =? ",
                new String[] { String.valueOf(ep.getRowId()) }
        );
        mNewData = true;
    }

    /**
     * A notes row id of −1 means no row exists yet, so the notes are inserted and the new id is
     * kept for later updates.
     */
    public void updateNotesDatabase(ExercisePerformed ex) {
        ContentValues values = NotesCursorWrapper.getContentValues(ex);
        if (ex.getNotesRowId() != -1) {
            mNotesDB.update(
                    "notesDBase",
                    values,
                    " _id  =? ",
                    new String[] { String.valueOf(ex.getNotesRowId()) }
            );
        } else {
            long rowId = mNotesDB.insert("notesDBase", null, values);
            ex.setNotesRowId(rowId);
        }
        mNewData = true;
    }

    /**
     * Recomputes today's target, sets and weights from the current settings. Entry type changes
     * only for pausing: a paused day with no progress becomes type 5 (even over a rest day), and a
     * type-5 day returns to 0 once the pause no longer applies.
     */
    public void updateTodaysExerciseAndDatabase() {
        int total = 0;
        int weekDay = whichDayOfWeek(mTodaysDate);
        ArrayList<Integer> temp = splitRIS(calculateRepsPerSet(mChallengeElapsedDays, weekDay));
        ArrayList<Integer> targetWIS = splitRIS(calculateTargetWIS(mChallengeElapsedDays, weekDay));
        for (int i : temp) {
            total += i;
        }
        ExercisePerformed todaysExercise = getTodaysExercise();
        todaysExercise.setTarget(total);
        todaysExercise.setTargetRIS(temp);
        todaysExercise.setTargetWIS(targetWIS);
        // Entry type 5 marks a paused day
        if ((currentEntryType() == 5) ||
                (todaysExercise.getEntryType() == 5)) {
            todaysExercise.setEntryType(currentEntryType());
        }
        updateDatabase(todaysExercise);
    }

    public boolean useWeights() {
        return mUseWeights;
    }

    /**
     * Returns 0 for the configured first day and counts up to 6. Example: first day 2 (Monday)
     * makes Sunday (1) index 6.
     */
    public int whichDayOfWeek(Calendar date) {
        return ((((date.get(Calendar.DAY_OF_WEEK)) - getFirstDayOfWeek()) + 7) % 7);
    }
}

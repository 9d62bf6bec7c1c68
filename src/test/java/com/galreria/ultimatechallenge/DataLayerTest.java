/*
 * Tests the storage layer directly against SQLite and shared preferences, with no activity. It
 * covers first start, schema upgrades from older database versions, the day roll-over that works
 * out today's target for each challenge mode, note loading, the push-up light-signal counter and
 * purchase verification. Before each test the static singletons of ExerciseHandler, User and both
 * database helpers are cleared by reflection. The first ExerciseHandler.get call therefore opens,
 * creates or upgrades the databases for that test's fresh application. Helpers seed history either
 * as ExerciseCursorWrapper rows dated at local noon or in a hand-built legacy table, and the
 * assertions read back both the model objects and raw rows through SQL.
 */
package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.galreria.ultimatechallenge.ExerciseSettingsFragment.ChallengeMode;
import com.galreria.ultimatechallenge.database.ExerciseCursorWrapper;
import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.galreria.ultimatechallenge.util.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * History days are numbered by elapsed_days. Day 0 is DAYS days ago, day DAYS - 1 is yesterday,
 * and today becomes day DAYS once the roll-over adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** Days of stored history before today. */
    private static final int DAYS = 21;

    /**
     * Context and prefs are taken again for every test from that test's fresh application.
     */
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void freshSingletons() throws Exception {
        // Each test has a fresh app; the program's singletons would still hold the last one's.
        Object[][] singletons = {{ExerciseHandler.class, "sExerciseHandler"}, {User.class, "sUser"},
                {ExerciseDBaseHelper.class, "sInstance"}, {NotesDBHelper.class, "sInstance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            // The fields are static, so set is given a null target, and a null value makes the
            // next get call build a new instance.
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Noon, local time, of the day daysAgo before today. */
    private static long noon(int daysAgo) {
        // A GregorianCalendar built with no arguments starts at the current time in the default
        // time zone and locale.
        Calendar day = new GregorianCalendar();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        // Noon keeps the timestamp well inside its calendar day, so a one-hour shift from a
        // daylight-saving change still falls on the same date.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis();
    }

    /** A challenge started DAYS days ago with one stored row per day up to yesterday. */
    private void storeHistory(int icon, int... completed) {
        // The preference keys end with the icon id, so each exercise has its own start date; both
        // dates are set to the first stored day.
        prefs.edit().putLong("start_date" + icon, noon(DAYS))
                .putLong("challenge_start_date" + icon, noon(DAYS)).apply();
        // Asking the helper for the database creates it at the current schema if it does not exist
        // yet.
        SQLiteDatabase db = ExerciseDBaseHelper.getHelper(context).getWritableDatabase();
        String zone = TimeZone.getDefault().getID();
        // completed needs at least DAYS entries or the loop throws. Day d is dated noon(DAYS - d),
        // so day 0 falls 21 days ago and day 20 yesterday.
        for (int day = 0; day < DAYS; day++) {
            int done = completed[day];
            db.insert("exercises", null, ExerciseCursorWrapper.getContentValues(new ExercisePerformed(
                    -1, icon, noon(DAYS - day), done, 10, 0, day, zone, 0, "" + done, "10", "0", "0")));
        }
    }

    private static int[] everyDay(int done) {
        int[] completed = new int[DAYS];
        Arrays.fill(completed, done);
        return completed;
    }

    private static long count(SQLiteDatabase db, String sql, String... args) {
        // Try-with-resources closes the cursor. moveToFirst is not checked, so the query must
        // return at least one row.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void d1_firstStartCreatesBothDatabasesAndTodaysEntries() {
        ExerciseHandler handler = ExerciseHandler.get(context);

        SQLiteDatabase db = ExerciseDBaseHelper.getHelper(context).getReadableDatabase();
        // Version 15 is the schema the exercise helper creates, and the notes database starts at
        // version 1.
        assertEquals(15, db.getVersion());
        assertEquals(1, NotesDBHelper.getHelper(context).getReadableDatabase().getVersion());
        // A fresh install has three active exercises.
        assertEquals(3, handler.getActiveExercises().size());
        for (Exercise exercise : handler.getActiveExercises()) {
            String icon = String.valueOf(exercise.getIconId());
            // On first start each active exercise has exactly one stored row, today's, at
            // elapsed_days 0.
            assertEquals(1, count(db, "select count(*) from exercises where exercise_id=?", icon));
            // The target stored in that row equals the target the model reports, so the model and
            // the database agree from the start.
            assertEquals(exercise.getTodaysTarget(), count(db,
                    "select target from exercises where exercise_id=? and elapsed_days=0", icon));
        }
        assertEquals(0, count(NotesDBHelper.getHelper(context).getReadableDatabase(),
                "select count(*) from notesDBase"));
    }

    /** A database as version 14 of the app left it, before the set-list columns. */
    private SQLiteDatabase legacyDatabase(int version) {
        // The file is opened under the helper's database name before the helper touches it, so the
        // helper later finds an existing database and upgrades it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("UltimateChallenge.db"), null);
        // The table has a single total, weight, target and num_sets per day, with no per-set text
        // columns.
        db.execSQL("create table exercises( _id INTEGER PRIMARY KEY, exercise_id INTEGER, date INTEGER, "
                + "total INTEGER, weight INTEGER, target INTEGER, num_sets INTEGER, elapsed_days INTEGER, "
                + "challenge_type INTEGER, backdated INTEGER, timezone TEXT);");
        // setVersion writes the user_version that the open helper reads to choose its upgrade
        // path, here anything from 11 to 14.
        db.setVersion(version);
        return db;
    }

    private static void legacyRow(SQLiteDatabase db, int day, int daysAgo, int total, int weight,
                                  int target, int sets) {
        // Rows are always for exercise 0 with challenge type 0 and no backdating; only day, date,
        // totals and sets change.
        ContentValues row = new ContentValues();
        row.put("exercise_id", 0);
        row.put("date", noon(daysAgo));
        row.put("total", total);
        row.put("weight", weight);
        row.put("target", target);
        row.put("num_sets", sets);
        row.put("elapsed_days", day);
        row.put("challenge_type", 0);
        row.put("backdated", 0);
        row.put("timezone", TimeZone.getDefault().getID());
        db.insert("exercises", null, row);
    }

    private static String text(SQLiteDatabase db, String column, int day) {
        // The column name is joined into the SQL text while the day is passed as a bound argument;
        // the first matching row is returned.
        try (Cursor cursor = db.rawQuery("select " + column + " from exercises where elapsed_days=?",
                new String[]{String.valueOf(day)})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void d2_version14DatabaseUpgradesWithRowsAndTargetsKept() {
        SQLiteDatabase old = legacyDatabase(14);
        // Day 0 had a target of 30 over 3 sets with weight 5 and 25 done. Day 1 had a target of 40
        // over 2 sets with 40 done.
        legacyRow(old, 0, 2, 25, 5, 30, 3);
        legacyRow(old, 1, 1, 40, 0, 40, 2);
        old.close();
        // The old single-value settings for exercise 0 are stored in prefs so the upgrade can turn
        // them into per-set lists.
        prefs.edit().putInt("fixed_amount0", 20).putInt("number_of_sets0", 3)
                .putInt("weights_value0", 5).apply();

        // Getting the exercise through the handler opens the helper, which runs the upgrade and
        // then loads the history.
        Exercise pushups = ExerciseHandler.get(context).getExercise(0);

        SQLiteDatabase db = ExerciseDBaseHelper.getHelper(context).getReadableDatabase();
        assertEquals(15, db.getVersion());
        // A target of 30 over 3 sets splits into "10,10,10". The weight 5 is repeated once per
        // set, and the completed 25 stays a single entry.
        assertEquals("10,10,10", text(db, "target_ris", 0));
        assertEquals("5,5,5", text(db, "target_wis", 0));
        assertEquals("25", text(db, "completed_ris", 0));
        // The target of 40 over 2 sets becomes "20,20".
        assertEquals("20,20", text(db, "target_ris", 1));
        // The fixed amount 20 with 3 sets becomes "20,20,20", and the weight 5 becomes "5,5,5".
        assertEquals("20,20,20", prefs.getString("fixed_amount_RIS_0", null));
        assertEquals("5,5,5", prefs.getString("weights_value_RIS_0", null));
        assertEquals(2, pushups.historySize());
        // The all-time total adds both days' completed reps: 25 + 40 = 65.
        assertEquals(65, pushups.getAllTimeTotal());
    }

    @Test
    public void d2_legacyRowWithoutSetsDoesNotStopTheUpgrade() {
        SQLiteDatabase old = legacyDatabase(13);
        // A row with 0 sets must not stop the upgrade; the test expects its whole target of 15 to
        // be kept as one set, "15".
        legacyRow(old, 0, 2, 15, 0, 15, 0);
        legacyRow(old, 1, 1, 40, 0, 40, 2);
        old.close();

        ExerciseHandler.get(context);

        SQLiteDatabase db = ExerciseDBaseHelper.getHelper(context).getReadableDatabase();
        assertEquals("15", text(db, "target_ris", 0));
        assertEquals("20,20", text(db, "target_ris", 1));
    }

    @Test
    public void d2_upgradeFromVersion11AddsTheSetColumns() {
        SQLiteDatabase old = legacyDatabase(11);
        // Starting from version 11 takes a longer upgrade path that must still end with the set
        // columns; the single row's 12 becomes "12".
        legacyRow(old, 0, 1, 12, 0, 12, 1);
        old.close();

        Exercise pushups = ExerciseHandler.get(context).getExercise(0);

        assertEquals(12, pushups.getAllTimeTotal());
        assertEquals("12", text(ExerciseDBaseHelper.getHelper(context).getReadableDatabase(), "completed_ris", 0));
    }

    private static ArrayList<Integer> sets(Integer... values) {
        // The values are copied into an ArrayList, so they can be passed to the setters and
        // compared with the lists the model returns.
        return new ArrayList<>(Arrays.asList(values));
    }

    /** Loads the exercise with its stored history, applies its settings and rolls over to today. */
    private Exercise rolledOver(int icon, ChallengeMode mode, java.util.function.Consumer<Exercise> settings) {
        // The order matters: the mode and settings must be in place before checkForNewDay builds
        // today's row from them.
        Exercise exercise = ExerciseHandler.get(context).getExercise(icon);
        exercise.setChallengeMode(mode);
        settings.accept(exercise);
        exercise.checkForNewDay();
        return exercise;
    }

    @Test
    public void d3_newDayTargetFollowsEachChallengeMode() {
        // Today is challenge day 21: an odd day, whole weeks 3, the second week of a two-week cycle.
        for (int icon : new int[]{0, 1, 2, 3, 5, 6, 7}) storeHistory(icon, everyDay(10));
        Exercise daily = rolledOver(0, ChallengeMode.CHALLENGE_MODE_DAILY_TARGET,
                e -> e.setDailyTargetReps(sets(12, 8)));
        assertEquals(sets(12, 8), daily.getTodaysTargetRIS());
        // The daily target is the sum of its sets: 12 + 8 = 20.
        assertEquals(20, daily.getTodaysTarget());

        Exercise ultimate = rolledOver(1, ChallengeMode.CHALLENGE_MODE_ULTIMATE, e -> {
            e.setBaseStartingPoint(10);
            e.setDailyIncrement(2);
            e.setWeeklyIncrement(5);
        });
        // Ultimate mode adds the daily increment for every elapsed day and the weekly increment
        // for every whole week: 10 + 21 × 2 + 3 × 5 = 67.
        assertEquals(10 + 21 * 2 + 3 * 5, ultimate.getTodaysTarget());

        // whichDayOfWeek gives the slot (0 to 6) that today takes in the cycle lists.
        int weekday = daily.whichDayOfWeek(daily.getTodaysDate());
        Exercise weekly = rolledOver(2, ChallengeMode.CHALLENGE_MODE_WEEKLY_CYCLE, e -> {
            for (int slot = 0; slot < 7; slot++) e.setWeeklyCycleReps(slot, sets(10 + slot));
        });
        // The weekly cycle uses the slot for today's weekday, which holds 10 + slot.
        assertEquals(10 + weekday, weekly.getTodaysTarget());

        Exercise twoWeekly = rolledOver(3, ChallengeMode.CHALLENGE_MODE_TWO_WEEKLY_CYCLE, e -> {
            for (int slot = 0; slot < 14; slot++) e.setWeeklyCycleReps(slot, sets(100 + slot));
        });
        // Day 21 falls in the second week of the two-week cycle, so today's slot is 7 + weekday,
        // which holds 100 + 7 + weekday.
        assertEquals(100 + 7 + weekday, twoWeekly.getTodaysTarget());

        Exercise alternating = rolledOver(5, ChallengeMode.CHALLENGE_MODE_ALTERNATING, e -> {
            e.setAltReps(0, sets(5));
            e.setAltReps(1, sets(7, 7));
        });
        // Day 21 is odd, so the alternating mode uses entry 1, [7, 7].
        assertEquals(sets(7, 7), alternating.getTodaysTargetRIS());

        // In goal mode, setMonthlyGoalReps(21, 33) is expected to give a target of 33 on day 21.
        Exercise goal = rolledOver(6, ChallengeMode.CHALLENGE_MODE_GOAL, e -> e.setMonthlyGoalReps(21, 33));
        assertEquals(33, goal.getTodaysTarget());

        // Monthly: today's row gets an even share of the month; the tab shows what is left of it.
        Exercise monthly = rolledOver(7, ChallengeMode.CHALLENGE_MODE_MONTHLY_TARGET, e -> e.setMonthlyTarget(1000));
        Calendar today = monthly.getTodaysDate();
        int daysInMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The month's 1000 reps are split evenly, and the first 1000 % days days each get one
        // extra rep. In a 31-day month, 1000 / 31 = 32 with remainder 8, so days 1 to 8 get 33 and
        // the rest get 32.
        int share = 1000 / daysInMonth + (today.get(Calendar.DAY_OF_MONTH) <= 1000 % daysInMonth ? 1 : 0);
        assertEquals(share, monthly.getTodaysExercise().getTarget());
        // Only stored days from this month count, at 10 reps each. On the 10th of the month 9
        // earlier days give 90, so the tab shows 1000 - 90 = 910.
        int doneThisMonth = 10 * Math.min(today.get(Calendar.DAY_OF_MONTH) - 1, DAYS);
        assertEquals(1000 - doneThisMonth, monthly.getTodaysTarget());
    }

    @Test
    public void d3_rollOverAddsMissedDaysAndRecountsTotalsAndStreaks() {
        int[] completed = everyDay(10);
        // Index DAYS - 4 is day 17, so the first unbroken run covers days 0 to 16.
        completed[DAYS - 4] = 0;                // a missed day ends the first run
        storeHistory(0, completed);
        // Two days not opened: yesterday's row is missing as well.
        ExerciseDBaseHelper.getHelper(context).getWritableDatabase()
                .delete("exercises", "elapsed_days=?", new String[]{String.valueOf(DAYS - 1)});
        Exercise pushups = ExerciseHandler.get(context).getExercise(0);
        pushups.setDailyTargetReps(sets(10));

        // The roll-over adds day 20 with 0 done and the daily target of 10, then today's day 21.
        pushups.checkForNewDay();
        pushups.sumTodaysCompleted(15);

        // Days 0 to 21 make 22 rows.
        assertEquals(DAYS + 1, pushups.historySize());
        assertEquals(0, pushups.getExercisePerformed(DAYS - 1).getCompleted());
        assertEquals(10, pushups.getExercisePerformed(DAYS - 1).getTarget());
        assertEquals(1, pushups.getStreak());               // today only: yesterday was missed
        // The longest run is days 0 to 16, which is 17 days, or DAYS - 4.
        assertEquals(DAYS - 4, pushups.getLongestStreak());
        // Days 15 to 21 give 10, 10, 0 (day 17), 10, 10, 0 (day 20) and 15, which sum to 55.
        assertEquals(10 + 10 + 0 + 10 + 10 + 0 + 15, pushups.getSevenDayTotal());   // days 15..21
        // Nineteen of days 0 to 20 have 10 reps each, making 190, plus today's 15 gives 205.
        assertEquals(10 * (DAYS - 2) + 15, pushups.getAllTimeTotal());
        assertEquals(15, pushups.getDailyRecord());
    }

    @Test
    public void h22_storedNotesLoadIntoTheirDays() {
        storeHistory(0, everyDay(10));
        SQLiteDatabase notes = NotesDBHelper.getHelper(context).getWritableDatabase();
        // Day 5 falls inside the stored history; day 51 lies beyond it, and loading must not fail
        // on it.
        for (int day : new int[]{5, DAYS + 30}) {   // the second lies past the loaded history
            ContentValues row = new ContentValues();
            row.put("icon_id", 0);
            row.put("elapsed_days", day);
            row.put("date", noon(DAYS - day));
            row.put("notes", "note of day " + day);
            notes.insert("notesDBase", null, row);
        }

        Exercise pushups = ExerciseHandler.get(context).getExercise(0);

        assertEquals("note of day 5", pushups.getExercisePerformed(5).getNotes());
        // The loaded note keeps the id of its notes row, so later edits can update that row.
        assertTrue(pushups.getExercisePerformed(5).getNotesRowId() > 0);
        // A day with no stored note has no note text, shown by getNotes returning null.
        assertNull(pushups.getExercisePerformed(4).getNotes());
    }

    /** Light samples: a steady level with one dip of darker frames per push-up. */
    private static List<Double> lightSignal(int pushups) {
        // Thirty bright samples form the steady level before the first dip; each push-up adds 12
        // samples and 10 bright samples end the signal. Five push-ups give 30 + 60 + 10 = 100
        // samples.
        List<Double> samples = new ArrayList<>();
        for (int i = 0; i < 30; i++) samples.add(100.0);
        for (int p = 0; p < pushups; p++) {
            for (int i = 0; i < 6; i++) samples.add(50.0);
            for (int i = 0; i < 6; i++) samples.add(100.0);
        }
        for (int i = 0; i < 10; i++) samples.add(100.0);
        return samples;
    }

    @Test
    public void e13_signalDetectorCountsOneTroughPerPushup() {
        // As the camera feeds it: the list grows and is analysed on every third sample.
        List<Double> all = lightSignal(5);
        List<Double> received = new ArrayList<>();
        SignalDetector detector = new SignalDetector();
        detector.initStats();
        int count = 0;
        for (double sample : all) {
            received.add(sample);
            // Analysis starts past the 30-sample baseline and then runs every third sample on the
            // growing list, as the camera feed does.
            if (received.size() > 30 && received.size() % 3 == 0) {
                count = detector.analyzeDataForSignals(received, 10, 0.5f, false, 0);
            }
        }
        // Each of the five dark dips counts once.
        assertEquals(5, count);
        // A fresh signal shorter than what was counted restarts the statistics.
        assertEquals(2, detector.analyzeDataForSignals(lightSignal(2), 10, 0.5f, false, 0));
    }

    @Test
    public void u10_placeholderKeyRefusesEveryPurchase() {
        // verifyPurchase is expected to return false for this key, purchase data and signature,
        // and not to throw.
        assertFalse(Security.verifyPurchase("BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER",
                "{\"orderId\":\"GPA.0000\",\"productId\":\"premium\",\"purchaseState\":0}",
                "c2lnbmF0dXJl"));
    }
}

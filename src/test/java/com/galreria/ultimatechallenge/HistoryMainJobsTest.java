package com.galreria.ultimatechallenge;

import static com.galreria.ultimatechallenge.AppTestSupport.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galreria.ultimatechallenge.database.ExerciseCursorWrapper;
import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
/**
 * History, graphs and day editing (H1-H18, H22) and the app information screen (M10), reached
 * from the launcher through MainActivity's tabs and drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")   // a phone's height leaves the statistics' graph pages room
public class HistoryMainJobsTest {

    private Application app;
    private int icon;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        icon = User.get(app).getActiveIcon(0);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    // ---- helpers ----

    /** Noon, local time, of the day daysAgo before today. */
    private static long noon(int daysAgo) {
        Calendar day = new GregorianCalendar();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * A challenge started completed.length days ago, one stored row (target 10) per day up to
     * yesterday; a negative amount stores a rest day.
     */
    private void storeHistory(int exerciseIcon, int... completed) {
        int days = completed.length;
        prefs().edit()
                .putLong("start_date" + exerciseIcon, noon(days))
                .putLong("challenge_start_date" + exerciseIcon, noon(days)).apply();
        SQLiteDatabase db = ExerciseDBaseHelper.getHelper(app).getWritableDatabase();
        String zone = TimeZone.getDefault().getID();
        for (int day = 0; day < days; day++) {
            int done = Math.max(completed[day], 0);
            db.insert("exercises", null, ExerciseCursorWrapper.getContentValues(new ExercisePerformed(
                    -1, exerciseIcon, noon(days - day), done, 10, completed[day] < 0 ? 2 : 0, day, zone, 0,
                    "" + done, "10", "0", "0")));
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static int[] days(int count, int done) {
        int[] completed = new int[count];
        Arrays.fill(completed, done);
        return completed;
    }

    /** Starts the app as a returning user (no welcome, no tutorial). */
    private ActivityController<MainActivity> start() {
        User.get(app).clearFirstTimeActivation();
        User.get(app).setFirstActivationDate(System.currentTimeMillis());
        return AppTestSupport.startMain();
    }

    private static void idle() {
        AppTestSupport.idle();
    }

    private static <T extends Fragment> T page(MainActivity a, int position) {
        @SuppressWarnings("unchecked")
        T f = (T) a.getSupportFragmentManager().findFragmentByTag("f" + position);
        assertNotNull("page " + position, f);
        return f;
    }

    private static View row(Fragment page, int recyclerId, int position) {
        return row(page.requireView(), recyclerId, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A column of the first exercise's stored row for a day. */
    private String storedText(String column, int elapsedDays) {
        try (Cursor c = ExerciseDBaseHelper.getHelper(app).getReadableDatabase().rawQuery(
                "select " + column + " from exercises where exercise_id=? and elapsed_days=?",
                new String[]{String.valueOf(icon), String.valueOf(elapsedDays)})) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private long storedLong(String column, int elapsedDays) {
        return Long.parseLong(storedText(column, elapsedDays));
    }

    private int storedInt(String column, int elapsedDays) {
        return Integer.parseInt(storedText(column, elapsedDays));
    }

    // ---- H1-H3: overview tab ----

    /** H1: each active exercise has a row: name, today's figures, its bars, streak and record. */
    @Test
    public void h1_overviewShowsRowPerExerciseWithBars() {
        int[] history = days(50, 10);
        history[30] = 25;
        storeHistory(icon, history);
        MainActivity a = start().get();

        Fragment overview = page(a, 0);
        Exercise exercise = ExerciseHandler.get(app).getExercise(icon);
        View first = row(overview, R.id.overview_recycler_view, 0);
        assertEquals(User.get(app).getActiveExercises(),
                ((RecyclerView) overview.requireView().findViewById(R.id.overview_recycler_view)).getAdapter().getItemCount());
        assertEquals(exercise.getExerciseNameStr(), text(first, R.id.exercise_desc));
        assertEquals("0", text(first, R.id.todays_completed));
        assertEquals(exercise.formatOutput(exercise.sumTodaysTargetRIS()), text(first, R.id.todays_target));
        assertEquals("50", text(first, R.id.streak));
        assertEquals("25", text(first, R.id.record));

        BarData bars = ((BarChart) first.findViewById(R.id.overview_chart)).getData();
        BarDataSet past = (BarDataSet) bars.getDataSets().get(0);
        assertEquals(43 - 1, past.getEntryCount());          // days 8..49; today (nothing done yet) has no bar
        assertEquals(8f, past.getEntryForIndex(0).getX(), 0f);
        assertEquals(1, ((BarDataSet) bars.getDataSets().get(3)).getEntryCount());   // today's target
        assertEquals(27, ((BarDataSet) bars.getDataSets().get(2)).getEntryCount());  // future targets up to 28 days
    }

    /** H2: a tap on a row's record flips every row to 7-day average and total; recreation keeps it. */
    @Test
    public void h2_recordTapTogglesAllRowsAndSurvivesRecreation() {
        storeHistory(icon, days(10, 10));
        ActivityController<MainActivity> controller = start();

        click(row(page(controller.get(), 0), R.id.overview_recycler_view, 0), R.id.record_ll);

        for (int position = 0; position < User.get(app).getActiveExercises(); position++) {
            View r = row(page(controller.get(), 0), R.id.overview_recycler_view, position);
            assertEquals(app.getString(R.string.seven_day_ave), text(r, R.id.streak_header));
            assertEquals(app.getString(R.string.total), text(r, R.id.record_header));
        }
        assertEquals("100", text(row(page(controller.get(), 0), R.id.overview_recycler_view, 0), R.id.record));

        controller.recreate();
        idle();
        View again = row(page(controller.get(), 0), R.id.overview_recycler_view, 0);
        assertEquals(app.getString(R.string.total), text(again, R.id.record_header));
    }

    /** H3: a tap on a row's icon moves the pager to that exercise's tab. */
    @Test
    public void h3_rowIconJumpsToExerciseTab() {
        MainActivity a = start().get();

        click(row(page(a, 0), R.id.overview_recycler_view, 1), R.id.icon);

        assertEquals(3, ((ViewPager2) a.findViewById(R.id.overview_viewpager)).getCurrentItem());
    }

    /** Taps the bar at day x of a chart, as the chart reports a tap to its selection listener. */
    private static void tapBar(Chart<?> chart, float x) {
        for (Object set : chart.getData().getDataSets()) {
            DataSet<?> bars = (DataSet<?>) set;
            for (int i = 0; i < bars.getEntryCount(); i++) {
                Entry e = bars.getEntryForIndex(i);
                if (e.getX() == x) {
                    chart.getOnChartValueSelectedListener().onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no bar at " + x);
    }

    /** H4: a past bar of the overview opens that day's editor over the list; a future bar only tells so. */
    @Test
    public void h4_overviewPastBarOpensDayEditorFutureBarDoesNot() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        Fragment overview = page(a, 0);
        BarChart chart = row(overview, R.id.overview_recycler_view, 0).findViewById(R.id.overview_chart);

        tapBar(chart, 12);

        HistoryTabItemFragment editor = (HistoryTabItemFragment)
                overview.getChildFragmentManager().findFragmentByTag("OverviewGraphHistory");
        assertNotNull(editor);
        assertEquals(app.getString(R.string.day_number_header, 13), text(editor.requireView(), R.id.elapsed_days));
        assertEquals(R.id.overview_recycler_view_layout, ((View) editor.requireView().getParent()).getId());

        overview.getChildFragmentManager().popBackStackImmediate();
        tapBar(chart, 25);
        assertNull(overview.getChildFragmentManager().findFragmentByTag("OverviewGraphHistory"));
        assertEquals(app.getString(R.string.future_history), text(a.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** M10: the drawer's app information shows the version and free count; the version tap shows the welcome again. */
    @Test
    public void m10_appInformationShowsVersionAndVersionTapShowsWelcome() {
        MainActivity a = start().get();
        NavigationView nav = a.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_app_information, 0);
        idle();

        Fragment info = a.getSupportFragmentManager().findFragmentByTag("appInfoTag");
        String version = text(info.requireView(), R.id.app_version);
        assertTrue(version, version.contains("7.07") && version.contains("663"));
        assertTrue(text(info.requireView(), R.id.backstory).contains(
                String.valueOf(User.get(app).getFreeExercises())));

        click(info.requireView(), R.id.app_version);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- H5, H6: all-history tab ----

    /** H5: newest first, the motivational text of the day on top, a record day marked 🔥. */
    @Test
    public void h5_allHistoryListsNewestFirstWithStatus() {
        int[] history = days(20, 10);
        history[17] = 30;
        storeHistory(icon, history);
        MainActivity a = start().get();
        Fragment all = page(a, 1);
        int active = User.get(app).getActiveExercises();

        RecyclerView list = all.requireView().findViewById(R.id.history_recycler_view);
        assertEquals(1 + active + 20, list.getAdapter().getItemCount());   // today's open targets, then every done day
        View top = row(all, R.id.history_recycler_view, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.motivation_cardview).getVisibility());
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        assertEquals(User.get(app).getMotivationalString(dayOfYear), text(top, R.id.motivation_text));

        View yesterday = row(all, R.id.history_recycler_view, 1 + active);
        assertEquals(app.getString(R.string.yesterday), text(yesterday, R.id.date_title));
        assertEquals("10", text(yesterday, R.id.total));
        View record = row(all, R.id.history_recycler_view, 1 + active + 2);
        assertEquals("30", text(record, R.id.total));
        assertEquals("\uD83D\uDD25", text(record, R.id.status));
        assertEquals("", text(row(all, R.id.history_recycler_view, 1 + active + 1), R.id.status));

        // the same fragment builds its view again, as on its return from a back stack
        a.getSupportFragmentManager().beginTransaction().detach(all).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(all).commitNow();
        AppTestSupport.layOut(all.requireView());
        assertEquals("30", text(row(all, R.id.history_recycler_view, 1 + active + 2), R.id.total));
    }

    /** H6: the arrow of a missed past day completes its target; the row and the stored day follow. */
    @Test
    public void h6_completeArrowFillsMissedDay() {
        int[] history = days(20, 10);
        history[18] = 0;
        storeHistory(icon, history);
        MainActivity a = start().get();
        Fragment all = page(a, 1);
        int position = 1 + User.get(app).getActiveExercises() + 1;
        View missed = row(all, R.id.history_recycler_view, position);
        assertEquals("0", text(missed, R.id.total));
        assertEquals(View.VISIBLE, missed.findViewById(R.id.complete_arrow).getVisibility());

        click(missed, R.id.complete_arrow);

        assertEquals(10, storedInt("total", 18));
        View done = row(all, R.id.history_recycler_view, position);
        assertEquals("10", text(done, R.id.total));
        assertEquals(View.GONE, done.findViewById(R.id.complete_arrow).getVisibility());
    }

    // ---- H7, H8: statistics and graphs of an exercise ----

    /** Opens the statistics of the first exercise from its tab's stats icon. */
    private HistoryTabFragment openStats(MainActivity a) {
        Fragment tab = page(a, 2);
        click(tab.requireView(), R.id.exercise_stats_icon);
        HistoryTabFragment stats = (HistoryTabFragment) tab.getChildFragmentManager().findFragmentByTag("historyFragment");
        assertNotNull(stats);
        return stats;
    }

    /** The chart of a graph page (0 daily, 1 weekly, 2 monthly, 3 yearly) of the statistics. */
    private static CombinedChart graph(HistoryTabFragment stats, int page) {
        ((ViewPager2) stats.requireView().findViewById(R.id.history_tabs_container)).setCurrentItem(page, false);
        AppTestSupport.idleFor(50);
        Fragment graph = stats.getChildFragmentManager().findFragmentByTag("f" + page);
        assertNotNull("graph page " + page, graph);
        return graph.requireView().findViewById(R.id.combined_chart);
    }

    /** H7: the stats icon shows the exercise's figures and the four graph pages. */
    @Test
    public void h7_statsIconShowsFiguresAndGraphPages() {
        int[] history = days(20, 10);
        history[5] = 0;
        history[12] = 20;
        storeHistory(icon, history);
        MainActivity a = start().get();

        View stats = openStats(a).requireView();

        assertEquals("14", text(stats, R.id.stats1_text));   // streak: days 6..19
        assertEquals("14", text(stats, R.id.stats2_text));   // longest
        assertEquals("95%", text(stats, R.id.stats3_text));  // 19 of 20 days
        assertEquals("19", text(stats, R.id.stats4_text));
        assertEquals("20", text(stats, R.id.stats5_text));   // daily record
        assertEquals("200", text(stats, R.id.stats6_text));  // all-time total
        TabLayout tabs = stats.findViewById(R.id.history_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(app.getString(R.string.daily), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.yearly), tabs.getTabAt(3).getText().toString());
    }

    /** H4: the record figure and the date-picker FAB of the statistics open that day's editor. */
    @Test
    public void h4_statsRecordAndDatePickerOpenDayEditor() {
        int[] history = days(20, 10);
        history[12] = 20;
        storeHistory(icon, history);
        MainActivity a = start().get();
        HistoryTabFragment stats = openStats(a);

        click(stats.requireView(), R.id.stats5_text);
        HistoryTabItemFragment editor = (HistoryTabItemFragment) stats.getChildFragmentManager().findFragmentByTag("History Item");
        assertEquals(app.getString(R.string.day_number_header, 13), text(editor.requireView(), R.id.elapsed_days));
        assertEquals(R.id.history_tab_container_view, ((View) editor.requireView().getParent()).getId());

        click(stats.requireView(), R.id.history_tab_fab);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day3 = Calendar.getInstance();
        day3.setTimeInMillis(noon(20 - 3));
        picker.updateDate(day3.get(Calendar.YEAR), day3.get(Calendar.MONTH), day3.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor = (HistoryTabItemFragment) stats.getChildFragmentManager().findFragmentByTag("History Item");
        assertEquals(app.getString(R.string.day_number_header, 4), text(editor.requireView(), R.id.elapsed_days));
    }

    /** H4: a past bar of the daily graph opens its day; a future bar only shows future_history. */
    @Test
    public void h4_dailyGraphBarOpensDayEditorFutureBarDoesNot() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabFragment stats = openStats(a);

        tapBar(graph(stats, 0), 7);
        HistoryTabItemFragment editor = (HistoryTabItemFragment) stats.getChildFragmentManager().findFragmentByTag("History Item");
        assertEquals(app.getString(R.string.day_number_header, 8), text(editor.requireView(), R.id.elapsed_days));

        stats.getChildFragmentManager().popBackStackImmediate();
        tapBar(graph(stats, 0), 30);
        assertNull(stats.getChildFragmentManager().findFragmentByTag("History Item"));
        assertEquals(app.getString(R.string.future_history), text(a.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** H8: the daily page stacks each day's sets, draws the 7-day line while show_averages is on, and scrolls with its seekbar. */
    @Test
    public void h8_dailyGraphStacksSetsTogglesAveragesAndScrolls() {
        int[] history = days(40, 10);
        history[3] = 50;
        storeHistory(icon, history);
        ContentValues sets = new ContentValues();
        sets.put("completed_ris", "4,6");
        sets.put("completed_wis", "0,0");
        ExerciseDBaseHelper.getHelper(app).getWritableDatabase().update("exercises", sets,
                "exercise_id=? and elapsed_days=?", new String[]{String.valueOf(icon), "39"});
        MainActivity a = start().get();
        HistoryTabFragment stats = openStats(a);
        CombinedChart chart = graph(stats, 0);

        BarDataSet done = (BarDataSet) chart.getData().getBarData().getDataSets().get(0);
        BarEntry yesterday = (BarEntry) done.getEntryForIndex(done.getEntryCount() - 1);
        assertEquals(39f, yesterday.getX(), 0f);
        assertEquals(4f, yesterday.getYVals()[0], 0f);
        assertEquals(6f, yesterday.getYVals()[1], 0f);
        assertEquals(1, chart.getData().getLineData().getDataSets().size());

        View page = (View) chart.getParent();
        SwitchCompat averages = page.findViewById(R.id.show_averages);
        averages.performClick();
        idle();
        assertEquals(false, prefs().getBoolean("graph_averages", true));
        assertEquals(0, chart.getData().getLineData().getDataSets().size());

        assertEquals(12f, chart.getAxisLeft().getAxisMaximum(), 0.01f);   // days 10..40 and the targets ahead
        ((SeekBar) page.findViewById(R.id.seekBar1)).setProgress(5);
        idle();
        assertEquals(60f, chart.getAxisLeft().getAxisMaximum(), 0.01f);   // day 3's 50 comes into view
    }

    // ---- H9-H13: the day editor ----

    /** Opens the editor of a past day of the first exercise through its bar on the overview. */
    private HistoryTabItemFragment openDay(MainActivity a, int day) {
        Fragment overview = page(a, 0);
        tapBar(row(overview, R.id.overview_recycler_view, 0).findViewById(R.id.overview_chart), day);
        return dayEditor(a);
    }

    private static HistoryTabItemFragment dayEditor(MainActivity a) {
        HistoryTabItemFragment editor = (HistoryTabItemFragment)
                page(a, 0).getChildFragmentManager().findFragmentByTag("OverviewGraphHistory");
        assertNotNull("day editor", editor);
        return editor;
    }

    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** H9: plus adds one step at the touch, then repeats while held (260 ms, 220 ms ...) until release. */
    @Test
    public void h9_heldPlusRepeatsUntilReleased() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        View editor = openDay(a, 12).requireView();
        View plus = editor.findViewById(R.id.plus_button);
        int hold = ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout();

        touch(plus, MotionEvent.ACTION_DOWN, 10);
        assertEquals("20", text(editor, R.id.completed));
        AppTestSupport.idleFor(hold + 260 + 220 + 10);
        touch(plus, MotionEvent.ACTION_UP, 10);
        AppTestSupport.idleFor(1000);

        assertEquals("50", text(editor, R.id.completed));   // touch, long press, two repeats
        assertEquals(50, storedInt("total", 12));
    }

    /** H9: the complete-set arrow adds what is left of the day's set target. */
    @Test
    public void h9_completeSetArrowFillsTheSet() {
        int[] history = days(20, 10);
        history[12] = 4;
        storeHistory(icon, history);
        MainActivity a = start().get();
        View editor = openDay(a, 12).requireView();

        click(editor, R.id.history_exercise_complete_arrow);

        assertEquals("10", text(editor, R.id.completed));
        assertEquals(10, storedInt("total", 12));
    }

    /** Taps target or completed in the day editor and returns the reps/sets editor it opens. */
    private static RepsAndSetsFragment openSetsEditor(HistoryTabItemFragment day, int field) {
        click(day.requireView(), field);
        AppTestSupport.idleFor(1500);   // the dials roll to the stored value
        RepsAndSetsFragment sets = (RepsAndSetsFragment) day.getChildFragmentManager().findFragmentByTag("RISFragmentTag");
        assertNotNull(sets);
        return sets;
    }

    private static final int[] PADS = {R.id.numpad_0, R.id.numpad_1, R.id.numpad_2, R.id.numpad_3, R.id.numpad_4,
            R.id.numpad_5, R.id.numpad_6, R.id.numpad_7, R.id.numpad_8, R.id.numpad_9};

    private static void type(View sets, int... digits) {
        for (int d : digits) {
            click(sets, PADS[d]);
        }
    }

    /** Turns a dial to a value as a finger would: the picker reports the change to its listener. */
    private static void turn(View sets, int dialId, int value) {
        NumberPicker dial = sets.findViewById(dialId);
        int old = dial.getValue();
        dial.setValue(value);
        shadowOf(dial).getOnValueChangeListener().onValueChange(dial, old, value);
        idle();
    }

    /** H10: completed opens the sets editor; a set typed on the number pad is stored with the day. */
    @Test
    public void h10_completedEditedOnNumpadIsStored() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.completed).requireView();

        click(sets, R.id.keypad_icon1);          // number pad: the 10 done stays set 1, set 2 opens
        type(sets, 5);
        click(sets, R.id.done_button);

        assertNull(day.getChildFragmentManager().findFragmentByTag("RISFragmentTag"));
        assertEquals("15", text(day.requireView(), R.id.completed));
        assertEquals(15, storedInt("total", 12));
        assertEquals("10,5", storedText("completed_ris", 12));
    }

    /** H10: target opens the sets editor for the day's target; the dialled target is stored with the day. */
    @Test
    public void h10_targetEditedOnDialsIsStored() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.target).requireView();

        turn(sets, R.id.number_picker_4, 2);      // tens
        turn(sets, R.id.number_picker_5, 5);      // units
        click(sets, R.id.done_button);

        assertEquals("25", text(day.requireView(), R.id.target));
        assertEquals("25", storedText("target_ris", 12));
        assertEquals(25, storedInt("target", 12));
    }

    /** H11: the rest icon makes a day without work a rest day and spends a rest day. */
    @Test
    public void h11_restIconMakesEmptyDayRest() {
        int[] history = days(20, 10);
        history[12] = 0;
        storeHistory(icon, history);
        MainActivity a = start().get();
        View editor = openDay(a, 12).requireView();
        int restDays = Integer.parseInt(text(editor, R.id.rest_days));

        click(editor, R.id.rest_icon);

        assertEquals(app.getString(R.string.rest), text(editor, R.id.completed));
        assertEquals(ExercisePerformed.ENTRY_TYPE_REST, storedInt("backdated", 12));
        assertEquals(restDays - 1, ExerciseHandler.get(app).getExercise(icon).getRestDaysAvailable());
    }

    /** H11: on a day with work the rest icon asks first; the snackbar's OK makes it a rest day. */
    @Test
    public void h11_restOnDayWithWorkNeedsConfirmation() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        View editor = openDay(a, 12).requireView();

        click(editor, R.id.rest_icon);
        assertEquals(0, storedInt("backdated", 12));
        assertEquals(app.getString(R.string.rest_day_check), text(a.getWindow().getDecorView(), R.id.snackbar_text));

        click(a.getWindow().getDecorView(), R.id.snackbar_action);
        assertEquals(ExercisePerformed.ENTRY_TYPE_REST, storedInt("backdated", 12));
        assertEquals(0, storedInt("total", 12));
    }

    /** H11: with no rest days left a rest day is refused with a toast; clearing one still works. */
    @Test
    public void h11_noRestDaysLeftOnlyToasts() {
        int[] history = days(20, 10);
        for (int d = 0; d <= 10; d++) history[d] = -1;   // eleven rest days spent: none left
        storeHistory(icon, history);
        MainActivity a = start().get();

        click(openDay(a, 12).requireView(), R.id.rest_icon);
        assertEquals(app.getString(R.string.no_rest_days_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedInt("backdated", 12));

        click(openDay(a, 3).requireView(), R.id.rest_icon);
        assertEquals(0, storedInt("backdated", 3));
    }

    /** H12: the time field opens a time picker; the picked time is shown and stored with the day. */
    @Test
    public void h12_timePickerChangesEntryTime() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        View editor = openDay(a, 12).requireView();

        click(editor, R.id.time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault())
                .format(new Date(noon(8) - (4 * 60 + 30) * 60_000L)), text(editor, R.id.time));
        assertEquals((noon(8) - (4 * 60 + 30) * 60_000L) / 60_000L, storedLong("date", 12) / 60_000L);
    }

    /** H13: chevrons, swipes and the date field move between days; done closes and the overview refreshes. */
    @Test
    public void h13_moveBetweenDaysAndClose() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        String day = app.getString(R.string.day_number_header, 0).replace("0", "");
        View editor = openDay(a, 12).requireView();

        click(editor, R.id.left_chevron);
        assertEquals(day + 12, text(dayEditor(a).requireView(), R.id.elapsed_days));
        click(dayEditor(a).requireView(), R.id.right_chevron);
        assertEquals(day + 13, text(dayEditor(a).requireView(), R.id.elapsed_days));
        View root = dayEditor(a).requireView();
        touch(root, MotionEvent.ACTION_DOWN, 50);
        touch(root, MotionEvent.ACTION_UP, 300);     // left to right: the day before
        assertEquals(day + 12, text(dayEditor(a).requireView(), R.id.elapsed_days));

        click(dayEditor(a).requireView(), R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day5 = Calendar.getInstance();
        day5.setTimeInMillis(noon(20 - 5));
        picker.updateDate(day5.get(Calendar.YEAR), day5.get(Calendar.MONTH), day5.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor = dayEditor(a).requireView();
        assertEquals(day + 6, text(editor, R.id.elapsed_days));

        touch(editor.findViewById(R.id.plus_button), MotionEvent.ACTION_DOWN, 10);
        touch(editor.findViewById(R.id.plus_button), MotionEvent.ACTION_UP, 10);
        click(editor, R.id.done_button);

        Fragment overview = page(a, 0);
        assertNull(overview.getChildFragmentManager().findFragmentByTag("OverviewGraphHistory"));
        assertEquals("20", text(row(overview, R.id.overview_recycler_view, 0), R.id.record));
    }

    /** H4: the tab's day number opens today's editor in the tab; its left chevron pages to yesterday. */
    @Test
    public void h4_tabDayNumberOpensTodaysEditor() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        Fragment tab = page(a, 2);

        click(tab.requireView(), R.id.elapsed_days);
        View today = tab.getChildFragmentManager().findFragmentByTag("historyItemFragment").requireView();
        assertEquals(app.getString(R.string.day_number_header, 21), text(today, R.id.elapsed_days));
        assertEquals(app.getString(R.string.today).toUpperCase(), text(today, R.id.date));
        assertEquals(View.INVISIBLE, today.findViewById(R.id.right_chevron).getVisibility());

        click(today, R.id.left_chevron);
        View yesterday = tab.getChildFragmentManager().findFragmentByTag("historyItemFragment").requireView();
        assertEquals(app.getString(R.string.day_number_header, 20), text(yesterday, R.id.elapsed_days));
        assertEquals(R.id.exercise_container_view, ((View) yesterday.getParent()).getId());
    }

    /** H4: an all-history row opens its day's editor over the list; the chevrons page from there. */
    @Test
    public void h4_allHistoryRowOpensDayEditor() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        Fragment all = page(a, 1);

        click(row(all, R.id.history_recycler_view, 1 + User.get(app).getActiveExercises() + 2), R.id.item_history_cl);
        View editor = all.getChildFragmentManager().findFragmentByTag("HistoryFragItemTag").requireView();
        assertEquals(app.getString(R.string.day_number_header, 18), text(editor, R.id.elapsed_days));
        assertEquals(R.id.history_container_view, ((View) editor.getParent()).getId());

        click(editor, R.id.right_chevron);
        editor = all.getChildFragmentManager().findFragmentByTag("HistoryFragItemTag").requireView();
        assertEquals(app.getString(R.string.day_number_header, 19), text(editor, R.id.elapsed_days));
    }

    /** H13: on the first day there is no day before, so a swipe towards it leaves the editor where it is. */
    @Test
    public void h13_swipeBackOnFirstDayStaysOnIt() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        View root = openDay(a, 0).requireView();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.left_chevron).getVisibility());

        touch(root, MotionEvent.ACTION_DOWN, 50);
        touch(root, MotionEvent.ACTION_UP, 300);

        assertEquals(app.getString(R.string.day_number_header, 1), text(dayEditor(a).requireView(), R.id.elapsed_days));
    }

    // ---- H14-H18: the reps/sets editor ----

    /** H14: the keypad icon swaps the dials for a number pad, and the editor opens that way next time. */
    @Test
    public void h14_keypadChoiceIsRemembered() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.completed).requireView();
        assertEquals(View.VISIBLE, sets.findViewById(R.id.number_picker_linear_layout).getVisibility());

        click(sets, R.id.keypad_icon1);
        assertEquals(View.VISIBLE, sets.findViewById(R.id.number_pad_grid_layout).getVisibility());
        assertEquals(View.GONE, sets.findViewById(R.id.number_picker_linear_layout).getVisibility());
        assertTrue(prefs().getBoolean("dialpad_default_visible", false));
        click(sets, R.id.done_button);

        sets = openSetsEditor(day, R.id.completed).requireView();
        assertEquals(View.VISIBLE, sets.findViewById(R.id.number_pad_grid_layout).getVisibility());
    }

    /** H14: a timed exercise is entered on hour, minute and second dials and stored in seconds. */
    @Test
    public void h14_timedExerciseDialsHoursMinutesSeconds() {
        storeHistory(icon, days(20, 600));
        prefs().edit().putInt("recording_mode" + icon, 1).apply();
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.completed).requireView();
        assertEquals(10, ((NumberPicker) sets.findViewById(R.id.number_picker_2)).getValue());

        turn(sets, R.id.number_picker_1, 1);
        turn(sets, R.id.number_picker_2, 2);
        turn(sets, R.id.number_picker_3, 3);
        click(sets, R.id.done_button);

        assertEquals(3723, storedInt("total", 12));
    }

    private static View setCard(View sets, int position) {
        return row(sets, R.id.sets_recycler_view, position);
    }

    private static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        list.scrollToPosition(position);
        AppTestSupport.idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** H15: sets are added, deleted, selected and combined; Done stores what is left. */
    @Test
    public void h15_setsAddDeleteSelectCombine() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.completed).requireView();
        RecyclerView list = sets.findViewById(R.id.sets_recycler_view);

        click(sets, R.id.keypad_icon1);          // sets 10, 0
        type(sets, 5);                           // 10, 5
        click(sets, R.id.add_set_button);        // 10, 5, 0
        type(sets, 3);                           // 10, 5, 3
        assertEquals(3, list.getAdapter().getItemCount());
        click(setCard(sets, 1), R.id.set_delete);        // 10, 3
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("3", text(setCard(sets, 1), R.id.set_total));
        click(setCard(sets, 0), R.id.sets_cardview);     // set 1 selected
        assertEquals(app.getString(R.string.set_number, 1).toUpperCase(), text(sets, R.id.title));
        click(sets, R.id.numpad_combine);                // 13
        assertEquals(1, list.getAdapter().getItemCount());
        click(sets, R.id.done_button);

        assertEquals("13", storedText("completed_ris", 12));
    }

    /** Picks an option of a unit picker (the number-picker dialog with a list of names) and confirms. */
    private static void pickOption(Fragment picker, int option) {
        NumberPicker dial = findFirst(picker.requireView(), NumberPicker.class);
        dial.setValue(option);
        findFirst(picker.requireView(), Button.class).performClick();
        idle();
    }

    /** H16: the weight dialog stores the set's weight; the unit pickers save weight and distance units. */
    @Test
    public void h16_weightDialogAndUnitPickers() {
        storeHistory(icon, days(20, 10));
        prefs().edit().putInt("recording_mode" + icon, 2).apply();   // distance
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        RepsAndSetsFragment editor = openSetsEditor(day, R.id.completed);
        View sets = editor.requireView();

        click(sets, R.id.record_weights_switch);
        click(sets, R.id.weights_value);
        AlertDialog point = (AlertDialog) ShadowDialog.getLatestDialog();
        findFirst(point.getWindow().getDecorView(), EditText.class).setText(".");   // a lone point is no weight
        point.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(sets, R.id.weights_value);
        AlertDialog weight = (AlertDialog)
                ShadowDialog.getLatestDialog();
        findFirst(weight.getWindow().getDecorView(), EditText.class).setText("12.5");
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("12.5", text(sets, R.id.weights_value));

        click(sets, R.id.weights_format);
        pickOption(editor.getChildFragmentManager().findFragmentByTag("UpdateWeightFormat"), 1);
        assertEquals(1, User.get(app).getWeightFormat());
        assertEquals(User.get(app).getWeightFormatStr(), text(sets, R.id.weights_format));

        click(sets, R.id.distance_format);
        pickOption(editor.getChildFragmentManager().findFragmentByTag("UpdateDistanceFormat"), 2);
        assertEquals(2, prefs().getInt("recording_unit" + icon, -1));
        assertEquals(ExerciseHandler.get(app).getExercise(icon).getDistanceStr(), text(sets, R.id.distance_format));

        click(sets, R.id.done_button);
        assertEquals(String.valueOf(125_000), storedText("completed_wis", 12));
    }

    /** H17: the switches of a timed exercise's target editor save the exercise's recording flags. */
    @Test
    public void h17_recordingSwitchesSaveExerciseFlags() {
        storeHistory(icon, days(20, 600));
        prefs().edit().putInt("recording_mode" + icon, 1).apply();
        MainActivity a = start().get();
        View sets = openSetsEditor(openDay(a, 12), R.id.target).requireView();

        click(sets, R.id.record_sets_switch);
        click(sets, R.id.record_weights_switch);
        click(sets, R.id.count_up_timer_switch);
        click(sets, R.id.count_in_switch);

        Exercise exercise = ExerciseHandler.get(app).getExercise(icon);
        assertTrue(exercise.isRecordingSets());
        assertTrue(exercise.useWeights());
        assertTrue(exercise.timerCountsUpwards());
        assertTrue(exercise.isTimerCountIn());
    }

    /** H18: back in the sets editor hands the sets to the day editor, which stores them. */
    @Test
    public void h18_backReturnsSetsToTheCaller() {
        storeHistory(icon, days(20, 10));
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        View sets = openSetsEditor(day, R.id.completed).requireView();
        turn(sets, R.id.number_picker_4, 3);

        a.getOnBackPressedDispatcher().onBackPressed();
        idle();

        assertNull(day.getChildFragmentManager().findFragmentByTag("RISFragmentTag"));
        assertTrue(day.isVisible());
        assertEquals(30, storedInt("total", 12));
    }

    // ---- H22: workout notes ----

    private String storedNotes(int elapsedDays) {
        try (Cursor c = NotesDBHelper.getHelper(app).getReadableDatabase().rawQuery(
                "select notes from notesDBase where icon_id=? and elapsed_days=?",
                new String[]{String.valueOf(icon), String.valueOf(elapsedDays)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** H22: the tab's note icon edits today's notes; done saves them, and today's editor shows the hint. */
    @Test
    public void h22_tabNoteIconSavesTodaysNotes() {
        storeHistory(icon, days(20, 10));
        User.get(app).setPremiumPack(true);
        User.get(app).setEnableNotes(true);
        MainActivity a = start().get();
        Fragment tab = page(a, 2);
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.note_icon).getVisibility());

        click(tab.requireView(), R.id.note_icon);
        Fragment notes = tab.getChildFragmentManager().findFragmentByTag("workoutNotesFragment");
        ((TextView) notes.requireView().findViewById(R.id.workout_notes)).setText("Felt strong");
        assertEquals("Felt strong", ExerciseHandler.get(app).getExercise(icon).getTodaysExercise().getNotes());
        click(notes.requireView(), R.id.done_button);

        assertNull(tab.getChildFragmentManager().findFragmentByTag("workoutNotesFragment"));
        assertEquals("Felt strong", storedNotes(20));
        click(tab.requireView(), R.id.elapsed_days);
        Fragment today = tab.getChildFragmentManager().findFragmentByTag("historyItemFragment");
        assertEquals(View.VISIBLE, today.requireView().findViewById(R.id.note_hint).getVisibility());
    }

    /** H22: the day editor's note icon edits a past day's notes; close saves them and shows the hint. */
    @Test
    public void h22_dayEditorNoteIconSavesPastDaysNotes() {
        storeHistory(icon, days(20, 10));
        User.get(app).setPremiumPack(true);
        MainActivity a = start().get();
        HistoryTabItemFragment day = openDay(a, 12);
        assertEquals(View.GONE, day.requireView().findViewById(R.id.note_hint).getVisibility());

        click(day.requireView(), R.id.note_icon);
        Fragment notes = day.getChildFragmentManager().findFragmentByTag("workoutNotesFragment");
        ((TextView) notes.requireView().findViewById(R.id.workout_notes)).setText("Sore shoulder");
        click(notes.requireView(), R.id.close_button);

        assertNull(day.getChildFragmentManager().findFragmentByTag("workoutNotesFragment"));
        assertEquals("Sore shoulder", storedNotes(12));
        assertEquals(View.VISIBLE, day.requireView().findViewById(R.id.note_hint).getVisibility());
    }
}

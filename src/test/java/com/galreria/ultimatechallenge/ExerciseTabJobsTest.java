package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import java.util.ArrayList;
import java.util.Arrays;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.google.android.material.snackbar.Snackbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of an exercise tab (E1-E18) and the reminder and widget work of the main screen (B1, B2,
 * B8), each driven from the launcher through MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTabJobsTest {

    private static final int PUSHUPS = 0;
    private static final int SQUATS = 1;

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    /** A returning user who has seen the tutorial: the main screen without showcases. */
    private void startReturning() {
        User.get(app).setAllShowCaseDone();
        main = AppTestSupport.startMain().get();
    }

    /** Moves the pager to the exercise's tab and returns that tab's fragment. */
    private ExerciseTabFragment showTab(int iconId) {
        ViewPager2 pager = main.findViewById(R.id.overview_viewpager);
        int position = 0;
        while (User.get(app).getActiveIcon(position) != iconId) {
            position++;
        }
        pager.setCurrentItem(position + MainActivity.EXERCISE_TAB_POSITION, false);
        AppTestSupport.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExerciseTabFragment && f.requireArguments().getInt("iconId") == iconId) {
                return (ExerciseTabFragment) f;
            }
        }
        throw new AssertionError("no tab for icon " + iconId);
    }

    private static View view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static void click(Fragment f, int id) {
        view(f, id).performClick();
        AppTestSupport.idle();
    }

    private Exercise exercise(int iconId) {
        return ExerciseHandler.get(app).getExercise(iconId);
    }

    /** Today's stored total of an exercise: the newest row of its history. */
    private int storedTotal(int iconId) {
        try (Cursor c = ExerciseDBaseHelper.getHelper(app).getReadableDatabase().rawQuery(
                "select total from exercises where exercise_id=? order by elapsed_days desc limit 1",
                new String[]{String.valueOf(iconId)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One tap on the + button (below the squats target, so no celebration starts). */
    private static void plusOnce(Fragment tab) {
        touch(view(tab, R.id.plus_button), MotionEvent.ACTION_DOWN);
        touch(view(tab, R.id.plus_button), MotionEvent.ACTION_UP);
        AppTestSupport.idle();
    }

    /** The snackbar shown in a fragment's window, or null. */
    private static Snackbar.SnackbarLayout snackbar(Fragment f) {
        return findSnackbar(f.requireActivity().getWindow().getDecorView());
    }

    private static Snackbar.SnackbarLayout findSnackbar(View v) {
        if (v instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void snackbarAction(Fragment f) {
        snackbar(f).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppTestSupport.idle();
    }

    /** E1: a tab shows the day, target, completed, rest days and feed of its exercise today. */
    @Test
    public void e1_tabShowsTodaysStatus() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        Exercise squats = exercise(SQUATS);

        assertEquals("Squats", text(tab, R.id.exercise_name));
        assertEquals(app.getString(R.string.day_number_header, 1), text(tab, R.id.elapsed_days));
        assertEquals(squats.formatOutput(squats.getTodaysTarget()), text(tab, R.id.target));
        assertEquals("0", text(tab, R.id.completed));
        assertEquals(String.valueOf(squats.getRestDaysAvailable()), text(tab, R.id.rest_days));
        assertEquals(app.getString(R.string.total_emoji), text(tab, R.id.feed_header));
        assertEquals("0", text(tab, R.id.feed));
    }

    /** E2: a touch on + adds one step and saves it; holding repeats ever faster until release. */
    @Test
    public void e2_plusMinusStepAndHoldRepeat() {
        // A step of 1 (the first +/- choice), so the hold stays below the target and no
        // celebration runs.
        exercise(SQUATS).setPlusMinusButtonIndex(0);
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        int step = exercise(SQUATS).getPlusMinusButtonValue();
        assertEquals("+" + step, text(tab, R.id.plus_button));

        View plus = view(tab, R.id.plus_button);
        touch(plus, MotionEvent.ACTION_DOWN);
        AppTestSupport.idle();
        assertEquals(String.valueOf(step), text(tab, R.id.completed));
        assertEquals(step, storedTotal(SQUATS));

        // Held: one more step at the long press, then repeats from 260 ms apart down to 60 ms.
        AppTestSupport.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(2 * step, exercise(SQUATS).getTodaysCompleted());
        AppTestSupport.idleFor(2400);
        touch(plus, MotionEvent.ACTION_UP);
        int held = exercise(SQUATS).getTodaysCompleted() / step;
        // At a steady 260 ms the 2.4 s would give at most 10 more steps.
        assertTrue(held > 2 + 15);
        AppTestSupport.idleFor(1000);
        assertEquals(held * step, exercise(SQUATS).getTodaysCompleted());
        assertEquals(held * step, storedTotal(SQUATS));

        View minus = view(tab, R.id.minus_button);
        touch(minus, MotionEvent.ACTION_DOWN);
        touch(minus, MotionEvent.ACTION_UP);
        AppTestSupport.idle();
        assertEquals(String.valueOf((held - 1) * step), text(tab, R.id.completed));
    }

    /** E3: the arrow adds what is left of the set target, or a whole set once it is met. */
    @Test
    public void e3_completeArrowFillsTheSetTarget() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        Exercise squats = exercise(SQUATS);
        int target = squats.getCurrentTargetRIS();
        plusOnce(tab);
        int step = squats.getTodaysCompleted();

        click(tab, R.id.exercise_complete_arrow);
        assertEquals(target, squats.getTodaysCompleted());
        click(tab, R.id.exercise_complete_arrow);
        assertEquals(2 * target, squats.getTodaysCompleted());
        assertEquals(String.valueOf(2 * target), text(tab, R.id.completed));
        assertEquals(2 * target, storedTotal(SQUATS));
        assertTrue(step < target);
    }

    /** Enters digits on the reps editor's number pad and presses Done. */
    private static void enterOnNumpad(Fragment editor, int... digits) {
        View v = editor.requireView();
        v.findViewById(R.id.keypad_icon1).performClick();
        int[] pads = {R.id.numpad_0, R.id.numpad_1, R.id.numpad_2, R.id.numpad_3, R.id.numpad_4,
                R.id.numpad_5, R.id.numpad_6, R.id.numpad_7, R.id.numpad_8, R.id.numpad_9};
        for (int d : digits) {
            v.findViewById(pads[d]).performClick();
        }
        v.findViewById(R.id.done_button).performClick();
        AppTestSupport.idle();
    }

    /** E4: tapping completed opens the reps editor; Done stores today's completed sets. */
    @Test
    public void e4_editCompletedThroughTheRepsEditor() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.completed);
        Fragment editor = tab.getChildFragmentManager().findFragmentByTag("NumberPickerFrag");
        assertNotNull(editor);

        enterOnNumpad(editor, 1, 3);

        assertNull(tab.getChildFragmentManager().findFragmentByTag("NumberPickerFrag"));
        assertEquals(13, exercise(SQUATS).getTodaysCompleted());
        assertEquals("13", text(tab, R.id.completed));
        assertEquals(13, storedTotal(SQUATS));
    }

    /** E4: a target edit stores today's target sets; in ultimate mode it moves to daily-target mode. */
    @Test
    public void e4_targetEditLeavesUltimateMode() {
        exercise(SQUATS).setChallengeMode(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_ULTIMATE);
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.target);
        enterOnNumpad(tab.getChildFragmentManager().findFragmentByTag("NumberPickerFrag"), 3, 5);

        Exercise squats = exercise(SQUATS);
        // The number pad records sets: the typed amount becomes a second target set.
        assertEquals(Arrays.asList(20, 35), squats.getTodaysTargetRIS());
        assertEquals(55, squats.getTodaysTarget());
        assertEquals(app.getString(R.string.set) + " 1", text(tab, R.id.target_header));
        assertEquals(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_DAILY_TARGET, squats.getChallengeMode());
    }

    /** E5: a long press on completed asks first; YES clears today's work. */
    @Test
    public void e5_longPressCompletedClearsTodayAfterYes() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        plusOnce(tab);
        assertTrue(exercise(SQUATS).getTodaysCompleted() > 0);

        view(tab, R.id.completed).performLongClick();
        AppTestSupport.idle();
        assertTrue(exercise(SQUATS).getTodaysCompleted() > 0);
        snackbarAction(tab);

        assertEquals(0, exercise(SQUATS).getTodaysCompleted());
        assertEquals("0", text(tab, R.id.completed));
        assertEquals(0, storedTotal(SQUATS));
    }

    /** E6: a new set needs work in the current one; the set arrows move the target set. */
    @Test
    public void e6_addSetAndMoveTheTargetSet() {
        Exercise squats = exercise(SQUATS);
        squats.setIsRecordingSets(true);
        ArrayList<Integer> twoSets = new ArrayList<>(Arrays.asList(8, 12));
        squats.setTodaysTargetRIS(twoSets);
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);

        click(tab, R.id.add_set_button);
        assertEquals(app.getString(R.string.post_some_activity_first), ShadowToast.getTextOfLatestToast());
        assertEquals(1, squats.getTodaysCompletedSets());

        plusOnce(tab);
        click(tab, R.id.add_set_button);
        assertEquals(2, squats.getTodaysCompletedSets());

        assertEquals("8", text(tab, R.id.target));
        click(tab, R.id.plus_set_button);
        assertEquals(1, squats.getCurrentTargetSet());
        assertEquals("12", text(tab, R.id.target));
        click(tab, R.id.minus_set_button);
        assertEquals("8", text(tab, R.id.target));
    }

    /** E7: rest is taken at once on an empty day, after YES on a day with work, and cancelled. */
    @Test
    public void e7_takeAndCancelARestDay() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        Exercise squats = exercise(SQUATS);
        int restDays = squats.getRestDaysAvailable();

        click(tab, R.id.take_rest_icon);
        assertTrue(squats.isRestToday());
        assertEquals(app.getString(R.string.rest), text(tab, R.id.completed));
        assertEquals(String.valueOf(restDays - 1), text(tab, R.id.rest_days));

        click(tab, R.id.take_rest_icon);
        assertFalse(squats.isRestToday());
        assertEquals(String.valueOf(restDays), text(tab, R.id.rest_days));

        plusOnce(tab);
        click(tab, R.id.take_rest_icon);
        assertFalse(squats.isRestToday());
        snackbarAction(tab);
        assertTrue(squats.isRestToday());
        assertEquals(0, squats.getTodaysCompleted());
    }

    /** E8: tapping the feed shows the next feed stat and keeps the choice for the exercise. */
    @Test
    public void e8_feedTapCyclesTheStat() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.feed);
        assertEquals(app.getString(R.string.record_emoji), text(tab, R.id.feed_header));
        click(tab, R.id.feed);
        assertEquals(app.getString(R.string.challenge_ave), text(tab, R.id.feed_header));
        assertEquals(2, exercise(SQUATS).getTotalToggle());
        assertEquals(0, exercise(PUSHUPS).getTotalToggle());
    }

    /** E17: the exercise icon opens the info screen; name and notes are kept as typed; done closes. */
    @Test
    public void e17_exerciseInfoEditsNameAndNotes() {
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.exercise_icon);
        Fragment info = tab.getChildFragmentManager().findFragmentByTag("exerciseInfoFragment");
        assertEquals("Squats", ((TextView) info.requireView().findViewById(R.id.exercise_name)).getText().toString());

        ((TextView) info.requireView().findViewById(R.id.exercise_name)).setText("Deep squats");
        ((TextView) info.requireView().findViewById(R.id.exercise_notes)).setText("Slow down");
        assertEquals("Deep squats", User.get(app).getExerciseNameStr(SQUATS));
        assertEquals("Slow down", User.get(app).getExerciseNotes(SQUATS));

        info.requireView().findViewById(R.id.done_button).performClick();
        AppTestSupport.idle();
        assertNull(tab.getChildFragmentManager().findFragmentByTag("exerciseInfoFragment"));
        assertEquals("Deep squats", text(tab, R.id.exercise_name));
        assertEquals(View.VISIBLE, view(tab, R.id.exercise_info_hint).getVisibility());
    }

    /** E18: back closes the open statistics screen of the tab and ends a challenge. */
    @Test
    public void e18_backClosesTheChildScreenAndEndsAChallenge() {
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);
        main.findViewById(R.id.extended_fab).performClick();
        main.findViewById(R.id.thirty_secs_fab).performClick();
        AppTestSupport.idle();
        assertEquals(app.getString(R.string.thirty_challenge), text(tab, R.id.exercise_name));
        click(tab, R.id.exercise_stats_icon);
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag("historyFragment"));

        main.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idle();

        assertNull(tab.getChildFragmentManager().findFragmentByTag("historyFragment"));
        assertEquals("Push-ups", text(tab, R.id.exercise_name));
        assertFalse(main.isFinishing());
    }
}

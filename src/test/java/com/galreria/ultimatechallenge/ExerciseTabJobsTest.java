package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Jobs of an exercise tab (E1-E18) and the reminder and widget work of the main screen (B1, B2,
 * B8), each driven from the launcher through MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTabJobsTest {

    private static final int PUSHUPS = 0;
    private static final int SQUATS = 1;
    private static final int PLANK = 4;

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

    private ExerciseTabFragment showTab(int iconId) {
        return AppTestSupport.showTab(main, iconId);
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

    /** Presses the action of the snackbar on screen. */
    private static void snackbarAction(Fragment f) {
        AppTestSupport.findById(f.requireActivity().getWindow().getDecorView(), R.id.snackbar_action).performClick();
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
        // A step of 1 (the first +/- choice), so each repeat of the hold counts as one.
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
        assertTrue(squats.getTodaysCompleted() < target);

        click(tab, R.id.exercise_complete_arrow);
        assertEquals(target, squats.getTodaysCompleted());
        click(tab, R.id.exercise_complete_arrow);
        assertEquals(2 * target, squats.getTodaysCompleted());
        assertEquals(String.valueOf(2 * target), text(tab, R.id.completed));
        assertEquals(2 * target, storedTotal(SQUATS));
    }

    /** Turns the reps editor's dials (units on the right) to a value, as a user's swipes do, and presses Done. */
    private static void enterOnDials(Fragment editor, int value) {
        View v = editor.requireView();
        int[] dials = {R.id.number_picker_5, R.id.number_picker_4, R.id.number_picker_3, R.id.number_picker_2, R.id.number_picker_1};
        for (int dialId : dials) {
            NumberPicker dial = v.findViewById(dialId);
            int old = dial.getValue();
            dial.setValue(value % 10);
            ((NumberPicker.OnValueChangeListener) editor).onValueChange(dial, old, dial.getValue());
            value /= 10;
        }
        v.findViewById(R.id.done_button).performClick();
        AppTestSupport.idle();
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

    /** E4: a target edit stores today's target; in ultimate mode it moves to daily-target mode. */
    @Test
    public void e4_targetEditLeavesUltimateMode() {
        exercise(SQUATS).setChallengeMode(ExerciseSettingsFragment.ChallengeMode.CHALLENGE_MODE_ULTIMATE);
        startReturning();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.target);
        enterOnDials(tab.getChildFragmentManager().findFragmentByTag("NumberPickerFrag"), 35);

        Exercise squats = exercise(SQUATS);
        assertEquals(Arrays.asList(35), squats.getTodaysTargetRIS());
        assertEquals(35, squats.getTodaysTarget());
        assertEquals("35", text(tab, R.id.target));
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

    /** A returning user tracking the plank (a time exercise) as the third activity. */
    private ExerciseTabFragment startOnPlankTab() {
        User.get(app).setTrackedIcon(2, PLANK);
        // The tones the tab plays are the host's audio: each lasts half a second here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        startReturning();
        return showTab(PLANK);
    }

    private Intent timerIntent;

    /** Runs the timer service the tab asked for, as the system does with a started service. */
    private ServiceController<CountService> runRequestedTimer() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountService.class.getName(), started.getComponent().getClassName());
        timerIntent = started;
        return Robolectric.buildService(CountService.class, started).create().startCommand(0, 1);
    }

    /** Presses play, lets the timer service run for the given time, then presses pause. */
    private void runTimerFor(ExerciseTabFragment tab, long millis) {
        click(tab, R.id.timer_play_pause_button);
        ServiceController<CountService> service = runRequestedTimer();
        AppTestSupport.idleFor(millis);
        click(tab, R.id.timer_play_pause_button);
        assertEquals(CountService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        AppTestSupport.idle();
    }

    /** E9: the count-down shows the time left; pause adds whole seconds; at zero the rest is added. */
    @Test
    public void e9_countDownTimerAddsElapsedThenTheFullSet() {
        ExerciseTabFragment tab = startOnPlankTab();
        Exercise plank = exercise(PLANK);
        int target = plank.getCurrentTargetRIS();
        assertEquals(Exercise.formatTimeMillis(target * 1000L), text(tab, R.id.target));

        click(tab, R.id.timer_play_pause_button);
        ServiceController<CountService> service = runRequestedTimer();
        AppTestSupport.idleFor(5250);
        assertEquals(View.INVISIBLE, view(tab, R.id.plus_button).getVisibility());
        assertFalse(text(tab, R.id.target).equals(Exercise.formatTimeMillis(target * 1000L)));
        click(tab, R.id.timer_play_pause_button);
        service.destroy();
        AppTestSupport.idle();
        assertEquals(5, plank.getTodaysCompleted());
        assertEquals(5, storedTotal(PLANK));

        // The rest of the set runs to zero: the whole remaining length is added.
        click(tab, R.id.timer_play_pause_button);
        runRequestedTimer();
        AppTestSupport.idleFor(target * 1000L);
        AppTestSupport.idleFor(2500);
        assertEquals(target, plank.getTodaysCompleted());
        assertEquals(target, storedTotal(PLANK));
        assertEquals(View.VISIBLE, view(tab, R.id.plus_button).getVisibility());
    }

    /** E10: a count-up adds whole seconds at each stop and carries the rest into the next run. */
    @Test
    public void e10_countUpTimerKeepsTheSubSecondRest() {
        User.get(app).setTrackedIcon(2, PLANK);
        exercise(PLANK).setTimerCountsUpwards(true);
        ExerciseTabFragment tab = startOnPlankTab();
        Exercise plank = exercise(PLANK);

        runTimerFor(tab, 5750);
        assertEquals(7_200_000L, timerIntent.getLongExtra("counterTick", 0));
        assertTrue(timerIntent.getBooleanExtra("countUpwards", false));
        assertEquals(5, plank.getTodaysCompleted());
        runTimerFor(tab, 4300);
        assertEquals(10, plank.getTodaysCompleted());
        assertEquals(10, storedTotal(PLANK));
    }

    /** E11: reset removes the last stopped run with an undo; a running run is just discarded. */
    @Test
    public void e11_resetRemovesTheLastRunWithUndo() {
        ExerciseTabFragment tab = startOnPlankTab();
        Exercise plank = exercise(PLANK);
        runTimerFor(tab, 5250);
        runTimerFor(tab, 3250);
        assertEquals(8, plank.getTodaysCompleted());

        click(tab, R.id.timer_reset_button);
        assertEquals(5, plank.getTodaysCompleted());
        assertEquals(app.getString(R.string.removed_partial_set), AppTestSupport.snackbarText(main));
        snackbarAction(tab);
        assertEquals(8, plank.getTodaysCompleted());
        assertEquals(8, storedTotal(PLANK));

        click(tab, R.id.timer_play_pause_button);
        runRequestedTimer();
        AppTestSupport.idleFor(2250);
        click(tab, R.id.timer_reset_button);
        assertEquals(8, plank.getTodaysCompleted());
    }

    /** E9 with the count-in: 3, 2, 1 with the count-in sound, then the set's countdown starts in full. */
    @Test
    public void countInRunsThreeSecondsBeforeTheFullCountdown() {
        User.get(app).setTrackedIcon(2, PLANK);
        exercise(PLANK).setTimerCountIn(true);
        ExerciseTabFragment tab = startOnPlankTab();
        int target = exercise(PLANK).getCurrentTargetRIS();

        click(tab, R.id.timer_play_pause_button);
        ServiceController<CountService> countIn = runRequestedTimer();
        assertEquals(3000L, timerIntent.getLongExtra("counterTick", 0));
        AppTestSupport.idleFor(50);
        assertEquals("3", text(tab, R.id.count_down));
        AppTestSupport.idleFor(3100);
        countIn.destroy();

        runRequestedTimer();
        assertEquals(target * 1000L, timerIntent.getLongExtra("counterTick", 0));
        AppTestSupport.idleFor(2050);
        click(tab, R.id.timer_play_pause_button);
        assertEquals(2, exercise(PLANK).getTodaysCompleted());
    }

    /** E10 with the count-in: pause during the count-in cancels it, and no count-up starts. */
    @Test
    public void countUpPausedDuringCountInStartsNothing() {
        User.get(app).setTrackedIcon(2, PLANK);
        exercise(PLANK).setTimerCountsUpwards(true);
        exercise(PLANK).setTimerCountIn(true);
        ExerciseTabFragment tab = startOnPlankTab();

        click(tab, R.id.timer_play_pause_button);
        ServiceController<CountService> countIn = runRequestedTimer();
        AppTestSupport.idleFor(1050);
        click(tab, R.id.timer_play_pause_button);
        countIn.destroy();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, exercise(PLANK).getTodaysCompleted());
    }

    /** E12: the autocount FAB turns autocount on (showcase re-armed, play button on push-ups) and off. */
    @Test
    public void e12_autocountFabTogglesAutocount() {
        User user = User.get(app);
        user.setShowCaseDone(MainActivity.SHOWCASE_AUTOCOUNT);
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);
        assertEquals(View.INVISIBLE, view(tab, R.id.timer_play_pause_button).getVisibility());

        main.findViewById(R.id.extended_fab).performClick();
        main.findViewById(R.id.autocount_fab).performClick();
        AppTestSupport.idle();
        assertTrue(user.isAutoCountEnabled());
        assertFalse(user.getShowCaseDone(MainActivity.SHOWCASE_AUTOCOUNT));
        assertEquals(View.VISIBLE, view(tab, R.id.timer_play_pause_button).getVisibility());

        main.findViewById(R.id.extended_fab).performClick();
        main.findViewById(R.id.autocount_text).performClick();
        AppTestSupport.idle();
        assertFalse(user.isAutoCountEnabled());
        assertEquals(View.INVISIBLE, view(tab, R.id.timer_play_pause_button).getVisibility());
    }

    // ---- camera counting: the front camera, its frames and the accelerometer are the host's ----

    private Sensor accelerometer;
    private long frameTime;

    /** A front camera and an accelerometer on this host, as a phone has. */
    @SuppressWarnings("unchecked")
    private void installCameraAndSensor() {
        CameraCharacteristics ch = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(ch).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(ch).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(ch).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(ch).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720))
                .addOutputSize(0x21, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf(ch).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 720));
        shadowOf(ch).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(1280, 720));
        shadowOf(ch).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadowOf(ch).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadowOf(ch).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", ch);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /** CameraX keeps its provider for the whole process; each camera test closes it. */
    private void closeCamera() throws Exception {
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get();
    }

    /** Lets CameraX come up until the app has bound its frame analyzer. */
    private void waitForCamera() {
        for (int i = 0; i < 200 && main.cameraProvider == null; i++) {
            AppTestSupport.idleFor(100);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertNotNull(main.cameraProvider);
    }

    /**
     * Hands frames to the app's analyzer at 15 frames a second, as the camera does: bright while
     * the user is up, dark while the face is near the lens; 'period' frames per push-up.
     */
    private void pushUpFrames(int pushUps, int period) {
        MainActivityHandler analyzer = new MainActivityHandler(main, User.get(app).getCameraLag());
        for (int i = 0; i < pushUps * period; i++) {
            frameTime += 66_666_667L;
            analyzer.analyze(new FakeFrame(frameTime, (i % period) < period / 2 ? 200 : 60));
        }
        AppTestSupport.idle();
    }

    /** Frames of a user getting into position: steady light. */
    private void steadyFrames(int count) {
        MainActivityHandler analyzer = new MainActivityHandler(main, User.get(app).getCameraLag());
        for (int i = 0; i < count; i++) {
            frameTime += 66_666_667L;
            analyzer.analyze(new FakeFrame(frameTime, 200));
        }
        AppTestSupport.idle();
    }

    private void shake() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{5f, 0f, 9.8f})
                        .setTimestamp(frameTime).build());
        AppTestSupport.idle();
    }

    /** E13: autocount counts push-ups from camera light, stops on movement, takes a correction, commits. */
    @Test
    public void e13_cameraCountsPushUpsAndCommitsThem() throws Exception {
        installCameraAndSensor();
        User user = User.get(app);
        user.setEnableAutocount(true);
        user.setShowCaseDone(MainActivity.SHOWCASE_AUTOCOUNT);
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);
        try {
            click(tab, R.id.timer_play_pause_button);
            assertTrue(user.isAutoCountTrialActive());
            assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            waitForCamera();

            // Ten push-ups; the first falls in the detector's first 2 x lag samples and is left out.
            pushUpFrames(10, 15);
            assertEquals("9", text(tab, R.id.autocount_sum));
            shake();
            assertEquals("9", text(tab, R.id.autocount_sum));
            assertEquals(View.VISIBLE, view(tab, R.id.autocount_increment).getVisibility());

            click(tab, R.id.autocount_increment);
            int total = 10;
            assertEquals(String.valueOf(total), text(tab, R.id.autocount_sum));
            click(tab, R.id.timer_play_pause_button);
            AppTestSupport.idleFor(3000);
            assertEquals(total, exercise(PUSHUPS).getTodaysCompleted());
            assertEquals(total, storedTotal(PUSHUPS));
        } finally {
            closeCamera();
        }
    }

    /** E13's gate: with the autocount trial used up and nothing bought, play opens no camera and asks to upgrade. */
    @Test
    public void lockedAutocountAsksForAnUpgradeInsteadOfCounting() {
        User user = User.get(app);
        user.setEnableAutocount(true);
        user.setShowCaseDone(MainActivity.SHOWCASE_AUTOCOUNT);
        user.startAutoCountTrial();
        user.setAutoCountTrialExpired();
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);

        click(tab, R.id.timer_play_pause_button);

        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(View.INVISIBLE, view(tab, R.id.autocount_sum).getVisibility());
        assertEquals(app.getString(R.string.google_billing_unavailable), AppTestSupport.snackbarText(main));
    }

    /** E14: the 30 s challenge counts in 3, 2, 1, counts for 30 s, then saves the result as a record. */
    @Test
    public void e14_thirtySecondChallengeSavesItsRecord() throws Exception {
        installCameraAndSensor();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        User.get(app).setShowCaseDone(MainActivity.SHOWCASE_AUTOCOUNT);
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);
        try {
            main.findViewById(R.id.extended_fab).performClick();
            main.findViewById(R.id.thirty_secs_fab).performClick();
            AppTestSupport.idle();
            assertEquals(app.getString(R.string.thirty_challenge), text(tab, R.id.exercise_name));
            assertEquals(View.VISIBLE, view(tab, R.id.timer_play_pause_button).getVisibility());

            click(tab, R.id.timer_play_pause_button);
            waitForCamera();
            steadyFrames(2 + 1);
            assertEquals("3", text(tab, R.id.count_down));
            steadyFrames(45);
            assertEquals(app.getString(R.string.start), text(tab, R.id.count_down));
            ServiceController<CountService> clock = runRequestedTimer();

            pushUpFrames(10, 15);
            AppTestSupport.idleFor(30_000);
            clock.destroy();
            assertEquals(30_000L, timerIntent.getLongExtra("counterTick", 0));
            assertEquals("10", text(tab, R.id.autocount_sum));
            // In a challenge the count takes at most one upward correction.
            click(tab, R.id.autocount_increment);
            click(tab, R.id.autocount_increment);
            assertEquals(app.getString(R.string.max_correction_autocount), ShadowToast.getTextOfLatestToast());
            assertEquals("11", text(tab, R.id.autocount_sum));

            click(tab, R.id.timer_play_pause_button);
            int result = 11;
            assertEquals(result, exercise(PUSHUPS).getChallengeRecord(30));
            assertEquals(result, exercise(PUSHUPS).getChallenge(30));
            assertEquals(result, exercise(PUSHUPS).getTodaysCompleted());
            assertEquals(View.VISIBLE, view(tab, R.id.close_button).getVisibility());
            click(tab, R.id.close_button);
            assertEquals("Push-ups", text(tab, R.id.exercise_name));
        } finally {
            closeCamera();
        }
    }

    /** E15: a first run walks the tutorial on the first tab, step by step, ending with the chooser tip. */
    @Test
    public void e15_firstRunTutorialAdvancesAndIsSaved() {
        main = AppTestSupport.startMain().get();
        User user = User.get(app);
        ExerciseTabFragment tab = showTab(PUSHUPS);
        assertEquals(0, user.getShowCaseIdx());
        assertEquals(View.VISIBLE, view(tab, R.id.showcase_clickable_layout).getVisibility());

        for (int step = 0; step < 6; step++) {
            // The newest overlay's button.
            AppTestSupport.findById(main.getWindow().getDecorView(), R.id.showcase_button).performClick();
            AppTestSupport.idleFor(1000);
            assertTrue(user.getShowCaseDone(step));
        }
        assertTrue(user.getShowCaseDone(MainActivity.SHOWCASE_TAB_CHOOSER));
        assertEquals(7, user.getShowCaseIdx());
        assertEquals(View.GONE, view(tab, R.id.showcase_clickable_layout).getVisibility());
    }

    /** E16: beating the daily record breaks the screen, then asks an eligible user for a review. */
    @Test
    public void e16_newRecordSmashesThenRequestsAReview() throws Exception {
        // A returning user with three weeks of push-ups, five a day, today included.
        Exercise pushUps = exercise(PUSHUPS);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -20);
        pushUps.backfillHistory(start.getTimeInMillis(), new ArrayList<>(Arrays.asList(5)),
                new ArrayList<>(Arrays.asList(5 * 21)), 0);
        User user = User.get(app);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        user.setLastReviewRequestDayOfYear((today + 365 - 10) % 365);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        startReturning();
        ExerciseTabFragment tab = showTab(PUSHUPS);
        assertEquals(0, prefs.getInt("user_have_requested_reviewULTIMATE", 0));

        plusOnce(tab);
        assertEquals(View.VISIBLE, view(tab, R.id.new_record_star).getVisibility());
        for (int i = 0; i < 200 && prefs.getInt("user_have_requested_reviewULTIMATE", 0) == 0; i++) {
            AppTestSupport.idleFor(100);
            Thread.sleep(10);
        }
        assertEquals(1, prefs.getInt("user_have_requested_reviewULTIMATE", 0));
        assertEquals(app.getString(R.string.new_record), text(tab, R.id.smashed_it));
    }

    /** B1: leaving the main screen arms the daily reminder at 12:00; coming back clears it. */
    @Test
    public void b1_pauseArmsTheReminderAndResumeClearsIt() {
        User.get(app).setAllShowCaseDone();
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertNull(alarms.getNextScheduledAlarm());

        controller.pause();
        AppTestSupport.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(1234, shadowOf(alarm.operation).getRequestCode());

        controller.resume();
        AppTestSupport.idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** B2: the reminder lists the exercises with work left today under the day's motivational title. */
    @Test
    public void b2_alarmPostsTheDailyReminder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        User.get(app).setAllShowCaseDone();
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        main = controller.get();
        ExerciseTabFragment tab = showTab(SQUATS);
        click(tab, R.id.exercise_complete_arrow);
        controller.pause();
        AppTestSupport.idle();

        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        AppTestSupport.idle();

        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4321);
        assertNotNull(reminder);
        int dayIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        assertEquals(User.get(app).getMotivationalString(dayIndex),
                reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Push-ups " + exercise(PUSHUPS).formatShortOutput(exercise(PUSHUPS).getTodaysTarget())));
        assertTrue(text, text.contains("Pull-ups"));
        assertFalse(text, text.contains("Squats"));
    }

    /** B8: pausing the main screen redraws widgets in full only after a change asked for it. */
    @Test
    public void b8_pauseRefreshesWidgetsFullyOnlyWhenFlagged() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(StreakWidgetProvider.class, R.layout.streak_app_widget);
        User user = User.get(app);
        user.setAllShowCaseDone();
        ActivityController<MainActivity> controller = AppTestSupport.startMain();

        // A new version (here the first start) asks for a full update at the next pause.
        user.setWidgetColor(0x112233);
        controller.pause();
        AppTestSupport.idle();
        assertEquals(0x78112233, widgetBackground(widgets, widgetId));

        controller.resume();
        user.setWidgetColor(0x445566);
        controller.pause();
        AppTestSupport.idle();
        assertEquals(0x78112233, widgetBackground(widgets, widgetId));
    }

    private static int widgetBackground(AppWidgetManager widgets, int widgetId) {
        View widget = shadowOf(widgets).getViewFor(widgetId);
        View container = widget.getId() == R.id.widget_container ? widget : widget.findViewById(R.id.widget_container);
        return ((ColorDrawable) container.getBackground()).getColor();
    }

    /** A camera frame whose first plane holds one brightness. */
    private static final class FakeFrame implements ImageProxy {
        private final long timestamp;
        private final ByteBuffer pixels;

        FakeFrame(long timestamp, int brightness) {
            this.timestamp = timestamp;
            byte[] bytes = new byte[64];
            Arrays.fill(bytes, (byte) brightness);
            this.pixels = ByteBuffer.wrap(bytes);
        }

        @Override public void close() { }
        @Override public Rect getCropRect() { return new Rect(0, 0, 8, 8); }
        @Override public void setCropRect(Rect rect) { }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getHeight() { return 8; }
        @Override public int getWidth() { return 8; }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getRotationDegrees() { return 270; }
                @Override public void populateExifData(ExifData.Builder exifBuilder) { }
            };
        }

        @Override
        public Image getImage() {
            Image.Plane plane = new Image.Plane() {
                @Override public int getRowStride() { return 8; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            };
            return new Image() {
                @Override public int getFormat() { return ImageFormat.YUV_420_888; }
                @Override public int getWidth() { return 8; }
                @Override public int getHeight() { return 8; }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Plane[] getPlanes() { return new Plane[]{plane}; }
                @Override public void close() { }
            };
        }
    }
}

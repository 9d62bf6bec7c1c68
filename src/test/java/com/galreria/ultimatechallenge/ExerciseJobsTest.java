/*
 * Runs the exercise area's broadcast receivers, timer service and widget pieces in a bare
 * Robolectric application, with no MainActivity. Each test first clears the static singletons of
 * ExerciseHandler, User and both database helpers, so data is rebuilt for the new application. The
 * boot and widget-click tests send broadcasts and check what the shadows recorded, such as alarms
 * and started activities. The timer tests start CountService with an intent from timerIntent and
 * capture each COUNTDOWN_BR broadcast into broadcasts through listenToTimer, which must be
 * registered before the service starts. The widget tests create a widget or a RemoteViewsFactory
 * and inflate the views it returns.
 */
package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.galreria.ultimatechallenge.database.ExerciseDBaseHelper;
import com.galreria.ultimatechallenge.database.NotesDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background jobs of the exercise area that run without MainActivity: reminder arming, the timer
 * service and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobsTest {

    private Application app;
    /**
     * The list is filled in arrival order by the receiver from listenToTimer; one test clears it
     * to look only at broadcasts sent after a restart.
     */
    private final List<int[]> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test has a fresh app; the program's singletons would still hold the last one's.
        Object[][] singletons = {{ExerciseHandler.class, "sExerciseHandler"}, {User.class, "sUser"},
                {ExerciseDBaseHelper.class, "sInstance"}, {NotesDBHelper.class, "sInstance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            // The fields are static, so set takes a null target, and clearing them makes the next
            // get call build a new instance.
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** B3: after a reboot the daily reminder is armed again at the default 12:00. */
    @Test
    public void b3_bootCompletedArmsDailyReminderAtNoon() {
        // Setting the package limits delivery to this app's own receivers, which include the boot
        // receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast and runs the receiver that arms the alarm.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must wake the device and repeat once a day.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger is the next noon, later today or tomorrow, so it lies more than 0 ms and at
        // most one day ahead.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent must target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** B4: a count-down ticks to the tab every 100 ms under notification 100, then finishes and stops. */
    @Test
    public void b4_countDownServiceTicksThenFinishes() {
        // Both foreground-service permissions are granted so that the service can go into the
        // foreground with its notification.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE);
        listenToTimer();
        // startCommand(0, 1) delivers the timer intent with no flags and start id 1, as a first
        // start would.
        ServiceController<CountService> service = Robolectric.buildService(CountService.class,
                timerIntent(3000L, 0)).create().startCommand(0, 1);

        // After 1050 ms of a 3000 ms count-down, the last tick should report about 1950 ms left,
        // inside the allowed 1500 to 2100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        int[] tick = broadcasts.get(broadcasts.size() - 1);
        assertEquals(0, tick[0]);
        assertEquals(1, tick[1]);
        assertTrue(tick[3] > 1500 && tick[3] < 2100);
        // At a 100 ms interval, 1050 ms gives about ten ticks; at least 9 allows for timing at the
        // edges.
        assertTrue(broadcasts.size() >= 9);
        assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));

        // Another 2500 ms brings the total to 3550 ms, past the 3000 ms end, so the last broadcast
        // carries the finished flag and the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, broadcasts.get(broadcasts.size() - 1)[2]);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * B4, replacing a running timer: the replaced timer's tab is told to stop at once, and the new
     * timer's ticks carry no stop.
     */
    @Test
    public void countServiceStopsTheReplacedTimersTabNotTheNewOne() {
        listenToTimer();
        ServiceController<CountService> service = Robolectric.buildService(CountService.class,
                timerIntent(30000L, 0)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        broadcasts.clear();
        // The second start reaches the same service instance with start id 2 and a timer for icon
        // 5, which replaces the running timer for icon 0.
        service.withIntent(timerIntent(30000L, 5)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The first broadcast after the clear is the stop for the replaced icon 0.
        int[] stop = broadcasts.get(0);
        assertEquals(0, stop[0]);
        assertEquals(1, stop[4]);
        int[] tick = broadcasts.get(broadcasts.size() - 1);
        assertEquals(5, tick[0]);
        assertEquals(1, tick[1]);
        // The new timer's ticks name icon 5, are running and carry no stop flag.
        assertEquals(0, tick[4]);
    }

    /** B5: a widget update paints the widget's background in the widget colour and alpha. */
    @Test
    public void b5_widgetUpdatePaintsBackgroundFromColourAndAlpha() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget through the shadow calls the provider's update, which builds the
        // widget's RemoteViews.
        int widgetId = shadowOf(manager).createWidget(StreakWidgetProvider.class, R.layout.streak_app_widget);
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View widget = shadowOf(manager).getViewFor(widgetId);
        // The container may be the root of the inflated widget or a child of it, so both cases are
        // handled.
        android.view.View container = widget.getId() == R.id.widget_container
                ? widget : widget.findViewById(R.id.widget_container);
        // Defaults: grey 0x424242 at alpha 120.
        assertEquals(0x78424242, ((ColorDrawable) container.getBackground()).getColor());
    }

    /** B6: the widget service hands out one row per active exercise, filled with today's figures. */
    @Test
    public void b6_widgetFactoryFillsOneRowPerActiveExercise() throws Exception {
        // The factory's rows are compared with the same handler's active exercises, both taken
        // from the singleton rebuilt for this test.
        ArrayList<Exercise> exercises = ExerciseHandler.get(app).getActiveExercises();
        // The width and height extras are passed to the factory with the intent.
        Intent intent = new Intent(app, StreakWidgetService.class)
                .putExtra("EXTRA_WIDGET_WIDTH", 350).putExtra("EXTRA_WIDGET_HEIGHT", 200);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(StreakWidgetService.class)
                .create().get().onGetViewFactory(intent);
        // onCreate must run before getCount, because the factory loads its rows there.
        factory.onCreate();
        assertEquals(exercises.size(), factory.getCount());

        // The row waits for its chart on the main thread, so it is built on another thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<RemoteViews> row = executor.submit(() -> factory.getViewAt(1));
        // Idling the main looper while the other thread waits lets the chart work queued there
        // run; without it getViewAt would never finish.
        while (!row.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        executor.shutdown();

        Exercise exercise = exercises.get(1);
        FrameLayout parent = new FrameLayout(app);
        // apply inflates the RemoteViews into a real view, so the texts can be read from its
        // TextViews.
        android.view.View view = row.get().apply(app, parent);
        assertEquals(exercise.formatOutput(exercise.getTodaysCompleted()),
                ((TextView) view.findViewById(R.id.widget_completed)).getText().toString());
        // The target shown is the sum of today's per-set targets, formatted the same way as the
        // completed count.
        assertEquals(exercise.formatOutput(exercise.sumTodaysTargetRIS()),
                ((TextView) view.findViewById(R.id.widget_target)).getText().toString());
        assertEquals(String.valueOf(exercise.getStreak()),
                ((TextView) view.findViewById(R.id.stats2_value)).getText().toString());
    }

    /** B7: tapping a widget row opens the main screen on that row's exercise tab. */
    @Test
    public void b7_widgetRowOpensItsOwnExerciseTab() {
        // This is the broadcast a widget row sends when tapped: the click action, the widget id
        // and the row's item number 2.
        Intent click = new Intent(app, StreakWidgetProvider.class)
                .setAction(StreakWidgetProvider.CLICK_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)
                .putExtra(StreakWidgetProvider.EXTRA_ITEM, 2);
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The item number from the click is passed to MainActivity as startingIcon.
        assertEquals(2, started.getIntExtra("startingIcon", -1));
    }

    private Intent timerIntent(long msec, int iconId) {
        // countUpwards false makes this a count-down lasting counterTick milliseconds for the
        // given icon.
        return new Intent(app, CountService.class)
                .putExtra("exerciseNameStr", "Push-ups")
                .putExtra("counterTick", msec)
                .putExtra("iconId", iconId)
                .putExtra("countUpwards", false);
    }

    // Each broadcast is kept as {iconId, countDownTimerRunning, countDownTimerFinished,
    // counterTick, stopCountDownTimers}, read when it arrives (the service reuses one intent).
    private void listenToTimer() {
        // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from inside the app, which is
        // where CountService sends from.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Boolean extras are stored as 1 or 0. A -1 for the icon or tick means the
                // broadcast did not carry that extra as an int.
                broadcasts.add(new int[]{
                        intent.getIntExtra("iconId", -1),
                        intent.getBooleanExtra("countDownTimerRunning", false) ? 1 : 0,
                        intent.getBooleanExtra("countDownTimerFinished", false) ? 1 : 0,
                        intent.getIntExtra("counterTick", -1),
                        intent.getBooleanExtra("stopCountDownTimers", false) ? 1 : 0});
            }
        }, new IntentFilter(CountService.COUNTDOWN_BR), Context.RECEIVER_NOT_EXPORTED);
    }
}

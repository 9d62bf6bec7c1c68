/*
 * Runs one exercise timer at a time as a service and reports its state to the app by broadcasting
 * a single reused Intent limited to this package. Each start command cancels any running timer and
 * broadcasts a stop for that timer's tab. It then starts a count-up or count-down timer for the
 * icon id in the extras and shows a chronometer notification. Timer callbacks write the icon id,
 * tick value and running/finished flags into the shared Intent before each broadcast. When a timer
 * finishes, the service leaves the foreground and stops itself, and onDestroy clears every flag.
 */
package com.galreria.ultimatechallenge;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class CountService extends Service {
    public static final String CHANNEL_ID = "CountDownTimerService";
    private static final int COUNTDOWN_SERVICE_ID = 100;
    public static final String COUNTDOWN_BR = "com.galreria.ultimatechallenge";
    public static final String COUNTDOWN_STOP_TIMERS = "stopCountDownTimers";
    public static final String COUNTUP_STOP_TIMERS = "stopCountUpTimers";
    public static final String COUNTDOWN_COUNT_UPWARDS = "countUpwards";
    public static final String COUNTDOWN_COUNTER_TICK = "counterTick";
    public static final String COUNTDOWN_EXERCISE_NAME = "exerciseNameStr";
    public static final String COUNTDOWN_ICON_ID = "iconId";
    public static final String COUNTDOWN_TIMER_RUNNING = "countDownTimerRunning";
    public static final String COUNTUP_TIMER_RUNNING = "countUpTimerRunning";
    public static final String COUNTDOWN_TIMER_FINISHED = "countDownTimerFinished";
    public static final String COUNTUP_TIMER_FINISHED = "countUpTimerFinished";

    /**
     * Every broadcast reuses this Intent and its extras persist between sends, so each sender
     * overwrites the flags that receivers read.
     */
    private final Intent mIntent = new Intent(COUNTDOWN_BR);
    /**
     * At most one of these two timers is non-null once a start command returns.
     */
    private CountDownTimer mCountDownTimer = null;
    private CountUpTimer mCountUpTimer = null;
    private int mIconId;    //will not be persistent

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mCountUpTimer != null) mCountUpTimer.cancel();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        // Receivers get a final broadcast showing no timer running or finished, however the
        // service was stopped.
        mIntent.putExtra(CountService.COUNTDOWN_TIMER_RUNNING, false);
        mIntent.putExtra(CountService.COUNTUP_TIMER_RUNNING, false);
        //yes both to ensure this is reset:
        mIntent.putExtra(CountService.COUNTDOWN_TIMER_FINISHED, false);
        mIntent.putExtra(CountService.COUNTUP_TIMER_FINISHED, false);
        sendBroadcast(mIntent);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String notificationTitle = intent.getStringExtra(COUNTDOWN_EXERCISE_NAME);
        // The COUNTDOWN_COUNTER_TICK extra sets the timer length, defaulting to 10000 ms when
        // absent. The same value also sets the notification's end time and timeout.
        final long mTickMsec = intent.getLongExtra(COUNTDOWN_COUNTER_TICK, 10 * DateUtils.SECOND_IN_MILLIS);
        // The stop flags below name the tab whose timer is replaced, not the new one.
        int oldIconId = mIconId;
        mIconId = intent.getIntExtra(COUNTDOWN_ICON_ID, 0);
        boolean countUpwards = intent.getBooleanExtra(COUNTDOWN_COUNT_UPWARDS, false);

        // Icons are picked from this array by index, and it is recycled only at the end of this
        // method, after both builder branches have read it.
        final TypedArray ta = getResources().obtainTypedArray(R.array.exercise_icons_transparent);
        // Reset on each start and set true only when a running timer is replaced; that stop is
        // sent at once to the replaced timer's tab and the flags are cleared again.
        mIntent.putExtra(CountService.COUNTDOWN_STOP_TIMERS, false);
        mIntent.putExtra(CountService.COUNTUP_STOP_TIMERS, false);


        mIntent.setPackage(this.getPackageName());  //ensures that only within this package
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Both branches write the same old id, so the stop names a single tab even if both
            // timers existed.
            mIntent.putExtra(COUNTDOWN_ICON_ID, oldIconId);
            mIntent.putExtra(COUNTDOWN_STOP_TIMERS, true);
        }
        if (mCountUpTimer != null) {
            mCountUpTimer.cancel();
            mIntent.putExtra(COUNTDOWN_ICON_ID, oldIconId);
            mIntent.putExtra(COUNTUP_STOP_TIMERS, true);
        }
        // The stop copy also clears both running flags, so the replaced tab sees its timer end.
        if (mCountDownTimer != null || mCountUpTimer != null) {
            mIntent.putExtra(COUNTDOWN_TIMER_RUNNING, false);
            mIntent.putExtra(COUNTUP_TIMER_RUNNING, false);
            // A copy, so clearing the flags below cannot reach this stop before it is delivered.
            sendBroadcast(new Intent(mIntent));
            mIntent.putExtra(COUNTDOWN_STOP_TIMERS, false);
            mIntent.putExtra(COUNTUP_STOP_TIMERS, false);
            mCountDownTimer = null;
            mCountUpTimer = null;
        }
        if (countUpwards)
        {
            // Counts up to mTickMsec in 100 ms steps, and each tick sends the number of elapsed
            // steps: 2500 ms elapsed gives 25. Count-down ticks send remaining milliseconds
            // instead.
            mCountUpTimer = new CountUpTimer(mTickMsec)
            {
                @Override
                public void onTick(int duration) {
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_ICON_ID, CountService.getIconId(CountService.this));
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_COUNTER_TICK, duration);
                    CountService.getIntent(CountService.this).putExtra(COUNTUP_TIMER_RUNNING, true);
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_TIMER_RUNNING, false);
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_TIMER_FINISHED, false);
                    CountService.getIntent(CountService.this).putExtra(COUNTUP_TIMER_FINISHED, false);
                    CountService.this.sendBroadcast(CountService.getIntent(CountService.this));
                }
                @Override
                public void onFinish() {
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_ICON_ID, CountService.getIconId(CountService.this));
                    CountService.getIntent(CountService.this).putExtra(COUNTUP_TIMER_FINISHED, true);
                    CountService.this.sendBroadcast(CountService.getIntent(CountService.this));
                    // Detaching keeps the last notification shown after the service leaves the
                    // foreground. stopSelf then ends the service, which runs onDestroy.
                    stopForeground(STOP_FOREGROUND_DETACH);
                    stopSelf();
                }
            };
            mCountUpTimer.start();
        }
        else
        {
            // Ticks every 100 ms. The remaining milliseconds are cast to int, which holds lengths
            // up to about 24 days.
            mCountDownTimer = new CountDownTimer(mTickMsec, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_ICON_ID, CountService.getIconId(CountService.this));
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_COUNTER_TICK, (int) millisUntilFinished);
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_TIMER_RUNNING, true);
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_TIMER_FINISHED, false);
                    CountService.getIntent(CountService.this).putExtra(COUNTUP_TIMER_RUNNING, false);
                    CountService.getIntent(CountService.this).putExtra(COUNTUP_TIMER_FINISHED, false);
                    CountService.this.sendBroadcast(CountService.getIntent(CountService.this));
                }

                @Override
                public void onFinish() {
                    // Only the finished flag and icon id change here, so the other extras keep the
                    // values from the last tick.
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_TIMER_FINISHED, true);
                    CountService.getIntent(CountService.this).putExtra(COUNTDOWN_ICON_ID, CountService.getIconId(CountService.this));
                    CountService.this.sendBroadcast(CountService.getIntent(CountService.this));
                    stopForeground(STOP_FOREGROUND_DETACH);
                    stopSelf();
                }
            }.start();
        }

        //Notification
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.count_up_down_notification),
                NotificationManager.IMPORTANCE_DEFAULT
        );

        // Creating the channel on every start is harmless, because re-creating an existing channel
        // id does not add a second channel.
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);

        Intent resumeIntent = new Intent(this, MainActivity.class);
        resumeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification brings the existing MainActivity to the front instead of
        // starting another copy.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resumeIntent, PendingIntent.FLAG_IMMUTABLE);

        // Sets the chronometer base. For a count-down it is the end time, such as now plus 10000
        // ms, which the chronometer counts toward. For a count-up it is now, and the chronometer
        // counts up from there.
        long nextAlarm = System.currentTimeMillis();
        if (!countUpwards) {
            nextAlarm += mTickMsec;
        }

        Notification notification;
        // The two builds differ only in the stopwatch category, which is added from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setContentTitle(notificationTitle + " Timer Running");
            // Only the low ten bits of the id pick the icon, so a private id such as 1027 (1024 +
            // 3) uses index 3. A missing resource gives 0.
            builder.setSmallIcon(ta.getResourceId(mIconId & 0x3ff, 0));
            builder.setContentIntent(pendingIntent);
            builder.setChronometerCountDown(!countUpwards);
            builder.setUsesChronometer(true);
            builder.setCategory(Notification.CATEGORY_STOPWATCH);
            // The notification removes itself one second after the timer's length has passed.
            builder.setTimeoutAfter(mTickMsec + DateUtils.SECOND_IN_MILLIS);
            builder.setWhen(nextAlarm);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setContentTitle(notificationTitle + " Timer Running");
            builder.setSmallIcon(ta.getResourceId(mIconId & 0x3ff, 0));
            builder.setContentIntent(pendingIntent);
            builder.setChronometerCountDown(!countUpwards);
            builder.setUsesChronometer(true);
            builder.setTimeoutAfter(mTickMsec + DateUtils.SECOND_IN_MILLIS);
            builder.setWhen(nextAlarm);
            notification = builder.build();
        }
        // From API 34 the service enters the foreground, with the special-use type, only when both
        // foreground-service permissions are granted; if either is missing, startForeground is not
        // called on this start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE) == PackageManager.PERMISSION_GRANTED){
                    if (Build.VERSION.SDK_INT >= 34) { // Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                        startForeground(COUNTDOWN_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        startForeground(COUNTDOWN_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else {
                        startForeground(COUNTDOWN_SERVICE_ID, notification);
                    }
                }
            }
        }else {
                startForeground(COUNTDOWN_SERVICE_ID, notification);
        }
        ta.recycle();

        // Not sticky: if the system kills the service, it is not recreated until it is started
        // again.
        return Service.START_NOT_STICKY;
    }

    /**
     * These accessors let the timer callbacks reach the current icon id and the shared Intent.
     */
    public static int getIconId(CountService service) {
        return service.mIconId;
    }

    public static Intent getIntent(CountService service) {
        return service.mIntent;
    }
}

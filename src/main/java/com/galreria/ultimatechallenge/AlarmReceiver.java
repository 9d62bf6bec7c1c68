/*
 * Builds and posts the daily reminder notification, and schedules or cancels the repeating alarm
 * whose broadcast triggers it. onReceive refreshes each active exercise's day, then gathers every
 * unpaused exercise that still has reps left into one text summary. Each summary line shows either
 * the monthly-challenge remainder with a per-day rate or today's targets, followed by the streak.
 * The result is posted under a fixed id on the channel made by createNotificationChannel.
 * setServiceAlarm and clearServiceAlarm build the same broadcast intent with the same request
 * code, so the cancel lookup finds the alarm that was scheduled.
 */
package com.galreria.ultimatechallenge;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Channel id shared by the notification builder and createNotificationChannel; both must use
     * the same value for the notification to land on the created channel.
     */
    private static final String APP_NOTIFICATION_ID = "UltimateStreakNotificationID";
    /**
     * Fixed id, so each day's notification replaces the previous one instead of stacking.
     */
    private static final int ULTIMATE_NOTIFICATION_ID = 4321;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, used only by setServiceAlarm's minimum-lead check.
     */
    @SuppressWarnings("SameParameterValue")
    private static final long INTERVAL_1_HOUR = 60 * 60 * 1000;

    /**
     * Request code shared by setServiceAlarm and clearServiceAlarm; the PendingIntent lookup in
     * clearServiceAlarm only matches when it is equal.
     */
    private static final int ULTIMATE_REQUEST_CODE = 1234;


    /*
    Handles the alarm that sends out the daily notification.
     */

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
        Get the transparent status bar icons.
         */
        final TypedArray typedIcons = context.getResources().obtainTypedArray(R.array.exercise_icons_transparent);

        ExerciseHandler mExerciseHandler = ExerciseHandler.get(context.getApplicationContext());
        ArrayList<Exercise> allActiveExercises = mExerciseHandler.getActiveExercises();
        User mUser = User.get(context.getApplicationContext());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());

        // Refreshes the handler's date before it is read below for the days-left count and the
        // motivational message index.
        mExerciseHandler.updateTodaysDate();

        StringBuilder sbIncompleteXs = new StringBuilder();
        // Stays false when no exercise is unpaused with reps left; then nothing is posted at all.
        boolean showNotification = false;

        Notification mNotification;

        int totalRis;

        /*
        Cycle through exercises
         */
        for (Exercise exerciseToCheck : allActiveExercises) {

            /* Check for a new day.
             */

            exerciseToCheck.checkForNewDay();

            if (!exerciseToCheck.isPaused() && exerciseToCheck.getTodaysRemaining() > 0) {
                showNotification = true;

                sbIncompleteXs.append("  ");
                sbIncompleteXs.append(exerciseToCheck.getExerciseNameStr());
                sbIncompleteXs.append(" ");

                /*
                Parse xs to short format.
                If exercise is in challenge mode, works out remaining reps per day.
                 */
                if (exerciseToCheck.isChallengeModeMonthlyTarget()) {

                    // Remaining reps for the month: target 1000 with 700 done gives 300. At zero
                    // or below, the value is still formatted but the per-day part is skipped.
                    long monthlyTotalIncludingRemaining = exerciseToCheck.getMonthlyTarget() - exerciseToCheck.getMonthlyTotal();
                    sbIncompleteXs.append(exerciseToCheck.formatOutput(monthlyTotalIncludingRemaining));

                    /*
                    Work out days remaining.
                     */
                    if (monthlyTotalIncludingRemaining > 0) {
                        // Days left including today: in a 31-day month on the 21st this is
                        // 31 - 21 + 1 = 11.
                        int daysRemainingThisMonth = mExerciseHandler.getTodaysDate().getActualMaximum(Calendar.DAY_OF_MONTH) - mExerciseHandler.getTodaysDate().get(Calendar.DAY_OF_MONTH) + 1;
                        sbIncompleteXs.append(" / ");
                        // Math.max keeps the divisor at least 1; on the last day of the month the
                        // count is 1, so the whole remainder is shown. Example: 300 left over 10
                        // days gives 30 per day.
                        sbIncompleteXs.append(Math.round((float) monthlyTotalIncludingRemaining / (float) Math.max(daysRemainingThisMonth, 1)));
                        sbIncompleteXs.append(context.getString(R.string.per_day));
                    }


                } else {
                    // Counts appended targets so the trailing comma is removed only when one was
                    // added; with no targets, the last character is the space after the name and
                    // must stay.
                    int counter = 0;
                    for (Integer targetRis : exerciseToCheck.getTodaysTargetRIS()) {
                        sbIncompleteXs.append(exerciseToCheck.formatShortOutput(targetRis));
                        sbIncompleteXs.append(",");
                        counter++;
                    }
                    if (counter > 0) {
                        sbIncompleteXs.deleteCharAt(sbIncompleteXs.length() - 1);
                    }
                }

                /*
                Add streak days as a lightning bolt.
                 */
                totalRis = exerciseToCheck.getStreak();
                // A streak of 0 adds nothing; a streak of 5 appends "⚡5".
                if (totalRis > 0) {
                    sbIncompleteXs.append("⚡").append(totalRis);
                }

                // One line per incomplete exercise; the builder shows this as collapsed text and
                // as BigTextStyle when expanded.
                sbIncompleteXs.append("\n");
            }
        }

        if (showNotification) {
            Intent notificationIntent = new Intent(context.getApplicationContext(), MainActivity.class);
            // Opening from the notification clears the existing task and starts MainActivity fresh
            // at the top.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);

            mFirebaseAnalytics.logEvent("DAILY_NOTIFICATION_SENT", null);

            // Day of year is 1-based, so 1 January maps to index 0.
            String notificationString = mUser.getMotivationalString(mExerciseHandler.getTodaysDate().get(Calendar.DAY_OF_YEAR) - 1);
            // Index in [0, size). The list is non-empty here, because showNotification can only be
            // true after the loop saw at least one exercise.
            int randomExerciseNumber = (int)(Math.random() * allActiveExercises.size());

            // getResourceId returns the default 0 when the masked index has no entry in the
            // transparent icon array.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, APP_NOTIFICATION_ID)
                    .setTicker(notificationString)
                    .setSmallIcon(typedIcons.getResourceId(allActiveExercises.get(randomExerciseNumber).getIconId() & 0x3ff, 0)) //needs to be transparent icon
                    .setContentTitle(notificationString)
                    .setContentText(sbIncompleteXs)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(sbIncompleteXs))
                    .setContentIntent(pendingIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            // Posting requires both notifications enabled and POST_NOTIFICATIONS granted;
            // otherwise the notification is silently dropped, though the analytics event has
            // already been logged.
            if (notificationManager.areNotificationsEnabled()
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                mNotification = mBuilder.build();
                notificationManager.notify(ULTIMATE_NOTIFICATION_ID, mNotification);
            }
        }

        // Recycled only after the builder has read the icon, on both the posting and non-posting
        // paths.
        typedIcons.recycle();

    }

    /*
    Deletes existing notifications and stops the alarm.
     */
    public static void clearServiceAlarm(Context context) {

        // Must match the intent built in setServiceAlarm (same component and package) for the
        // PendingIntent lookup to match.
        Intent alarmIntent = new Intent(context, com.galreria.ultimatechallenge.AlarmReceiver.class);
        alarmIntent.setPackage(context.getPackageName());
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none exists, so no
        // alarm means nothing to cancel.
        PendingIntent intent = PendingIntent.getBroadcast(context, ULTIMATE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);


        if (alarmManager != null && intent != null) {
            alarmManager.cancel(intent);
            // Cancelling the PendingIntent itself as well means a later FLAG_NO_CREATE lookup
            // returns null.
            intent.cancel();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
        // Removes every notification this app has posted, not only the one with
        // ULTIMATE_NOTIFICATION_ID.
        notificationManager.cancelAll();
    }

    /*
    Schedules daily alarm
     */
    public static void setServiceAlarm(Context context, Calendar mCalendar, @SuppressWarnings("SameParameterValue") boolean addHour) {

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setPackage(context.getPackageName());
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Example: an alarm time 30 minutes ahead with addHour false is moved a day later; with
        // addHour true it stays today. A time already past is always moved.
        long calendarMillis = mCalendar.getTimeInMillis();

        // If the notification should have gone off earlier, OR (only when addHour is false) it is less than an hour
        // until the alarm, push notification time forward 24 hrs, so it goes off the next day.
        if (calendarMillis < System.currentTimeMillis() ||
                ((calendarMillis - System.currentTimeMillis()) < INTERVAL_1_HOUR) && !addHour) {
            calendarMillis += AlarmManager.INTERVAL_DAY;
        }

        // Designates the broadcast method that the pendingintent should send.
        PendingIntent intent = PendingIntent.getBroadcast(context, ULTIMATE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Same request code and intent as any earlier call, so FLAG_UPDATE_CURRENT reuses that
        // PendingIntent and this schedule replaces the previous one. Inexact repeating lets the
        // system shift delivery to batch wakeups.
        if (alarmManager != null && intent != null) {
            // Makes the intent repeat every day.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendarMillis, AlarmManager.INTERVAL_DAY, intent);
        }


    }

    /*
    Creates the notification channel for the daily reminders.
     */
    public static void createNotificationChannel(Context context) {
        CharSequence name = context.getString(R.string.notif_name);

        String description = context.getString(R.string.notification_channel_description);
        // Uses the same id as the builder in onReceive; recreating an existing channel with this
        // id updates its name and description rather than adding a second channel.
        NotificationChannel channel = new NotificationChannel(APP_NOTIFICATION_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

}

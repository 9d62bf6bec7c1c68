/*
 * Reschedules the daily notification alarm after the device finishes booting, provided the
 * allow_notifications preference is on, which it is by default. The alarm time comes from the
 * saved notification_hour and notification_minute preferences, which default to 12 and 0.
 */
package com.galreria.ultimatechallenge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other broadcast action is ignored.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            boolean result = prefs.getBoolean("allow_notifications", true);
            if (result) {
                int hour = prefs.getInt("notification_hour", 12);
                int minute = prefs.getInt("notification_minute", 0);
                // Only hour and minute are set, so the date, seconds and milliseconds stay those
                // of the current moment.
                Calendar calendarSetup = new GregorianCalendar();
                calendarSetup.set(Calendar.HOUR_OF_DAY, hour);
                calendarSetup.set(Calendar.MINUTE, minute);
                AlarmReceiver.setServiceAlarm(context, calendarSetup, true);
            }
        }
    }
}

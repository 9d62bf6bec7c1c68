/*
 * Static helpers that each write one preference value, plus one that wires a feed switch to its
 * click handler.
 */
package com.galreria.ultimatechallenge;

import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

public abstract class PreferenceUtils {
    public static void saveInt(SharedPreferences preferences, String keyResId, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no success result is returned.
        preferences.edit().putInt(keyResId, value).apply();
    }

    public static void saveBoolean(SharedPreferences preferences, String keyResId, boolean value) {
        preferences.edit().putBoolean(keyResId, value).apply();
    }

    public static void bindSwitchListener(UserFeedFragment fragment, int mode, SwitchCompat switchWidget) {
        // setOnClickListener replaces any earlier listener on the switch. The mode takes its
        // meaning from the UserFeedClickListener switch.
        switchWidget.setOnClickListener(new UserFeedClickListener(fragment, mode));
    }
}

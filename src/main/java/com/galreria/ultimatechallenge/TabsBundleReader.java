package com.galreria.ultimatechallenge;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the active exercise tabs stored in a Bundle.
 */
public abstract class TabsBundleReader {
    /**
     * Returns null when the key is absent. This typed getter needs API level 33 or later.
     */
    public static ArrayList<ExerciseTab> getActiveTabs(Bundle bundle) {
        return bundle.getParcelableArrayList("active_tabs_array", ExerciseTab.class);
    }
}

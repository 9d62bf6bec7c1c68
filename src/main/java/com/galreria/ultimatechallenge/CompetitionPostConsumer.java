package com.galreria.ultimatechallenge;

import androidx.fragment.app.Fragment;

import java.util.function.BiConsumer;

/**
 * Map entry consumer that forwards the key and value to a fragment handler
 * chosen by kind.
 */
public final class CompetitionPostConsumer implements BiConsumer {
    public final int kind;
    public final Fragment target;

    /**
     * Shaped for Map.forEach. The target is a WorldMapFragment with String to Integer entries.
     * (CompetitionFragment collects its active posts with a lambda of its own.)
     */
    @Override public final void accept(Object param, Object param2) {
        ((WorldMapFragment) target).addCountry((String) param, (Integer) param2);
    }

    public CompetitionPostConsumer(Fragment fragment, int which) {
        kind = which; target = fragment;
    }
}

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
     * Shaped for Map.forEach. Kind 0 needs a CompetitionFragment with String to Post entries, and
     * any other kind a WorldMapFragment with String to Integer entries.
     */
    @Override public final void accept(Object param, Object param2) {
        switch (kind) {
            case 0: CompetitionFragment.addActivePost((CompetitionFragment) target, (String) param, (Post) param2); break;
            default: WorldMapFragment.addCountry((WorldMapFragment) target, (String) param, (Integer) param2);
        }
    }

    public CompetitionPostConsumer(Fragment fragment, int which) {
        kind = which; target = fragment;
    }
}

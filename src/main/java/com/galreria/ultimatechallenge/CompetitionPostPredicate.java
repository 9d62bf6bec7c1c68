package com.galreria.ultimatechallenge;

import java.util.Calendar;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Predicate that forwards to one of several post checks, chosen by kind.
 * The last kind instead checks a map entry against a calendar.
 */
public final class CompetitionPostPredicate implements Predicate {
    /**
     * Kinds 0 to 9 select a CompetitionFragment post check. Every other value, including
     * negatives, selects the calendar check.
     */
    public final int kind;
    public final Object target;

    /**
     * Casts happen on each call, so a wrong element type fails with ClassCastException during
     * filtering, not at construction.
     */
    @Override public final boolean test(Object param) {
        switch (kind) {
            case 0: return CompetitionFragment.isOwnPost((CompetitionFragment) target, (Post) param);
            case 1: return CompetitionFragment.isOlderThanWeek((CompetitionFragment) target, (Post) param);
            case 2: return CompetitionFragment.isDifferentRecordingMode((CompetitionFragment) target, (Post) param);
            case 3: return CompetitionFragment.isHiddenPost((CompetitionFragment) target, (Post) param);
            case 4: return CompetitionFragment.isOtherCountry((CompetitionFragment) target, (Post) param);
            case 5: return CompetitionFragment.isOutOfAgeRange((CompetitionFragment) target, (Post) param);
            case 6: return CompetitionFragment.isDifferentMonth((CompetitionFragment) target, (Post) param);
            case 7: return CompetitionFragment.isDifferentYear((CompetitionFragment) target, (Post) param);
            case 8: return CompetitionFragment.excludesRepsRecord((CompetitionFragment) target, (Post) param);
            case 9: return CompetitionFragment.excludesTimeRecord((CompetitionFragment) target, (Post) param);
            // Here target must be a Calendar and param a Map.Entry, unlike every other kind.
            default: return ExerciseHandler.isExpired((Calendar) target, (Map.Entry) param);
        }
    }

    /**
     * Target comes first and kind second.
     */
    public CompetitionPostPredicate(Object target, int id) {
        kind = id; this.target = target;
    }
}

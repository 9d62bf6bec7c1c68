package com.galreria.ultimatechallenge;

import java.util.Calendar;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Predicate that checks a cached post's map entry against a calendar (kind 10).
 */
public final class CompetitionPostPredicate implements Predicate {
    /**
     * Only kind 10 is created; the post checks of CompetitionFragment are its own lambdas.
     */
    public final int kind;
    public final Object target;

    /**
     * Casts happen on each call, so a wrong element type fails with ClassCastException during
     * filtering, not at construction.
     */
    @Override public final boolean test(Object param) {
        // Here target must be a Calendar and param a Map.Entry.
        return ExerciseHandler.isExpired((Calendar) target, (Map.Entry) param);
    }

    /**
     * Target comes first and kind second.
     */
    public CompetitionPostPredicate(Object target, int id) {
        kind = id; this.target = target;
    }
}

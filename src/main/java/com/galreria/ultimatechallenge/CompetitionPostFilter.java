package com.galreria.ultimatechallenge;

import java.util.function.Predicate;

/**
 * Predicate that forwards a Post to one of several static checks in
 * CompetitionFragment, chosen by kind.
 */
public final class CompetitionPostFilter implements Predicate {
    /**
     * Kinds 0 and 1 test records and any other value runs the premium check. There is no other
     * state, so instances with the same kind behave alike.
     */
    public final int kind;

    @Override public final boolean test(Object param) {
        switch (kind) {
            case 0: return CompetitionFragment.hasNoThirtyRecord((Post) param);
            case 1: return CompetitionFragment.hasNoMinuteRecord((Post) param);
            default: return CompetitionFragment.isNotPremium((Post) param);
        }
    }

    public CompetitionPostFilter(int id) {
        kind = id;
    }
}

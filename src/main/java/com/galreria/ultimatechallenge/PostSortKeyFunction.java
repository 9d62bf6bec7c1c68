/*
 * Turns an element into a long key for ordering. Modes 0 to 14 pick a ranking key computed by
 * Post.Comparators. Mode 15 returns the date of a HistoryItem, and any other mode returns the date
 * of a PostItem.
 */
package com.galreria.ultimatechallenge;

import java.util.function.ToLongFunction;

public final class PostSortKeyFunction implements ToLongFunction {
    public final int mode;

    public PostSortKeyFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final long applyAsLong(Object argument) {
        // The argument is cast to the type the mode expects. Pairing elements with the wrong mode,
        // such as a HistoryItem with mode 3, throws ClassCastException on the first key extracted.
        switch (mode) {
            case 0: return Post.Comparators.sevenDayKey((Post)argument);
            case 1: return Post.Comparators.recordKey((Post)argument);
            case 2: return Post.Comparators.streakKey((Post)argument);
            case 3: return Post.Comparators.longestStreakKey((Post)argument);
            case 4: return Post.Comparators.weeklyTotalKey((Post)argument);
            case 5: return Post.Comparators.monthlyTotalKey((Post)argument);
            case 6: return Post.Comparators.lastWeekTotalKey((Post)argument);
            case 7: return Post.Comparators.yearlyTotalKey((Post)argument);
            case 8: return Post.Comparators.allTimeKey((Post)argument);
            case 9: return Post.Comparators.minuteChallengeKey((Post)argument);
            case 10: return Post.Comparators.minuteRecordKey((Post)argument);
            case 11: return Post.Comparators.thirtySecsKey((Post)argument);
            case 12: return Post.Comparators.thirtyRecordKey((Post)argument);
            case 13: return Post.Comparators.timeMsecKey((Post)argument);
            case 14: return Post.Comparators.latestKey((Post)argument);
            case 15: return ((HistoryItem)argument).getDateMsec();
            default: return ((PostItem)argument).getDateMsec();
        }
    }
}

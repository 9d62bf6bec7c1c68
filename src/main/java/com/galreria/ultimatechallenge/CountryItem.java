/*
 * Pairs a country code with a rep total, and its natural order puts the highest total first.
 */
package com.galreria.ultimatechallenge;

import androidx.annotation.NonNull;

import java.util.Comparator;

public class CountryItem implements Comparable<CountryItem> {
    private final String mCountryCode;
    private final int mTotalReps;

    public CountryItem(String mCountryCode, int mTotalReps) {
        this.mCountryCode = mCountryCode;
        this.mTotalReps = mTotalReps;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public int getTotalReps() {
        return mTotalReps;
    }

    public static class Comparators {
        /**
         * This reverses the int comparison, so totals 50 and 20 order 50 first, and equal totals
         * compare as equal.
         */
        public static final java.util.Comparator<CountryItem> LATEST = Comparator.comparingInt((CountryItem args) -> args.getTotalReps()).reversed();
    }

    @Override
    public int compareTo(@NonNull CountryItem item) {
        return Comparators.LATEST.compare(this,item);
    }
}

package com.galreria.ultimatechallenge;

import java.util.function.ToIntFunction;

/**
 * Mode 0 unboxes an Integer and throws on null. Every other mode reads the total reps of a
 * CountryItem.
 */
public final class IntValueExtractor implements ToIntFunction {

    public final int mode;

    public IntValueExtractor(int mode) {
        this.mode = mode;
    }

    @Override
    public final int applyAsInt(Object object) {

        switch(mode) {

            case 0:
                return ((Integer) object).intValue();

            default:
                return ((CountryItem) object).getTotalReps();

        }
    }
}

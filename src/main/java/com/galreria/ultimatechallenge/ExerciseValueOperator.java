/*
 * Wraps an exercise and a min/max pair as a UnaryOperator over Integer values. It delegates to one
 * of two weekly-increment methods on the exercise: mode 0 uses the alternate variant and any other
 * mode uses the standard one.
 */
package com.galreria.ultimatechallenge;

import java.util.function.UnaryOperator;

public final class ExerciseValueOperator implements UnaryOperator {
    public final Exercise exercise;
    public final int minValue;
    public final int maxValue;
    public final int mode;

    public ExerciseValueOperator(Exercise exercise, int minValue, int maxValue, int mode) {
        this.mode = mode;
        this.exercise = exercise;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public final Object apply(Object argument) {
        switch (mode) {
            case 0: return exercise.addWeeklyIncrementToAlt(minValue, maxValue, (Integer)argument);
            default: return exercise.addWeeklyIncrementTo(minValue, maxValue, (Integer)argument);
        }
    }
}

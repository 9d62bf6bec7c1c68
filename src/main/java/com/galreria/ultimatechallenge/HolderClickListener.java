package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener that passes an item position and the clicked View to one
 * of several handlers, chosen by kind.
 */
public final class HolderClickListener implements View.OnClickListener {
    /**
     * Target must match kind: an MTextsHolder for 0, an OverviewItemHolder for 1, and an
     * ExerciseSettingsFragment otherwise.
     */
    public final int kind;
    public final Object target;
    public final int position;

    @Override public final void onClick(View param) {
        switch (kind) {
            case 0: MotivationalTextFragment.MTextsAdapter.MTextsHolder.onActivateClick((MotivationalTextFragment.MTextsAdapter.MTextsHolder) target, position, param); break;
            case 1: OverviewGraphFragment.OverviewItemHolder.notifyIconInteraction((OverviewGraphFragment.OverviewItemHolder) target, position, param); break;
            default: ExerciseSettingsFragment.onWeeklyRepsClick((ExerciseSettingsFragment) target, position, param);
        }
    }

    /**
     * Argument order is position, kind, target. Swapping the first two silently changes both the
     * handler and the position.
     */
    public HolderClickListener(int which, int place, Object whatever) {
        kind = place; target = whatever; position = which;
    }
}

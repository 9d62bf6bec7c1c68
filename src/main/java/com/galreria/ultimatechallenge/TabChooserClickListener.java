/*
 * Forwards clicks on TabChooserActivity controls to its static handlers: snack bar info, FAB
 * expand and collapse, and the add, weights, core and sport buttons.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener that forwards to a TabChooserActivity handler chosen by kind.
 */
public final class TabChooserClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 5 select specific handlers. Kind 6 and any unmatched value go to
     * onSportHabitClick.
     */
    public final int kind;
    public final TabChooserActivity target;

    @Override public final void onClick(View param) {
        switch (kind) {
            case 0: TabChooserActivity.onSnackBarInfoFrom(target, param); break;
            case 1: TabChooserActivity.onFabExpandClick(target, param); break;
            // Expanding and collapsing are separate kinds, 1 and 2, so each needs its own listener
            // instance.
            case 2: TabChooserActivity.onFabCollapseClick(target, param); break;
            case 3: TabChooserActivity.onAddExerciseClick(target, param); break;
            case 4: TabChooserActivity.onWeightsGymClick(target, param); break;
            case 5: TabChooserActivity.onCoreExerciseClick(target, param); break;
            default: TabChooserActivity.onSportHabitClick(target, param);
        }
    }

    public TabChooserClickListener(TabChooserActivity obj, int val) {
        kind = val; target = obj;
    }
}

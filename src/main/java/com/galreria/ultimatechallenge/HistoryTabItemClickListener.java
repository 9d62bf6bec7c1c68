/*
 * Dispatches clicks inside a HistoryTabItemFragment to its static invoke helpers, passing the
 * fragment and the clicked View. The kind given at construction fixes which helper a view
 * triggers.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class HistoryTabItemClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 10 each name one helper. Kind 11 and every value outside 0 to 10 reach
     * invokeSwipeNext.
     */
    public final int kind;
    public final HistoryTabItemFragment target;

    @Override public final void onClick(View param) {
        switch (kind) {
            case 0: HistoryTabItemFragment.invokeSetRestOnClick(target, param); break;
            case 1: HistoryTabItemFragment.invokeShowWorkoutNotes(target, param); break;
            case 2: HistoryTabItemFragment.invokeRefreshExercise(target, param); break;
            // Kinds 3 and 4 both lead to date dialogs, and kinds 5 and 8 to time dialogs. The
            // FromDate and FromTime variants are separate helpers, so swapping these kinds changes
            // which one runs.
            case 3: HistoryTabItemFragment.invokeShowDateDialog(target, param); break;
            case 4: HistoryTabItemFragment.invokeShowDateDialogFromDate(target, param); break;
            case 5: HistoryTabItemFragment.invokeShowTimeDialogFromTime(target, param); break;
            case 6: HistoryTabItemFragment.invokeToggleRest(target, param); break;
            case 7: HistoryTabItemFragment.invokeCompleteSet(target, param); break;
            case 8: HistoryTabItemFragment.invokeShowTimeDialog(target, param); break;
            case 9: HistoryTabItemFragment.invokeReloadExercise(target, param); break;
            case 10: HistoryTabItemFragment.invokePreviousExercise(target, param); break;
            default: HistoryTabItemFragment.invokeSwipeNext(target, param);
        }
    }

    public HistoryTabItemClickListener(HistoryTabItemFragment fragment, int val) {
        kind = val; target = fragment;
    }
}

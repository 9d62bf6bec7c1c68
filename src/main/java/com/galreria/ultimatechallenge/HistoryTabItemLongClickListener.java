/*
 * Handles long presses on the plus and minus controls of a HistoryTabItemFragment, returning the
 * boolean from the chosen static helper.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class HistoryTabItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final HistoryTabItemFragment target;

    @Override public final boolean onLongClick(View param) {
        switch (kind) {
            // The result goes back to Android, where true marks the long click as consumed. Kind 0
            // is plus; any other kind is minus.
            case 0: return HistoryTabItemFragment.invokePlusLongClick(target, param);
            default: return HistoryTabItemFragment.invokeMinusLongClick(target, param);
        }
    }

    public HistoryTabItemLongClickListener(HistoryTabItemFragment fragment, int val) {
        kind = val; target = fragment;
    }
}

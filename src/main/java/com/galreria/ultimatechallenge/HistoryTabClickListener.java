/*
 * Sends a click to one of two instance methods of the held HistoryTabFragment.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class HistoryTabClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryTabFragment target;

    @Override public final void onClick(View param) {
        // Kind 0 opens the date picker. Any other kind opens a history item, receiving the clicked
        // View.
        switch (kind) {
            case 0: target.openDatePicker(param); break;
            default: target.openHistoryItem(param);
        }
    }

    public HistoryTabClickListener(HistoryTabFragment fragment, int val) {
        kind = val; target = fragment;
    }
}

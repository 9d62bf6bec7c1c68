/*
 * Keeps an MTextsHolder and a kind. onClick passes the holder and the clicked View to one of two
 * static holder methods whose names refer to the locked state.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener that forwards to an MTextsHolder handler chosen by kind.
 */
public final class MTextsHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final MotivationalTextFragment.MTextsAdapter.MTextsHolder target;

    @Override public final void onClick(View param) {
        switch (kind) {
            // Kind 0 goes to the intercept handler. Every other kind goes to the checkbox handler.
            case 0: MotivationalTextFragment.MTextsAdapter.MTextsHolder.onInterceptClickWhileLocked(target, param); break;
            default: MotivationalTextFragment.MTextsAdapter.MTextsHolder.onCheckboxClickWhileLocked(target, param);
        }
    }

    public MTextsHolderClickListener(MotivationalTextFragment.MTextsAdapter.MTextsHolder holder, int val) {
        kind = val; target = holder;
    }
}

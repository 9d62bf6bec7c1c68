/*
 * Connects buttons of a MotivationalTextFragment to its static trial, reset and more-info
 * handlers, keyed by kind.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class MotivationalTextClickListener implements View.OnClickListener {
    public final int kind;
    public final MotivationalTextFragment target;

    @Override public final void onClick(View param) {
        switch (kind) {
            case 0: MotivationalTextFragment.onStartTrialClick(target, param); break;
            case 1: MotivationalTextFragment.onDismissTrialClick(target, param); break;
            // Kind 3 requests a reset and kind 2 confirms it, so the button that asks first needs
            // 3 and the confirm button needs 2. Kinds 4 and above, or negative kinds, open more
            // info.
            case 2: MotivationalTextFragment.onResetConfirmed(target, param); break;
            case 3: MotivationalTextFragment.onResetRequested(target, param); break;
            default: MotivationalTextFragment.onMoreInfoClick(target, param);
        }
    }

    public MotivationalTextClickListener(MotivationalTextFragment fragment, int val) {
        kind = val; target = fragment;
    }
}

/*
 * Forwards clicks from a MotivationalFragment to its card or pin-toggle handler, passing the
 * fragment and the clicked View.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class MotivationalClickListener implements View.OnClickListener {
    public final int kind;
    public final MotivationalFragment target;

    @Override public final void onClick(View param) {
        // Only kind 0 reaches onCardClick. Every other value goes to onPinToggleClick.
        switch (kind) {
            case 0: MotivationalFragment.onCardClick(target, param); break;
            default: MotivationalFragment.onPinToggleClick(target, param);
        }
    }

    public MotivationalClickListener(MotivationalFragment obj, int val) {
        kind = val; target = obj;
    }
}

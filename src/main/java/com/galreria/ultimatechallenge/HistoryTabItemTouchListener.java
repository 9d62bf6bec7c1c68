/*
 * Routes touch events from a HistoryTabItemFragment's plus, minus and swipe areas to static
 * helpers and returns their result to the view system.
 */
package com.galreria.ultimatechallenge;

import android.view.MotionEvent;
import android.view.View;

public final class HistoryTabItemTouchListener implements View.OnTouchListener {
    public final int kind;
    public final HistoryTabItemFragment target;

    @Override public final boolean onTouch(View param, MotionEvent param2) {
        // Kind 0 is plus and kind 1 is minus; any other kind goes to the swipe handler. Returning
        // true from onTouch lets the view keep receiving the gesture's later events.
        switch (kind) {
            case 0: return HistoryTabItemFragment.invokePlusTouch(target, param, param2);
            case 1: return HistoryTabItemFragment.invokeMinusTouch(target, param, param2);
            default: return HistoryTabItemFragment.invokeSwipe(target, param, param2);
        }
    }

    public HistoryTabItemTouchListener(HistoryTabItemFragment fragment, int val) {
        kind = val; target = fragment;
    }
}

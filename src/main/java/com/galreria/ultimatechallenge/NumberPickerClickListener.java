/*
 * Routes a done-button click in NumberPickerFragment to the handler for the picker's mode, chosen
 * by kind.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class NumberPickerClickListener implements View.OnClickListener {
    public final int kind;
    public final NumberPickerFragment target;

    @Override public final void onClick(View param) {
        // Kind 0 is the normal picker and kind 1 the gap picker. Kind 2 and any other value go to
        // the duration handler.
        switch (kind) {
            case 0: NumberPickerFragment.onNormalDoneClick(target, param); break;
            case 1: NumberPickerFragment.onGapDoneClick(target, param); break;
            default: NumberPickerFragment.onDurationDoneClick(target, param);
        }
    }

    public NumberPickerClickListener(NumberPickerFragment fragment, int which) {
        kind = which; target = fragment;
    }
}

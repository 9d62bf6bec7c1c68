package com.galreria.ultimatechallenge;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The types of target and extra depend on mode: 2 is a MainActivity with a Snackbar. A
 * mismatch throws ClassCastException on click.
 */
public final class MultiTargetClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object extra;

    public MultiTargetClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {

            case 2:
                MainActivity.callIgnoreNotifications(
                        (MainActivity) target, (Snackbar) extra, view);
                break;
        }
    }
}

package com.galreria.ultimatechallenge.brokenview;

import android.view.View;

/**
 * Stages of a BrokenView effect, each told the view that was broken. All are empty here;
 * subclasses override the ones they need.
 */
public class BrokenCallback {

    public void onStart(View v) {
    }

    public void onCancel(View v) {
    }

    public void onCancelEnd(View v) {
    }

    public void onFalling(View v) {
    }

    public void onFallingEnd(View v) {
    }
}

/*
 * Forwards a click on a GraphFragment view to one of two static handlers, passing both the
 * fragment and the View.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener that forwards to a GraphFragment handler chosen by kind.
 */
public final class GraphClickListener implements View.OnClickListener {
    public final int kind;
    public final GraphFragment target;

    @Override public final void onClick(View param) {
        // Kind 0 goes to the averages handler. Every other kind, not only 1, goes to the weights
        // handler.
        switch (kind) {
            case 0: GraphFragment.onShowAveragesClick(target, param); break;
            default: GraphFragment.onShowWeightsClick(target, param);
        }
    }

    public GraphClickListener(GraphFragment obj, int val) {
        kind = val; target = obj;
    }
}

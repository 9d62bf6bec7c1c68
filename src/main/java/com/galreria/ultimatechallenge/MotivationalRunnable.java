/*
 * Posted work for a MotivationalFragment: run() calls a static fragment method chosen by kind.
 */
package com.galreria.ultimatechallenge;

/**
 * Runnable that forwards to a MotivationalFragment action chosen by kind.
 */
public final class MotivationalRunnable implements Runnable {
    public final int kind;
    public final MotivationalFragment target;

    @Override public final void run() {
        // Kind 0 closes the fragment at once. Any other kind runs the auto-close timer path, so
        // both actions share this one class.
        switch (kind) {
            case 0: MotivationalFragment.closeFragmentNow(target); break;
            default: MotivationalFragment.autoCloseTimerFired(target);
        }
    }

    public MotivationalRunnable(MotivationalFragment obj, int val) {
        kind = val; target = obj;
    }
}

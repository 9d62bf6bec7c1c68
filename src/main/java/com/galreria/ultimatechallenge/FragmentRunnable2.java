/*
 * Deferred action that, when run, calls one static method of a fragment or helper class, casting
 * target to the type that kind requires.
 */
package com.galreria.ultimatechallenge;

import android.widget.EditText;

/**
 * Runnable that forwards to one of several fragment actions, chosen by kind.
 */
public final class FragmentRunnable2 implements Runnable {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind. Kind 3 needs an EditText, kinds 0 to 2
     * need their own fragment, and any other kind needs a SplashFragment. A wrong pairing throws
     * ClassCastException only when run() executes.
     */
    public final Object target;

    @Override public final void run() {
        switch (kind) {
            case 0: CompetitionFragment.onSwipeRefreshDone((CompetitionFragment) target); break;
            case 1: ExerciseTabFragment.clearCountDownText((ExerciseTabFragment) target); break;
            case 2: ImportExportDatabaseFragment.showImportRetryAlert((ImportExportDatabaseFragment) target); break;
            case 3: RepsAndSetsFragment.simulateTouch((EditText) target); break;
            default: SplashFragment.continueSplash((SplashFragment) target);
        }
    }

    public FragmentRunnable2(Object fragment, int val) {
        kind = val; target = fragment;
    }
}

package com.galreria.ultimatechallenge;

import androidx.fragment.app.Fragment;

/**
 * Deferred plus/minus update. Mode 0, the only one created, needs an ExerciseTabFragment; a wrong
 * type throws ClassCastException only when run. The boolean and int are passed through unchanged.
 */
public final class FragmentRunnable implements Runnable {

    public final Fragment fragment;
    public final boolean booleanArg;
    public final int intArg;

    public final int mode;

    public FragmentRunnable(Fragment a, boolean b, int i, int m) {
        fragment = a;
        booleanArg = b;
        intArg = i;
        mode = m;

    }

    @Override
    public final void run() {

        switch(mode) {

            case 0:
                ExerciseTabFragment.runRecursiveUpdatePlusMinus(
                        (ExerciseTabFragment)fragment, booleanArg, intArg);
                break;
        }
    }
}

package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Auto count buttons of ExerciseTabFragment: mode 0 increments and 1 decrements. Any other value
 * cancels the challenge, so an unknown mode cancels instead of throwing.
 */
public final class ExerciseTabClickListener implements View.OnClickListener {

    public final int mode;
    public final ExerciseTabFragment fragment;

    public ExerciseTabClickListener(ExerciseTabFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {

        switch(mode) {

            case 0:
                ExerciseTabFragment.incrementAutoCount(fragment, view);
                break;

            case 1:
                ExerciseTabFragment.decrementAutoCount(fragment, view);
                break;

            default:
                ExerciseTabFragment.cancelAutoCountChallenge(fragment, view);

        }
    }
}

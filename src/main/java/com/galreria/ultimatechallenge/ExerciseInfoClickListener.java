/*
 * Routes a view click in the exercise info screen to the fragment's done handler when mode is 0,
 * and to its close handler for every other mode.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class ExerciseInfoClickListener implements View.OnClickListener {
    public final ExerciseInfoFragment fragment;
    public final int mode;

    public ExerciseInfoClickListener(ExerciseInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0: fragment.doneButtonClicked(view); break;
            default: fragment.closeButtonClicked(view); break;
        }
    }
}

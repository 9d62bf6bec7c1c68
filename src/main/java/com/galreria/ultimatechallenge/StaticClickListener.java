/*
 * Forwards a view click to a static handler that needs no instance: mode 5 goes to the exercise
 * tab handler and mode 11 to the sync snackbar action.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class StaticClickListener implements View.OnClickListener {
    public final int mode;

    public StaticClickListener(int mode) {
        this.mode = mode;
    }


    @Override
    public final void onClick(View view) {
        // Only modes 5 (ExerciseTabFragment) and 11 (MainActivity) are ever created.
        switch (mode) {
            case 5: ExerciseTabFragment.ignoreClick(view); break;
            case 11: MainActivity.callOnSyncSnackbarAction(view); break;
        }
    }
}

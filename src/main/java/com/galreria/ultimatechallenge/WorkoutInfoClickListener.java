package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Mode 0 is the close button and any other mode the done button of WorkoutInfoFragment. Both only
 * close the fragment.
 */
public final class WorkoutInfoClickListener implements View.OnClickListener {

    public final WorkoutInfoFragment fragment;
    public final int mode;

    public WorkoutInfoClickListener(WorkoutInfoFragment fragment, int mode){
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view){
        switch (mode){
            case 0:
                WorkoutInfoFragment.onCloseButtonClick(fragment, view);
                break;

            default:
                WorkoutInfoFragment.onDoneButtonClick(fragment, view);

        }
    }
}

package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * One click listener covers all WidgetColourFragment buttons, selected by modes 0 to 7. Any other
 * value, not only 8, falls through to trial dismiss, so an unknown mode dismisses the trial
 * instead of throwing.
 */
public final class WidgetColourClickListener implements View.OnClickListener {

    public final int mode;
    public final WidgetColourFragment fragment;

    public WidgetColourClickListener(WidgetColourFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;

    }

    @Override
    public final void onClick(View view) {

        // Callers depend on these numbers, so renumbering a case changes which button runs which
        // action.
        switch (mode){

            case 0:
                fragment.handleRequestInAppUpgrade(view);
                break;

            case 1:
                fragment.deleteWidgetIds(view);
                break;

            case 2:
                fragment.handlePremiumClick(view);
                break;

            case 3:
                fragment.resetWidget(view);
                break;

            case 4:
                fragment.handleShowStats(view);
                break;

            case 5:
                fragment.handleGraphAve(view);
                break;

            case 6:
                fragment.handleSingleExercise(view);
                break;

            case 7:
                fragment.handleStartTrial(view);
                break;

            default:
                fragment.handleTrialDismiss(view);
                break;

        }

    }
}

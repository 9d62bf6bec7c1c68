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
                WidgetColourFragment.requestUpgradeClick(fragment, view);
                break;

            case 1:
                WidgetColourFragment.deleteWidgetClick(fragment, view);
                break;

            case 2:
                WidgetColourFragment.premiumClick(fragment, view);
                break;

            case 3:
                WidgetColourFragment.resetWidgetClick(fragment, view);
                break;

            case 4:
                WidgetColourFragment.showStatsClick(fragment, view);
                break;

            case 5:
                WidgetColourFragment.graphAveClick(fragment, view);
                break;

            case 6:
                WidgetColourFragment.singleExerciseClick(fragment, view);
                break;

            case 7:
                WidgetColourFragment.startTrialClick(fragment, view);
                break;

            default:
                WidgetColourFragment.trialDismissClick(fragment, view);
                break;

        }

    }
}

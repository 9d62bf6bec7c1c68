package com.galreria.ultimatechallenge;

import android.view.View;

import h7.p_2;

/**
 * Shared click listener for snackbar and similar actions across many screens. The target is handed
 * unchanged to whichever handler the mode selects, so every handler takes the same target type.
 */
public final class MultiScreenClickListener implements View.OnClickListener {
    public final p_2 target;
    public final int mode;

    public MultiScreenClickListener(p_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: OverviewGraphFragment.OverviewItemHolder.dismissSnackbar(target, view); break;
            case 1: BackFillFragment.dismissSnackBarClick(target, view); break;
            case 2: ExerciseSettingsFragment.dismissFreeTrialSnackbar(target, view); break;
            case 3: ExerciseSettingsFragment.dismissInAppPurchaseSnackbar(target, view); break;
            case 4: ExerciseSettingsFragment.dismissNotificationsSnackbar(target, view); break;
            case 5: GeneralSettingsFragment.dismissSnackbar(target, view); break;
            case 6: GeneralSettingsFragment.dismissOptionSnackbar(target, view); break;
            case 7: GeneralSettingsFragment.dismissPromptSnackbar(target, view); break;
            case 8: GraphFragment.onSnackbarActionClick(target, view); break;
            case 9: InAppProductsFragment.onSubscriptionsSnackbarHide(target, view); break;
            case 10: InAppProductsFragment.onSubscriptionsSnackbarDismiss(target, view); break;
            // Modes 11-14 all belong to MainActivity, but each is a separate handler, so they are
            // not interchangeable.
            case 11: MainActivity.onPurchaseSnackbarClick(target, view); break;
            case 12: MainActivity.onCompFragSnackbarClick(target, view); break;
            case 13: MainActivity.onBillingSnackbarClick(target, view); break;
            case 14: MainActivity.onOpenUriSnackbarClick(target, view); break;
            case 15: MotivationalTextFragment.dismissSnackbar(target, view); break;
            case 16: SignInActivity.dismissSnackbar(target, view); break;
            case 17: TabChooserActivity.onSnackBarInfoClick(target, view); break;
            case 18: UserFeedFragment.dismissSnackbar(target, view); break;
            // Mode 19 and above, or any negative mode, goes to WidgetColourFragment.
            default: WidgetColourFragment.dismissSnackbar(target, view); break;
        }
    }
}

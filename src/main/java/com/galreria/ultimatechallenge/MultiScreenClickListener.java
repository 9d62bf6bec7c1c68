/*
 * Handles action clicks on snackbars by passing the snackbar and the clicked view to a static
 * handler. Modes 9 and 10 go to InAppProductsFragment and modes 11 to 14 go to MainActivity.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class MultiScreenClickListener implements View.OnClickListener {
    public final Snackbar target;
    public final int mode;

    public MultiScreenClickListener(Snackbar target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // There is no default branch, so a mode outside 9 to 14 makes the click do nothing.
        switch (mode) {
            case 9: InAppProductsFragment.onSubscriptionsSnackbarHide(target, view); break;
            case 10: InAppProductsFragment.onSubscriptionsSnackbarDismiss(target, view); break;
            case 11: MainActivity.callDismissNoNetworkSnackbar(target, view); break;
            case 12: MainActivity.callDismissOutdatedSnackbar(target, view); break;
            case 13: MainActivity.callDismissBillingSnackbar(target, view); break;
            case 14: MainActivity.callDismissNoBrowserSnackbar(target, view); break;
        }
    }
}

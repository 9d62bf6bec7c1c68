/*
 * Routes clicks on feed option views to the feed fragment. Mode 0 shows the purchase snackbar,
 * mode 1 starts an upgrade, and any other value triggers the fragment listener action.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class UserFeedOptionsClickListener implements View.OnClickListener {
    public final UserFeedFragment fragment;
    public final int mode;

    public UserFeedOptionsClickListener(UserFeedFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0: fragment.inAppPurchaseSnackBar(view); break;
            case 1: fragment.onUpgradeAction(view); break;
            default: fragment.onFragmentListenerAction(view); break;
        }
    }
}

/*
 * Routes clicks on the user feed screen to the fragment by mode. Two modes are trial actions,
 * fourteen are feed toggles and one applies to all; the purchase snackbar covers the remaining
 * modes.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class UserFeedClickListener implements View.OnClickListener {
    public final UserFeedFragment fragment;
    public final int mode;

    public UserFeedClickListener(UserFeedFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Many modes share inAppPurchaseSnackBar: 2 to 6, 13, 23 to 28 and any unlisted value. A
        // new mode added without its own case therefore shows the purchase snackbar.
        switch (mode) {
            case 0: fragment.onStartTrialAction(view); break;
            case 1: fragment.onCancelTrialAction(view); break;
            case 2: fragment.inAppPurchaseSnackBar(view); break;
            case 3: fragment.inAppPurchaseSnackBar(view); break;
            case 4: fragment.inAppPurchaseSnackBar(view); break;
            case 5: fragment.inAppPurchaseSnackBar(view); break;
            case 6: fragment.inAppPurchaseSnackBar(view); break;
            // Feed toggles skip mode 13: feeds 0 to 5 are modes 7 to 12 and feeds 6 to 13 are
            // modes 14 to 21. No single offset maps one to the other; feed 3 is mode 10, but feed
            // 9 is mode 17.
            case 7: fragment.toggleFeed0(view); break;
            case 8: fragment.toggleFeed1(view); break;
            case 9: fragment.toggleFeed2(view); break;
            case 10: fragment.toggleFeed3(view); break;
            case 11: fragment.toggleFeed4(view); break;
            case 12: fragment.toggleFeed5(view); break;
            case 13: fragment.inAppPurchaseSnackBar(view); break;
            case 14: fragment.toggleFeed6(view); break;
            case 15: fragment.toggleFeed7(view); break;
            case 16: fragment.toggleFeed8(view); break;
            case 17: fragment.toggleFeed9(view); break;
            case 18: fragment.toggleFeed10(view); break;
            case 19: fragment.toggleFeed11(view); break;
            case 20: fragment.toggleFeed12(view); break;
            case 21: fragment.toggleFeed13(view); break;
            case 22: fragment.applyToAll(view); break;
            case 23: fragment.inAppPurchaseSnackBar(view); break;
            case 24: fragment.inAppPurchaseSnackBar(view); break;
            case 25: fragment.inAppPurchaseSnackBar(view); break;
            case 26: fragment.inAppPurchaseSnackBar(view); break;
            case 27: fragment.inAppPurchaseSnackBar(view); break;
            case 28: fragment.inAppPurchaseSnackBar(view); break;
            default: fragment.inAppPurchaseSnackBar(view); break;
        }
    }
}

package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Maps a mode number to a UserFeedFragment click handler. Callers choose the mode when binding, as
 * PreferenceUtils.bindSwitchListener does, so renumbering a case changes what existing bindings
 * do.
 */
public final class UserFeedClickListener implements View.OnClickListener {
    public final UserFeedFragment fragment;
    public final int mode;

    public UserFeedClickListener(UserFeedFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // Modes 0 and 1 start or cancel the free trial, both against the fragment captured at
            // construction.
            case 0: UserFeedFragment.startFreeTrial(fragment, view); break;
            case 1: UserFeedFragment.cancelFreeTrial(fragment, view); break;
            // Modes 2-6, 13 and 23-28, plus any unlisted value, all go to
            // handleInAppPurchaseClick, so that handler must cope with every one of these callers.
            case 2: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 3: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 4: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 5: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 6: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            // Modes 7-12 map to feed handlers 0-5, then mode 13 breaks the run. From mode 14 on,
            // the feed index is the mode minus 8: mode 14 gives 6 and mode 21 gives 13.
            case 7: UserFeedFragment.handleFeed0Click(fragment, view); break;
            case 8: UserFeedFragment.handleFeed1Click(fragment, view); break;
            case 9: UserFeedFragment.handleFeed2Click(fragment, view); break;
            case 10: UserFeedFragment.handleFeed3Click(fragment, view); break;
            case 11: UserFeedFragment.handleFeed4Click(fragment, view); break;
            case 12: UserFeedFragment.handleFeed5Click(fragment, view); break;
            case 13: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 14: UserFeedFragment.handleFeed6Click(fragment, view); break;
            case 15: UserFeedFragment.handleFeed7Click(fragment, view); break;
            case 16: UserFeedFragment.handleFeed8Click(fragment, view); break;
            case 17: UserFeedFragment.handleFeed9Click(fragment, view); break;
            case 18: UserFeedFragment.handleFeed10Click(fragment, view); break;
            case 19: UserFeedFragment.handleFeed11Click(fragment, view); break;
            case 20: UserFeedFragment.handleFeed12Click(fragment, view); break;
            case 21: UserFeedFragment.handleFeed13Click(fragment, view); break;
            case 22: UserFeedFragment.handleApplyAllClick(fragment, view); break;
            case 23: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 24: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 25: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 26: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 27: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            case 28: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
            default: UserFeedFragment.handleInAppPurchaseClick(fragment, view); break;
        }
    }
}

/*
 * Routes a click in the in-app products screen to one of six static handlers on the fragment
 * class, chosen by mode. 0 handles subscriptions, 1 buy now, 2 the product title, 3 the product
 * description and 4 the auto-count purchase; any other value handles the exercises purchase.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class InAppProductsClickListener implements View.OnClickListener {
    public final InAppProductsFragment fragment;
    public final int mode;

    public InAppProductsClickListener(InAppProductsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: InAppProductsFragment.onSubsClick(fragment, view); break;
            case 1: InAppProductsFragment.onInAppBuyNowClick(fragment, view); break;
            case 2: InAppProductsFragment.onInAppTitleClick(fragment, view); break;
            case 3: InAppProductsFragment.onInAppDescClick(fragment, view); break;
            case 4: InAppProductsFragment.onAutoCountBuyClick(fragment, view); break;
            default: InAppProductsFragment.onExercisesBuyClick(fragment, view); break;
        }
    }
}

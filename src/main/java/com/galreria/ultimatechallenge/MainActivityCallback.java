/*
 * One object can serve as a billing purchases listener, a product details listener and an activity
 * result callback. Each call is forwarded, with the stored MainActivity, to a static MainActivity
 * method chosen by mode. The interface a registration uses decides how mode is read.
 */
package com.galreria.ultimatechallenge;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * The three callbacks read the same mode differently: mode 0 means in-app purchases in
 * onQueryPurchasesResponse() but a share result in onActivityResult().
 */
public final class MainActivityCallback implements PurchasesResponseListener, ActivityResultCallback, ProductDetailsResponseListener {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(final MainActivity activity, final int i) {
        mode = i;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(final Object obj) {
        // Any mode outside 2 to 5, including 0 and 1, lands on the invite handler. The
        // ActivityResult cast assumes this instance was registered for activity results.
        switch(mode) {
            case 2: MainActivity.callOnGeneralSettingsResult(activity, (ActivityResult)obj); break;
            case 3: MainActivity.callOnExerciseSettingsResult(activity, (ActivityResult)obj); break;
            case 4: MainActivity.callOnExercisesActivityResult(activity, (ActivityResult)obj); break;
            case 5: MainActivity.callOnSignInOutResult(activity, (ActivityResult)obj); break;
            default: MainActivity.callOnInviteResult(activity, (ActivityResult)obj); break;
        }
    }

    @Override
    public final void onProductDetailsResponse(final BillingResult result, final List list) {
        // Modes 7 to 9 pick the one-time, auto-count and exercises product details handlers; every
        // other mode is handled as a subscription product details response.
        switch(mode) {
            case 7: MainActivity.callOnOneTimeProductDetails(activity, result, list); break;
            case 8: MainActivity.callOnAutoCountProductDetails(activity, result, list); break;
            case 9: MainActivity.callOnExercisesProductDetails(activity, result, list); break;
            default: MainActivity.callOnSubsProductDetails(activity, result, list);
        }
    }

    @Override
    public final void onQueryPurchasesResponse(final BillingResult result, final List list) {
        // Only mode 0 is treated as an in-app purchases query; any other value goes to the
        // subscription purchases handler.
        switch(mode) {
            case 0: MainActivity.callOnInAppPurchasesQueried(activity, result, list); break;
            default: MainActivity.callOnSubsPurchasesQueried(activity, result, list);
        }
    }

}

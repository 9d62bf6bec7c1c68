package com.galreria.ultimatechallenge;

import g3.p_2;

import java.util.List;

/**
 * a(), b() and c() read the same mode differently: mode 0 means in-app purchases in c() but a
 * share result in a().
 */
public final class MainActivityCallback implements p_2, d.b_2, g3.o_2 {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(final MainActivity activity, final int i) {
        mode = i;
        this.activity = activity;
    }

    @Override
    public final void a(final Object obj) {
        switch(mode) {
            case 2: MainActivity.onInAppUpgradeResult(activity, (d.a_2)obj); break;
            case 3: MainActivity.onExerciseSettingsResult(activity, (d.a_2)obj); break;
            case 4: MainActivity.onSettingsResult(activity, (d.a_2)obj); break;
            case 5: MainActivity.onSignInResult(activity, (d.a_2)obj); break;
            default: MainActivity.onShareResult(activity, (d.a_2)obj); break;
        }
    }

    /**
     * Modes 7 to 9 each pick one product set; any other mode queries subscription products.
     */
    public final void b(final g3.h_2 result, final List list) {
        switch(mode) {
            case 7: MainActivity.onOneTimeProductsQueried(activity, result, list); break;
            case 8: MainActivity.onAutoCountProductsQueried(activity, result, list); break;
            case 9: MainActivity.onExercisesProductsQueried(activity, result, list); break;
            default: MainActivity.onSubsProductsQueried(activity, result, list);
        }
    }

    public final void c(final g3.h_2 result, final List list) {
        switch(mode) {
            case 0: MainActivity.onInAppPurchasesQueried(activity, result, list); break;
            default: MainActivity.onSubsPurchasesQueried(activity, result, list);
        }
    }

}

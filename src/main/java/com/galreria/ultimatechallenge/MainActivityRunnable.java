package com.galreria.ultimatechallenge;

/**
 * Runs one MainActivity action, chosen by mode. Modes 0 and 12 share the purchase menu action, and
 * 13 and 14 share the subscription description action. Any value above 14 or below 0 fetches the
 * country code.
 */
public final class MainActivityRunnable implements Runnable {

    public final MainActivity activity;

    public final int mode;

    public MainActivityRunnable(MainActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Callers depend on these numbers, so renumbering changes which action runs. The paired
        // cases must stay aliases of each other.
        switch(mode) {
            case 0:
            case 12:
                MainActivity.callHidePurchaseMenuItem(activity);
                break;

            case 1:
                MainActivity.callRestoreLastViewedTab(activity);
                break;

            case 2:
                MainActivity.callBillingClientStartConnection(activity);
                break;

            case 3:
                MainActivity.callOpenProductsAfterTrialEnd(activity);
                break;

            case 4:
                MainActivity.callOpenProductsBeforeTrialEnd(activity);
                break;

            case 5:
                activity.handlePremiumTrialEnd();
                break;

            case 6:
                activity.handleAutoCountTrialEnd();
                break;

            case 7:
                MainActivity.callClearGlideMemory(activity);
                break;

            case 8:
                MainActivity.callCountDownAutoCount(activity);
                break;

            case 9:
                MainActivity.callShowInsufficientLight(activity);
                break;

            case 10:
                MainActivity.callShowAutoCountStart(activity);
                break;

            case 11:
                MainActivity.callShowAutoCountWait(activity);
                break;

            case 13:
            case 14:
                MainActivity.callActivateSubsPurchaseMenuDescription(activity);
                break;

            default:
                MainActivity.callReadCountryCodeFromIP(activity);
                break;

        }

    }

}

package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Mode 0 starts the purchase. Any other value runs the no-thanks handler of
 * AutoCountProductFragment.
 */
public final class AutoCountProductClickListener implements View.OnClickListener {

    public final int mode;
    public final AutoCountProductFragment fragment;

    public AutoCountProductClickListener(AutoCountProductFragment fragment, int mode){
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view){
        switch (mode){

            case 0:
                fragment.onPurchase(view);
                break;

            default:
                fragment.onNoThanks(view);
        }

    }
}

package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * The target type follows mode: 0 needs a WorldMapFragment.CountryViewHolder, 1 an
 * AppInformationFragment, and any other value a SplashFragment. A mismatch throws
 * ClassCastException on click.
 */
public final class MultiFragmentClickListener implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public MultiFragmentClickListener(Object target, int mode){
        this.target = target;
        this.mode = mode;

    }

    @Override
    public final void onClick(View view){
        switch (mode){
            case 0:
                WorldMapFragment.CountryViewHolder.onPostClick((WorldMapFragment.CountryViewHolder)target, view);
                break;

            case 1:
                AppInformationFragment.openSplashScreen((AppInformationFragment)target, view);
                break;

            default:
                SplashFragment.onSplashClick((SplashFragment)target, view);
        }
    }
}

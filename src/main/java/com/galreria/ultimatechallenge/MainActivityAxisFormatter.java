package com.galreria.ultimatechallenge;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab handling ignores mode and always forwards to configureTab.
 */
public final class MainActivityAxisFormatter implements TabLayoutMediator.TabConfigurationStrategy {

    public final int mode;

    public MainActivityAxisFormatter(int mode){
        this.mode = mode;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab t, int i)
    {
        MainActivity.callConfigureTab(t, i);
    }
}

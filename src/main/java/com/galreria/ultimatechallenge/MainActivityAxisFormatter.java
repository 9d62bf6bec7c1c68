package com.galreria.ultimatechallenge;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import tabs.TabHandler;
import tabs.TabItem;

/**
 * Only mode 2 formats decimal labels; every other mode formats integer labels. Tab handling
 * ignores mode and always forwards to ignoreTabSelected.
 */
public final class MainActivityAxisFormatter implements TabHandler, IAxisValueFormatter {

    public final int mode;

    public MainActivityAxisFormatter(int mode){
        this.mode = mode;
    }

    @Override
    public final void handleTab(TabItem t, int i)
    {
        MainActivity.ignoreTabSelected(t, i);
    }

    @Override
    public final String getFormattedValue(float v, AxisBase a){
        switch(mode){
            case 2:
                return UserInfoFragment.formatDecimalLabel(v, a);
            default:
                return UserInfoFragment.formatIntegerLabel(v, a);
        }
    }
}

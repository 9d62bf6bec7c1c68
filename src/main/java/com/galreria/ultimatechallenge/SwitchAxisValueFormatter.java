package com.galreria.ultimatechallenge;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * One axis formatter serves three screens, chosen by mode. Mode 0 uses exercise settings list
 * labels, mode 1 graph list labels, and any other value user info date labels. items is passed
 * through unchanged.
 */
public final class SwitchAxisValueFormatter implements IAxisValueFormatter {
    public final int mode;
    public final ArrayList items;
    public SwitchAxisValueFormatter(int n, ArrayList a){
        mode = n;
        items = a;
    }

    @Override
    public final String getFormattedValue(float f, AxisBase a){
        switch (mode){
            case 0:
                return ExerciseSettingsFragment.formatListAxisLabel(items, f, a);
            case 1:
                return GraphFragment.listLabel(items, f, a);
            default:
                return UserInfoFragment.getDateLabel(items, f, a);
        }
    }
}

package com.galreria.ultimatechallenge;

import android.widget.NumberPicker;

/**
 * NumberPicker formatter that forwards to a fragment's formatter chosen by kind.
 */
public final class NumberFormatter implements NumberPicker.Formatter {
    public final int kind;

    /**
     * Both formatters are static, so no fragment is held. Every kind pads to two digits.
     */
    @Override public final String format(int value) {
        switch (kind) {
            case 0: return NumberPickerFragment.formatTwoDigits(value);
            default: return NumberPickerFragment.formatTwoDigits(value);
        }
    }

    public NumberFormatter(int val) {
        kind = val;
    }
}

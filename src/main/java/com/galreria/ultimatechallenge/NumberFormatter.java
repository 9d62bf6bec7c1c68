package com.galreria.ultimatechallenge;

import android.widget.NumberPicker;

/**
 * NumberPicker formatter that forwards to a fragment's formatter chosen by kind.
 */
public final class NumberFormatter implements NumberPicker.Formatter {
    public final int kind;

    /**
     * Both formatters are static, so no fragment is held. Kind 0 uses NumberPickerFragment and any
     * other value RepsAndSetsFragment.
     */
    @Override public final String format(int value) {
        switch (kind) {
            case 0: return NumberPickerFragment.formatTwoDigits(value);
            default: return RepsAndSetsFragment.formatTwoDigits(value);
        }
    }

    public NumberFormatter(int val) {
        kind = val;
    }
}

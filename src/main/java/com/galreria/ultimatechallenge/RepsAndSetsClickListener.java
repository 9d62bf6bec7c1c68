/*
 * Routes every click on the reps-and-sets screen to a static handler on the fragment class,
 * passing the fragment and the clicked view. The mode fixed at construction picks the handler.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class RepsAndSetsClickListener implements View.OnClickListener {
    public final RepsAndSetsFragment fragment;
    public final int mode;

    public RepsAndSetsClickListener(RepsAndSetsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Digit keys do not follow mode order. Digit 0 is mode 0, 1 is mode 10, 2 to 8 are modes
        // 13 to 19, and 9 is the default. For example, digit 5 is mode 16, and any unlisted mode
        // such as 20 types a nine.
        switch(mode) {
            case 0: RepsAndSetsFragment.onNumpad0Click(fragment, view); break;
            // Modes 1 to 9, 11 and 12 are the non-digit controls: backspace, done, the unit and
            // format toggles, the recording options and weight entry.
            case 1: RepsAndSetsFragment.onBackspaceClick(fragment, view); break;
            case 2: RepsAndSetsFragment.onDoneClick(fragment, view); break;
            case 3: RepsAndSetsFragment.onDistanceFormatClick(fragment, view); break;
            case 4: RepsAndSetsFragment.onRepsUnitClick(fragment, view); break;
            case 5: RepsAndSetsFragment.onRecordSetsToggled(fragment, view); break;
            case 6: RepsAndSetsFragment.onRecordWeightsToggled(fragment, view); break;
            case 7: RepsAndSetsFragment.onCountUpToggled(fragment, view); break;
            case 8: RepsAndSetsFragment.onCountInToggled(fragment, view); break;
            case 9: RepsAndSetsFragment.onNumPadDefaultToggled(fragment, view); break;
            case 10: RepsAndSetsFragment.onNumpad1Click(fragment, view); break;
            case 11: RepsAndSetsFragment.onWeightClick(fragment, view); break;
            case 12: RepsAndSetsFragment.onWeightsValueClick(fragment, view); break;
            case 13: RepsAndSetsFragment.onNumpad2Click(fragment, view); break;
            case 14: RepsAndSetsFragment.onNumpad3Click(fragment, view); break;
            case 15: RepsAndSetsFragment.onNumpad4Click(fragment, view); break;
            case 16: RepsAndSetsFragment.onNumpad5Click(fragment, view); break;
            case 17: RepsAndSetsFragment.onNumpad6Click(fragment, view); break;
            case 18: RepsAndSetsFragment.onNumpad7Click(fragment, view); break;
            case 19: RepsAndSetsFragment.onNumpad8Click(fragment, view); break;
            default: RepsAndSetsFragment.onNumpad9Click(fragment, view); break;
        }
    }
}

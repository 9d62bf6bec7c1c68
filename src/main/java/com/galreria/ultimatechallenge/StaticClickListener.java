package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Holds no target, so each handler receives only the clicked view. The mode alone picks which
 * static handler runs.
 */
public final class StaticClickListener implements View.OnClickListener {
    public final int mode;

    public StaticClickListener(int mode) {
        this.mode = mode;
    }


    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: OverviewGraphFragment.OverviewItemHolder.ignoreClick(view); break;
            case 1: BackFillFragment.onDateOkClick(view); break;
            case 2: BackFillFragment.onEmptyOkClick(view); break;
            case 3: CompetitionFragment.noOpClick(view); break;
            case 4: ExerciseSettingsFragment.ignoreClick(view); break;
            case 5: ExerciseTabFragment.ignoreClick(view); break;
            case 6: GeneralSettingsFragment.onDismissClick(view); break;
            case 7: GeneralSettingsFragment.onCancelClick(view); break;
            case 8: GeneralSettingsFragment.onCloseClick(view); break;
            case 9: GraphFragment.onEmptyClick(view); break;
            case 11: MainActivity.ignoreSyncReadClick(view); break;
            // Mode 10 lands here, as does any negative value or any value above 11, so adding a
            // case changes where those values go.
            default: TabChooserActivity.onNoOpClick(view); break;
        }
    }
}

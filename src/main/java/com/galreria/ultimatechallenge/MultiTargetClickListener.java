package com.galreria.ultimatechallenge;

import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.AppDialog;

/**
 * The types of target and extra depend on mode: 0 is a history holder with an ExercisePerformed, 1
 * a settings fragment with a Preference, 2 a MainActivity with an AppDialog, 3 a
 * RepsAndSetsFragment with a RecyclerView, otherwise a SignInActivity with an AppDialog. A
 * mismatch throws ClassCastException on click.
 */
public final class MultiTargetClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object extra;

    public MultiTargetClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {

            case 0:
                AllHistoryFragment.HistoryItemsHolder.onHistoryItemClicked(
                        (AllHistoryFragment.HistoryItemsHolder) target, (ExercisePerformed) extra,
                        view);
                break;

            case 1:
                ExerciseSettingsFragment.onClearHistoryClick(
                        (ExerciseSettingsFragment) target, (Preference) extra, view);
                break;

            case 2:
                MainActivity.onIgnoreNotificationsClick(
                        (MainActivity) target, (AppDialog) extra, view);
                break;

            case 3:
                RepsAndSetsFragment.onAddSetClicked(
                        (RepsAndSetsFragment) target, (RecyclerView) extra, view);
                break;

            default:
                SignInActivity.onNoNetworkDismiss(
                        (SignInActivity) target, (AppDialog) extra, view);
        }
    }
}

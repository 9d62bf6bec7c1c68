/*
 * Routes clicks on the import/export database screen to static handlers on the fragment class,
 * passing the fragment explicitly. Mode 0 confirms, 1 exports, and any other value imports.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class ImportExportClickListener implements View.OnClickListener {
    public final ImportExportDatabaseFragment fragment;
    public final int mode;

    public ImportExportClickListener(ImportExportDatabaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: ImportExportDatabaseFragment.onConfirmButtonClicked(fragment, view); break;
            case 1: ImportExportDatabaseFragment.onExportButtonClicked(fragment, view); break;
            default: ImportExportDatabaseFragment.onImportButtonClicked(fragment, view); break;
        }
    }
}

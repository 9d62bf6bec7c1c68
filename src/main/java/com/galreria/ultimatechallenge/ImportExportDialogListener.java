/*
 * Dispatches a dialog button press on the import/export screen to a static fragment handler,
 * passing the fragment, the dialog and the pressed button index. Mode 0 handles the restart choice
 * and any other mode acknowledges an alert.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

public final class ImportExportDialogListener implements DialogInterface.OnClickListener {
    public final ImportExportDatabaseFragment fragment;
    public final int mode;

    public ImportExportDialogListener(ImportExportDatabaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                ImportExportDatabaseFragment.onRestartClicked(fragment, dialog, which);
                break;
            default:
                ImportExportDatabaseFragment.onAlertOkClicked(fragment, dialog, which);
                break;
        }
    }
}

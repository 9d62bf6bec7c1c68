/*
 * Stateless dialog click listener that forwards every button press to the reps-and-sets fragment's
 * static cancel handler.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

public final class RepsAndSetsDialogListener implements DialogInterface.OnClickListener {
    public RepsAndSetsDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RepsAndSetsFragment.onDialogCancel(dialog, which);
    }
}

/*
 * Forwards a dialog button press, plus the EditText to read, to the weight dialog handler when
 * mode is 0 or to the username confirmation handler for any other mode.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextDialogListener implements DialogInterface.OnClickListener {
    /**
     * The target is cast only when the button is clicked. Mode 0 needs a RepsAndSetsFragment and
     * any other mode needs a SignInActivity; a mismatched pair throws ClassCastException at click
     * time.
     */
    public final Object target;
    public final EditText text;
    public final int mode;

    public EditTextDialogListener(Object target, EditText text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(mode) {
            case 0: ((RepsAndSetsFragment)target).handleWeightDialogPositive(text, dialog, which); break;
            default: ((SignInActivity)target).onUsernameDialogConfirm(text, dialog, which); break;
        }
    }
}

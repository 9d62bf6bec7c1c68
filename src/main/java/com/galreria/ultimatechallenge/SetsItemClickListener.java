/*
 * Binds a click on a sets list item to the holder and the position captured when the listener was
 * made. Mode 0 selects that set, and any other mode deletes it.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Sets item listener implementation.
 */
public final class SetsItemClickListener implements View.OnClickListener {
    public final int mode;
    public final RepsAndSetsFragment.SetsItemHolder holder;
    public final int position;

    public SetsItemClickListener(final RepsAndSetsFragment.SetsItemHolder holder,
        final int position, final int i) {
        mode = i;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The position handed on is the one fixed at construction, not one looked up at click
        // time.
        switch (mode) {
            case 0: RepsAndSetsFragment.SetsItemHolder.onSetSelected(holder, position, view); break;
            default: RepsAndSetsFragment.SetsItemHolder.onSetDelete(holder, position, view);
        }
    }

}

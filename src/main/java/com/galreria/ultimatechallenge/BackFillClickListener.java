package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * BackFillFragment buttons by mode: 0 more info, 1 date, 2 done and 3 cancel. Any other value runs
 * close, so an unknown mode closes the fragment instead of throwing.
 */
public final class BackFillClickListener implements View.OnClickListener {

    public final int mode;

    public final BackFillFragment fragment;

    public BackFillClickListener(BackFillFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {

        switch(mode) {

            case 0:
                BackFillFragment.onMoreInfoClick(fragment, view);
                break;

            case 1:
                BackFillFragment.onDateClick(fragment, view);
                break;

            case 2:
                BackFillFragment.onDoneClick(fragment, view);
                break;

            case 3:
                BackFillFragment.onCancelClick(fragment, view);
                break;

            default:
                BackFillFragment.onCloseClick(fragment, view);

        }
    }
}

/*
 * Click listener for a TabChooserHolder row. It remembers the row position and sends the holder,
 * position and View to a static holder method.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class TabChooserHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final TabChooserActivity.TabChooserAdapter.TabChooserHolder target;
    public final int position;

    @Override public final void onClick(View param) {
        switch (kind) {
            // Kind 0 goes to the checkbox handler. Every other kind activates the tab.
            case 0: TabChooserActivity.TabChooserAdapter.TabChooserHolder.onTabCheckboxClick(target, position, param); break;
            default: TabChooserActivity.TabChooserAdapter.TabChooserHolder.onActivateTabClick(target, position, param);
        }
    }

    /**
     * The second argument is the position and the third is the kind. For example, new
     * TabChooserHolderClickListener(h, 4, 0) gives the checkbox handler for position 4.
     */
    public TabChooserHolderClickListener(TabChooserActivity.TabChooserAdapter.TabChooserHolder holder, int whichview, int which) {
        kind = which; target = holder; position = whichview;
    }
}

/*
 * Turns toolbar menu clicks on an OnlineCoverView into cover events for its listener. The share
 * item maps to event 2, the rule item to 3, and any other item to -1.
 */
package com.torbedor.iReader.online.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class CoverMenuItemListener implements Toolbar.OnMenuItemClickListener
{
    final OnlineCoverView coverView;

    CoverMenuItemListener(OnlineCoverView coverView)
    {
        this.coverView = coverView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // With no listener registered, the click is ignored.
        if (coverView.listener == null)
            return false;

        int key = -1;
        if (item == coverView.shareMenuItem)
            key = 2;
        else if (item == coverView.ruleMenuItem)
            key = 3;
        coverView.listener.onCoverEvent(coverView, key, null);

        // False reports the click as not handled.
        return false;
    }
}

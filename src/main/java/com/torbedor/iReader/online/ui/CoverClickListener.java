/*
 * Forwards a tap on the cover view to its listener as event 1 with no payload. When no listener is
 * set, the tap is ignored.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class CoverClickListener implements View.OnClickListener
{
    final OnlineCoverView coverView;

    CoverClickListener(OnlineCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void onClick(View v)
    {
        if (coverView.listener != null) {
            coverView.listener.onCoverEvent(coverView, 1, null);
        }
    }
}

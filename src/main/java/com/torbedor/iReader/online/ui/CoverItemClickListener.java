/*
 * Forwards a tap to the cover view's listener, passing the index fixed at construction as the
 * event type with no payload.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class CoverItemClickListener implements View.OnClickListener
{
    final OnlineCoverView coverView;
    final int index;

    CoverItemClickListener(OnlineCoverView coverView, int index) {
        this.coverView = coverView;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        coverView.listener.onCoverEvent(coverView, index, null);
    }
}

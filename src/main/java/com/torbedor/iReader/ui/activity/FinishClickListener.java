/*
 * Click listener that finishes the given ActivityNotFullScreen, regardless of which view was
 * clicked.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    @SuppressWarnings("unused")
    final ActivityNotFullScreen activity;

    FinishClickListener(ActivityNotFullScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

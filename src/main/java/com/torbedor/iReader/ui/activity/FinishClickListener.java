package com.torbedor.iReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Closes the activity when the view is clicked.
 */
class FinishClickListener implements View.OnClickListener {
    @SuppressWarnings("unused")
    final ActivityNotFullScreen activity;

    FinishClickListener(ActivityNotFullScreen activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

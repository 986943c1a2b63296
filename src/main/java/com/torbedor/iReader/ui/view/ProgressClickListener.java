package com.torbedor.iReader.ui.view;

import android.view.View;

import com.android.internal.util.Predicate;

class ProgressClickListener implements View.OnClickListener {
    final ReadFooterProgressLayout layout;

    ProgressClickListener(ReadFooterProgressLayout layout) {
        this.layout = layout;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing when no progress listener is set.
        if (layout.progressListener != null) {
            layout.progressListener.onViewClick(view);
        }
    }
}

/*
 * Retry handler for the message screen's empty view.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;

class MessageRetryListener implements CommonEmptyView.OnViewClickListener {

    final MessageFragment fragment;

    MessageRetryListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void onClick(View v) {
        // Shows the loading state first and then asks the presenter to load again, with no
        // opened-note check like the note detail retry has.
        fragment.emptyView.loading();
        fragment.mPresenter.load();
    }
}

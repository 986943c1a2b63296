/*
 * Retry handler for the note detail empty view that reloads the note detail through the presenter.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;

class EmptyViewRetryListener implements CommonEmptyView.OnViewClickListener {

    final EinkNoteDetailFragment fragment;

    EmptyViewRetryListener(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // The retry happens only when the presenter reports an opened note; otherwise the click
        // does nothing.
        if (fragment.mPresenter.isOpenedNote()) {
            // The loading state is shown before the request starts.
            fragment.emptyView.loading();
            fragment.mPresenter.loadDetail();
        }
    }
}

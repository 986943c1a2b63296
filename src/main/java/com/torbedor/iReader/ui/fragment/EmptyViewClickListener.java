/*
 * Retry handler for the note detail empty view. When the presenter reports a public view, a click
 * shows the loading state and reloads the detail; otherwise it does nothing.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;

class EmptyViewClickListener implements CommonEmptyView.OnViewClickListener {

    final NoteDetailFragment fragment;

    EmptyViewClickListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mPresenter.isPublicView()) {
            fragment.emptyView.loading();
            fragment.mPresenter.loadDetail();
        }
    }
}

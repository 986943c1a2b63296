/*
 * Retries loading: a tap on the fragment's empty view shows its loading state and asks the
 * presenter to restore again.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;

class EmptyViewClickListener implements CommonEmptyView.OnViewClickListener {
    final BookNoteDetailFragment fragment;

    EmptyViewClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.emptyView.loading();
        fragment.mPresenter.requestRestore();
    }
}

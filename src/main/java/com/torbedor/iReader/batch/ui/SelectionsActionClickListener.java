package com.torbedor.iReader.batch.ui;

import android.view.View;

import app.batch.selection.SelectionsPresenter;

/**
 * The toolbar bubble (count of unfinished downloads) opens the download list.
 */
class SelectionsActionClickListener implements View.OnClickListener {
    final SelectionsFragment fragment;

    SelectionsActionClickListener(SelectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mPresenter != null) {
            ((SelectionsPresenter) fragment.mPresenter).showDownloadFragment();
        }
    }
}

package com.torbedor.iReader.batch.ui;

import android.view.View;

/**
 * A tap on the open chapter panel outside a tab closes it.
 */
class SelectionsToggleClickListener implements View.OnClickListener {
    final SelectionsFragment fragment;

    SelectionsToggleClickListener(SelectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideChapterPanel(true);
    }
}

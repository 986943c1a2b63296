package com.torbedor.iReader.ui.view;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Forwards a click on the download button to downloadChapters, which does all the checks itself.
 */
class DownloadClickListener implements View.OnClickListener {
    final ChapterListLayout layout;

    DownloadClickListener(ChapterListLayout layout) {
        this.layout = layout;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        layout.downloadChapters();
    }
}

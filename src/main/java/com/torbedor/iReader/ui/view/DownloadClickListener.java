/*
 * Starts the chapter download through ChapterListLayout.downloadChapters when the download button
 * is tapped.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final ChapterListLayout layout;

    DownloadClickListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.downloadChapters();
    }
}

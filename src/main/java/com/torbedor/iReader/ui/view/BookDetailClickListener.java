/*
 * Opens the book detail screen for the layout's current book when the book header is tapped.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class BookDetailClickListener implements View.OnClickListener {
    final ChapterListLayout layout;

    BookDetailClickListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // Repeat taps caught by Util.inQuickClick are dropped, and a missing book or book item
        // makes the tap a no-op.
        if (!Util.inQuickClick() && layout.book != null && layout.book.getBookItem() != null) {
            Util.launchBookDetail(layout.book.getBookItem().mBookID);
        }
    }
}

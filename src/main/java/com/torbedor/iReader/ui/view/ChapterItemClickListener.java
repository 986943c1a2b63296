/*
 * Routes a tap on a chapter row to the layout's chapterListener as onItemSelected, passing the
 * adapter's item at that position, the adapter and the position.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListLayout layout;
    final List list;

    ChapterItemClickListener(ChapterListLayout chapterListLayout, List list) {
        this.layout = chapterListLayout;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Taps are ignored when no listener is set or the position is at or beyond the list size,
        // such as the footer row added after the chapters.
        if (this.layout.chapterListener != null && this.list != null && pos < this.list
                .size()) {
            this.layout.chapterListener.onItemSelected(this.layout.chapterAdapter.getItem
                            (pos),
                    this.layout.chapterAdapter, pos);
        }
    }
}

/*
 * Routes a long press on a chapter row to the layout's chapterListener as onItemDismissed, passing
 * the adapter's item at that position, the adapter and the position.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ChapterItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChapterListLayout layout;
    final List list;

    ChapterItemLongClickListener(ChapterListLayout chapterListLayout, List list) {
        this.layout = chapterListLayout;
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (this.layout.chapterListener != null && this.list != null && pos < this.list
                .size()) {
            this.layout.chapterListener.onItemDismissed(this.layout.chapterAdapter.getItem
                            (pos),
                    this.layout.chapterAdapter, pos);
            // Both paths return true, so every long press is consumed, including ones on the
            // footer or made while no listener is set.
            return true;
        }
        return true;
    }
}

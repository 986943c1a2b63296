package com.torbedor.iReader.fileDownload;

import android.support.v7.widget.GridLayoutManager;

/**
 * A category row takes the whole grid width; a theme takes one cell.
 */
class ThemeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final ThemeListAdapter adapter;
    private final GridLayoutManager layoutManager;

    ThemeSpanSizeLookup(ThemeListAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == ThemeListAdapter.TYPE_CATEGORY ? layoutManager.getSpanCount() : 1;
    }
}

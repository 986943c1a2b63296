/*
 * Makes the first and last rows of a grid span its full width, while every other item takes a
 * single column.
 */
package com.torbedor.iReader.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MultiTypeAdapter adapter;
    final RecyclerView recyclerView;
    final GridLayoutManager layoutManager;

    GridSpanSizeLookup(MultiTypeAdapter adapter, RecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3 and 10 items, positions 0 and 9 take 3 spans and positions 1 to 8
        // take 1. The count comes from the RecyclerView's current adapter at each call.
        return (adapter.isFirstPosition(position) || (position == recyclerView.getAdapter().getItemCount() - 1)) ? layoutManager.getSpanCount() : 1;
    }
}

package com.torbedor.iReader.uploadicon;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Rebinds the grid's cells when scrolling stops, so covers skipped while image loading was
 * paused are shown.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
	final ActivityUploadIcon activity;

	ScrollStateListener(ActivityUploadIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ListAdapter adapter = view.getAdapter();
		if (scrollState == SCROLL_STATE_IDLE && adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

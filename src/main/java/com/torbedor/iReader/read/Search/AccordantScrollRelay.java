/*
 * Acts as the single framework scroll listener of an AccordantListView and passes each
 * scroll-state change and scroll callback to every listener in that list's scrollListeners, in the
 * order they were added. It reads the package-visible field directly, so additions made after
 * installation are seen on the next callback.
 */
package com.torbedor.iReader.read.Search;

import android.widget.AbsListView;

class AccordantScrollRelay implements AbsListView.OnScrollListener {
	final AccordantListView listView;
	
	AccordantScrollRelay(AccordantListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The guard covers a null or empty list, in which case the callback is dropped.
		if (listView.scrollListeners != null && listView.scrollListeners.size() > 0) {
			for (AbsListView.OnScrollListener listener : listView.scrollListeners) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listView.scrollListeners != null && listView.scrollListeners.size() > 0) {
			for (AbsListView.OnScrollListener listener : listView.scrollListeners) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}

/*
 * Wraps a full data-set refresh of the given header-and-footer adapter in a Runnable, so the
 * redraw happens when the Runnable is executed rather than when it is built.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;

class AdapterRefreshRunnable implements Runnable {

    final NoteDetailFragment     fragment;
    final HeaderAndFooterAdapter adapter;

    AdapterRefreshRunnable(NoteDetailFragment fragment, HeaderAndFooterAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}

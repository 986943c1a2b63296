/*
 * Receives public-note results for the fragment. The progress dialog is hidden on both the success
 * and failure paths. An empty result shows the load-error toast. Otherwise the notes go to
 * showPublicNotes with the builder's text as it stands at delivery time.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

class PublicNoteLoadCallback implements IRequestCallback {
    final BookBrowserFragment fragment;
    final StringBuilder builder;

    PublicNoteLoadCallback(BookBrowserFragment fragment, StringBuilder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public void onSuccess(Object info, boolean arg) {
        onNotesLoaded((PublicNoteInfo) info, arg);
    }

    public void onNotesLoaded(PublicNoteInfo info, boolean arg) {
        PluginRely.hideProgressDialog();
        // Null info, null items and an empty list are all treated as a load failure.
        if (info == null || info.items == null || info.items.size() == 0) {
            APP.showToast(R.string.chapter_page_load_error);
            return;
        }
        StringBuilder builder = this.builder;
        fragment.showPublicNotes(info, builder.toString());
    }

    @Override
    public void onFailed(NetException e) {
        APP.showToast(R.string.chapter_page_load_error);
        PluginRely.hideProgressDialog();
    }
};

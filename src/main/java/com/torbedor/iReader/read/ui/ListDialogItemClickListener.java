/*
 * Handles a tap on a list dialog row. The dialog helper is updated for the tapped index first,
 * then the fragment gets that index together with the current highlight summary.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class ListDialogItemClickListener implements OnZYItemClickListener {
    private final BookBrowserFragment fragment;

    ListDialogItemClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int index, long id) {
        fragment.mListDialogHelper.updateView(index);
        // The summary is read at click time, so it is the highlight that is current when the row
        // is tapped.
        final String highLightSummary = fragment.getHighLightSummary();
        fragment.onErrorReportItemClick(index, highLightSummary);
    }
}

/*
 * Opens the book detail page when a restore-header row is tapped, converting the item's string
 * book key to an int; view clicks and other item types are ignored.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.tools.Util;

import ui.callback.ItemViewClickListener;

class RestoreItemClickListener implements ItemViewClickListener {

    final BookNoteDetailFragment fragment;

    RestoreItemClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemViewClick(View v, Object item, int position, int tab, int id) {
    }

    @Override
    public void onItemClick(Object item, int position, int tab) {
        if (item instanceof CRestoreRsp) {
            Util.launchBookDetail(Util.convertStr2Int(((CRestoreRsp) item).mBookUnique));
        }
    }
}

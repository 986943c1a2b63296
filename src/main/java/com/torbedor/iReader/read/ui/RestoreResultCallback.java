/*
 * Receives the cloud restore result. Each success posts BookMarkRefreshTask to apply the restored
 * bookmarks. When the list is non-empty and a book and layout core are open, it also stores the
 * first element as restoreResponse, stops automatic page turning and sends MSG_READ_CLOUD_FINISH
 * to the fragment's handler. Errors are ignored.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;

import java.util.ArrayList;

class RestoreResultCallback implements RestoreCallback {
    final BookBrowserFragment fragment;

    RestoreResultCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ArrayList tocItems) {
        fragment.getHandler().post(new BookMarkRefreshTask(this));
        int tocSize = tocItems == null ? 0 : tocItems.size();
        if (fragment.layoutCore != null && fragment.book != null && tocSize > 0) {
            fragment.restoreResponse = (CRestoreRsp) tocItems.get(0);
            fragment.isAutoPageTurning = false;
            if (fragment.getHandler() != null) {
                fragment.getHandler().sendEmptyMessage(MSG.MSG_READ_CLOUD_FINISH);
            }
        }
    }

    @Override
    public void onError(int code) {
    }
}

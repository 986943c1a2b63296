/*
 * Footer listener for the add-book dialog. On event 11 it removes any download task for the book
 * path, deletes the file and its cache file, and drops the database record. It then calls
 * WeixinSchemeHandler.downloadBook again with the same info. Any other event does nothing.
 */
package com.torbedor.iReader.Entrance;

import app.download.DownloadManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DeleteBookListener implements IDefaultFooterListener {
    final WeixinSchemeHandler.BookDownloadInfo info;

    DeleteBookListener(WeixinSchemeHandler.BookDownloadInfo info) {
        this.info = info;
    }

    @Override
    public void onEvent(int what, Object message) {
        if (what == 11) {
            String filename = PATH.getBookDir() + info.fileName;

            if (DownloadManager.getInstance().hasTask(filename))
                DownloadManager.getInstance().removeTask(filename);

            FILE.delete(filename);
            FILE.delete(PATH.getBookCachePathNamePostfix(filename));
            DBAdapter.getInstance().deleteBook(filename);

            WeixinSchemeHandler.downloadBook(info);
        }
    }

}

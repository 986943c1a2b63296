/*
 * A Runnable posted by WeixinSchemeHandler.downloadBook. It hands the chapter-pack info to
 * dispatchChapPackWithListener with argument 4 and a ChapPackDownloadCallback built from itself,
 * so a failure toast can name bookName.
 */
package com.torbedor.iReader.Entrance;

import download3.DownloadOrderManager;

import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;

final class ChapPackDownloadTask implements Runnable {
    final ChapPackFeeInfo chapPackInfo;
    final String bookName;

    ChapPackDownloadTask(ChapPackFeeInfo chapPackInfo, String bookName) {
        this.chapPackInfo = chapPackInfo;
        this.bookName = bookName;
    }

    @Override
    public void run() {
        DownloadOrderManager.getInstance().dispatchChapPackWithListener(4, chapPackInfo, new ChapPackDownloadCallback(this), null);
    }
}

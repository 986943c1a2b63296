/*
 * Handles the download reply for one chapter of a book. For a string reply it builds the preview
 * HTML into the ReadOrder, stores the order in the shared mReadOrders map and tells the view the
 * chapter changed. Event 0, or an event 5 reply that is not a string or arrives while the map is
 * null, sends message 90072 with the book and chapter ids instead.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class ChapterDownloadCallback implements HttpEventListener {
	final ChapterFeePresenter owner;
	final String bookId;
	final ReadOrder readOrder;

	ChapterDownloadCallback(ChapterFeePresenter chapterFeePresenter, String str, ReadOrder readOrder) {
		this.owner = chapterFeePresenter;
		this.bookId = str;
		this.readOrder = readOrder;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int event, Object response) {
		if (event != 0) {
			if (event == 5) {
				if (response == null || !(response instanceof String) || ChapterFeePresenter.mReadOrders == null) {
					// bookId must parse as an int, or Integer.parseInt throws
					// NumberFormatException.
					APP.sendMessage(90072, Integer.parseInt(bookId),
							readOrder.downloadInfo.chapterId);
				} else {
					readOrder.mPreReadValue = owner.buildParagraphHtml((String) response, false);
					// The key is the book id followed by the chapter id with no separator; for
					// example, book "12" and chapter 3 give "123".
					String str = new StringBuilder().append(bookId).append(readOrder.downloadInfo.chapterId).toString();
					ChapterFeePresenter.mReadOrders.remove(str);
					ChapterFeePresenter.mReadOrders.put(str, readOrder);
					if (owner.mView != null) {
						owner.mView.postChapterChange(readOrder.downloadInfo.chapterId);
					}
				}
			}
		} else {
			APP.sendMessage(90072, Integer.parseInt(bookId),
					readOrder.downloadInfo.chapterId);
		}
	}
}

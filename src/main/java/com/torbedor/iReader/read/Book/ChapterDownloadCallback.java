/*
 * Posts the outcome of one chapter download to the app message loop: success sends the
 * background-download-finished message with the chapter index, failure sends another message with
 * the book ID and chapter index.
 */
package com.torbedor.iReader.read.Book;

import task.DownloadResult;
import task.TaskCallback;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;

class ChapterDownloadCallback implements TaskCallback
{
	final ChapterBook book;
	final int chapterIndex;

	ChapterDownloadCallback(ChapterBook book, int chapterIndex)
	{
		this.book = book;
		this.chapterIndex = chapterIndex;
	}

	@Override
	public void onTaskFinished(DownloadResult result, boolean success, Object param)
	{
		if (success)
		{
			APP.sendMessage(MSG.MSG_BACKGROUND_DOWNLOAD_FINISH, Integer.valueOf(chapterIndex));
		}
		else
		{
			// The book ID is read from the book's properties when the callback runs.
			APP.sendMessage(90072, book.mProperty.getBookId(), chapterIndex);
		}
	}
}

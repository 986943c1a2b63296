/*
 * Serves a serialized book whose chapters arrive as separate files. Opening the book fills its
 * record from the layout's properties and reopens the saved position. The chapter list is built on
 * the first getChapters call and then supplies counts and readiness. Each index change queues fee
 * requests for the chapters just ahead, whose results come back through ChapterDownloadCallback.
 * Resources for the embedded HTTP server are streamed by a ChapterStreamHandler that shares this
 * book's layout and resStream field.
 */
package com.torbedor.iReader.read.Book;

import download3.DownloadOrderManager;
import download3.ReadOrderManager;

import reader.helper.BookFormatUtils;
import httpserver.ChapterInfo;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.tools.FILE;
import chapterupdate.ChapterList;

import java.io.InputStream;
import java.util.ArrayList;

public class ChapterBook extends ChapterPatchBook implements SerializedEpubBook
{

	/**
	 * Stays null until getChapters first runs; the count, page and over-status methods treat null
	 * as an empty book, while isChapterReady needs it set.
	 */
	ChapterList chapterList;
	/**
	 * Holds the resource stream most recently opened by the page callback, which assigns and
	 * closes it.
	 */
	protected InputStream resStream;

	protected ChapterBook(String path)
	{
		super(path);
	}

	@Override
	public boolean isLocked()
	{
		// Without a layout nothing can be opened, so false is returned.
		if (mLayout == null)
			return false;
		// Properties must fill the book record before the read config and highlights are applied;
		// then the stored position is opened and its result returned.
		loadBookProperty();
		applyReadConfig();
		restoreHighlights();
		String position = mPosition;
		return mLayout.openPosition(position, mNeedReload);
	}

	@Override
	public void setZoomOffset(float sI, float sC)
	{
		// The new-chapter counter is cleared on every zoom offset change, before the parent
		// handles it.
		mBookItem.mNewChapCount = 0;
		super.setZoomOffset(sI, sC);
	}

	@Override
	public ArrayList<ChapterItem> getChapters(boolean withAd)
	{
		// The first call loads properties so the record carries its ID, then returns the list's
		// default load and ignores withAd; later calls pass withAd and the current page number.
		if (chapterList == null)
		{
			loadBookProperty();
			chapterList = new ChapterList(mBookItem);
			return chapterList.loadChapters();
		}
		else
		{
			return chapterList.loadChapters(withAd, getPageNumber());
		}
	}

	@Override
	public int getChapterCount()
	{
		if (chapterList == null)
		{
			return 0;
		}
		else
		{
			// Prefers the total and falls back when it is zero or less, e.g. totalChapters 0 and
			// fallbackChapters 12 gives 12.
			return chapterList.totalChapters > 0 ? chapterList.totalChapters : chapterList.fallbackChapters;
		}
	}

	@Override
	public int getPageCount()
	{
		return chapterList == null ? 0 : chapterList.pageCount;
	}

	public boolean isChapterReady()
	{
		return chapterList.isReady();
	}

	@Override
	public boolean isBookOver()
	{
		// The null check runs first so isChapterReady is never reached before the list exists.
		return chapterList != null && isChapterReady();
	}

	private void loadBookProperty()
	{
		// Properties are read at most once, while mProperty is still null, and not at all when the
		// current ID is a supported type for BookFormatUtils.
		if (BookFormatUtils.isSupportedType(mBookItem.mBookID))
			return;
		if (mLayout != null && mProperty == null)
		{
			mProperty = mLayout.getBookProperty();
			if (mProperty != null)
			{
				mBookItem.mAuthor = mProperty.getBookAuthor();
				mBookItem.mBookID = mProperty.getBookId();
				mBookItem.mType = mProperty.getBookType();
				// Auto-order is synced only for the book the manager tracks when its stored type
				// differs; resetting the manager's book ID makes this happen once.
				if (mBookItem.mBookID != 0 && mBookItem.mBookID == AutoOrderManager.getInstance().getBookId() && mBookItem.mAutoOrder != AutoOrderManager.getInstance().computeAutoOrderType())
				{
					mBookItem.mAutoOrder = AutoOrderManager.getInstance().computeAutoOrderType();
					AutoOrderManager.getInstance().resetBookId();
				}
				mFineBook = mProperty.isFineBookNotFromEbk;
				mLayout.setFineBook(mProperty.isFineBookNotFromEbk);
				DBAdapter.getInstance().updateBook(mBookItem);
			}
		}
	}

	@Override
	public void onIndexChanged(int index)
	{
		// Without properties there is no book ID to build chapter paths from.
		if (mProperty == null)
			return;
		index =index+1; // 索引记得加1
		int max = index + ReadOrderManager.getInstance().getMaxConcurrentTasks();
		// The loop is inclusive: with index 4 and a limit of 3, chapters 5 through 8 are checked.
		for (int count = index; count <= max; ++count) {
			String fileName = PATH.getSerializedEpubChapPathName(mProperty.getBookId(), count);
			boolean isDownload = FILE.isExist(fileName);
			// Only chapters with no file on disk are requested, each with its own callback holding
			// the chapter number.
			if (!isDownload) {
				DownloadOrderManager.getInstance().requestChapFee(mProperty.getBookId(), count, new ChapterDownloadCallback(this, count), true);
			}
		}
	}

	public boolean isCatalogChapterMissing(int chapterIndex)
	{
		if (mLayout == null)
		{
			return false;
		}
		// With no layout, no chapter is reported missing.
		return !mLayout.hasCatalogChapter(chapterIndex);
	}

	/** A chapter not yet in the catalogue is one still to be bought (the fee page's check). */
	public boolean isFeeChapter(int chapterIndex)
	{
		return isCatalogChapterMissing(chapterIndex);
	}

	@Override
	public ChapterInfo getPageCallback()
	{
		// Created once and reused for every later request.
		if (mPageCallback == null)
		{
			mPageCallback = new ChapterStreamHandler(this);
		}
		return mPageCallback;
	}

	@Override
	public int getBookType()
	{
		return 24;
	}
}

/*
 * Runs keyword search through the native reader core and pages between hits. search and searchMore
 * start a core search. SearchCallback receives the core's start, find and end calls and posts them
 * as Handler messages, which SearcherMessageHandler applies to resultData and the listener.
 * gotoNextPage and gotoPrevPage walk the stored hits; when they run out they start a new search
 * with continueAfterSearch set, and the end message resumes paging in the same direction.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;

import java.util.Random;

/**
 * 阅读器搜索功能实现
 */
public class Searcher implements ISearcher
{

	public interface OnSearchListener
	{
		/**
		 * 查询条数发生改变
		 */
		public void onSearchChange();

		/**
		 * 开始搜索
		 */
		public void onSearchStart();

		/**
		 * 搜索结束
		 */
		public void onSearchComplete(boolean limitExit, boolean isTooMuch);
	}

	/**
	 * 向下搜索
	 */
	public static final int SEARCH_FORWARD = 1;
	/**
	 * 向上搜索
	 */
	public static final int SEARCH_BACK = 2;
	/**
	 * Put in arg1 of end messages when at least one hit was found; SearcherMessageHandler compares
	 * against the same literal.
	 */
	private static final int ARG_FOUND = 1111111;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_SET = 1;
	private static final int FLAG_BACK = 2;
	private static final int FLAG_SPARE = 3;
	private core readerCore;
	/**
	 * Set after a paging call starts a new search; the END or OK message then calls
	 * continueSearchDirection.
	 */
	boolean continueAfterSearch;
	int searchDirection = SEARCH_FORWARD;
	/**
	 * 关键字
	 */
	private String keywords;
	/**
	 * 结果数据
	 */
	SearchResultData resultData = new SearchResultData();
	OnSearchListener listener;
	private SearchCallback searchCallback = new SearchCallback();
	/**
	 * Built with the current thread's Looper, so the Searcher must be constructed on a thread that
	 * has one; all result messages are handled there.
	 */
	private Handler handler = new Handler(new SearcherMessageHandler(this));

	public Searcher(core readerCore)
	{
		this.readerCore = readerCore;
		this.readerCore.setSearchCallback(searchCallback);
	}

	public void search(String keyword, String begin, boolean direction)
	{
		// This is cleared here, and the paging methods set it only after calling search, so a
		// user-started search never auto-pages.
		continueAfterSearch = false;
		searchDirection = direction ? SEARCH_FORWARD : SEARCH_BACK;
		this.keywords = keyword;
		resultData.setKeyWords(keywords);
		// Cleared so that the end message's arg1 reflects only hits from this search.
		searchCallback.setFound(false);
		// Forward passes FLAG_BACK and backward passes FLAG_SET. searchMore passes FLAG_NONE for
		// forward and reuses the stored keywords.
		readerCore.searchText(keyword, begin, direction ? FLAG_BACK : FLAG_SET, false);
	}

	@Override
	public void searchFromCurrentPosition(String keyword, boolean direction)
	{
		String position = readerCore.getPosition();
		search(keyword, position, direction);
	}

	@Override
	public void searchMore(String begin, boolean direction)
	{
		continueAfterSearch = false;
		searchDirection = direction ? SEARCH_FORWARD : SEARCH_BACK;
		readerCore.searchText(keywords, begin, direction ? FLAG_NONE : FLAG_SET, false);
	}

	@Override
	public void exit()
	{
		readerCore.exitSearch();
	}

	@Override
	public void reset()
	{
		// Pending item and end messages are removed first, so queued hits cannot refill the data
		// cleared on the next line.
		searchCallback.cancelPendingMessages();
		resultData.reset();
		keywords = "";
	}

	@Override
	public boolean isSearching()
	{
		return searchCallback.isSearchActive();
	}

	@Override
	public boolean gotoNextPage()
	{
		String endPos = "";
		synchronized (this.resultData.getLock())
		{
			int curIndex = resultData.getPosition();
			// This scans forward from the selected hit. The first hit whose start lies off the
			// current page is selected and shown. Hits on the current page leave their end
			// position in endPos. For example, with selection 2 of 4 and hits 2 and 3 on this
			// page, endPos ends as hit 3's end and a forward search begins there.
			for (int i = curIndex; i < resultData.getSize(); i++)
			{
				SearchItem tmp = resultData.getItem(i);

				if (tmp != null && !TextUtils.isEmpty(tmp.mSearchPositionS) && !readerCore.isPositionInCurPage(tmp.mSearchPositionS))
				{
					resultData.setPosition(i);
					readerCore.onGotoPosition(tmp.mSearchPositionS);
					return true;
				} else if (tmp != null)
				{
					endPos = tmp.mSearchPositionE;
				}
			}
		}
		// searchEnd is set by the END message of a forward search that finished without a manual
		// stop.
		if (!resultData.isSearchEnd())
		{
			// 到最后一条,开始进行向后查找,到查找结束后需要继续之后的页
			search(keywords, endPos, true);
			// This must come after search(), which resets the flag.
			continueAfterSearch = true;
		} else
		{
			APP.showToast(R.string.search_already_last);
		}
		return false;
	}

	@Override
	public boolean gotoPrevPage()
	{
		String BeginPos = "";
		synchronized (this.resultData.getLock())
		{
			int curIndex = resultData.getPosition();
			// This mirrors gotoNextPage in reverse. It keeps the start of the earliest on-page hit
			// so a backward search begins before it.
			for (int i = curIndex; i >= 0; i--)
			{
				SearchItem tmp = resultData.getItem(i);
				if (tmp != null && !TextUtils.isEmpty(tmp.mSearchPositionS) && !readerCore.isPositionInCurPage(tmp.mSearchPositionS))
				{
					resultData.setPosition(i);
					readerCore.onGotoPosition(tmp.mSearchPositionS);
					return true;
				} else if (tmp != null)
				{
					BeginPos = tmp.mSearchPositionS;
				}
			}
		}
		if (!resultData.isSearchFirst())
		{
			// 到最前一条
			search(keywords, BeginPos, false);
			continueAfterSearch = true;
		} else
		{
			APP.showToast(R.string.search_already_first);
		}
		return false;
	}

	public String getSearchKeywords()
	{
		return keywords;
	}

	@Override
	public SearchResultData getSearchResultData()
	{
		return resultData;
	}

	@Override
	public void setSelectPosition(int index)
	{
		resultData.setPosition(index);
	}

	@Override
	public void setListener(OnSearchListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getSearchFlag()
	{
		return this.searchDirection;
	}

	/**
	 * 如果在搜索间隔中断了,则继续当前对应的搜索方向
	 */
	final void continueSearchDirection(boolean isFound)
	{
		// The flag is cleared before paging; a paging call that again runs out of hits sets it
		// anew, so paging keeps going until a hit off the page is found or an end is reached.
		continueAfterSearch = false;
		switch (searchDirection)
		{
		case SEARCH_FORWARD:
			gotoNextPage();
			break;
		case SEARCH_BACK:
			gotoPrevPage();
			break;
		}
	}

	class SearchCallback implements JNISearchCallback
	{
		private int foundCount = 0;
		private int resultLimit = 0;
		private Random random;
		private boolean searching;
		private boolean found;

		@Override
		public synchronized void onSearchStart()
		{
			foundCount = 0;
			searching = true;
			// 最大可查找数量,取50~98之间
			if (random == null)
			{
				random = new Random();
			}
			// nextInt(49) gives 0 to 48, so the limit is 50 to 98 hits per search.
			resultLimit = Math.abs(random.nextInt(49) + 50);
			handler.sendEmptyMessage(MSG.MSG_BOOK_SEARCH_FONT_START);
		}

		@Override
		public synchronized void onSearchEnd(boolean isManual, int timeList)
		{
			searching = false;
			Message msg = handler.obtainMessage();
			// arg1 carries whether any hit arrived since the last setFound(false).
			msg.arg1 = found ? ARG_FOUND : 0;
			// A non-manual end becomes END, which also marks the reached end; a manual end becomes
			// OK.
			if (!isManual)
			{
				msg.what = MSG.MSG_BOOK_SEARCH_FONT_END;
			} else
			{
				msg.what = MSG.MSG_BOOK_SEARCH_FONT_OK;
			}
			handler.sendMessage(msg);
		}

		@Override
		public synchronized void onFind(String beginPos, String endPos, String summary)
		{
			foundCount++;
			SearchItem item = new SearchItem();
			item.mSearchPositionS = beginPos;
			item.mSearchPositionE = endPos;
			item.mSearchSummary = summary;
			Message msgFind = new Message();
			msgFind.what = MSG.MSG_BOOK_SEARCH_FONT_ITEM;
			msgFind.obj = item;
			found = true;
			// 应该在搜索过程不中断的情况下不需要判断
			if (searching)
			{
				handler.sendMessage(msgFind);
			} else
			{
				handler.removeMessages(MSG.MSG_BOOK_SEARCH_FONT_ITEM);
			}
			if (foundCount >= resultLimit)
			{
				// At the limit, the core is asked to stop through Searcher.exit.
				exit();
			}
		}

		public synchronized void cancelPendingMessages()
		{
			// Clearing searching also makes later onFind calls drop their items.
			searching = false;
			handler.removeMessages(MSG.MSG_BOOK_SEARCH_FONT_ITEM);
			handler.removeMessages(MSG.MSG_BOOK_SEARCH_FONT_END);
			handler.removeMessages(MSG.MSG_BOOK_SEARCH_FONT_OK);
		}

		public synchronized boolean isSearchActive()
		{
			return searching;
		}

		public synchronized void setFound(boolean f)
		{
			found = f;
		}
	}
}

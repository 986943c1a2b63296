/*
 * Applies the search messages posted by Searcher's callback on the handler's thread. It reports
 * the start, adds each hit to resultData, marks a reached end, resumes paging and tells the
 * listener. It always returns true, so every message counts as handled.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import com.torbedor.iReader.app.MSG;

class SearcherMessageHandler implements Handler.Callback {
	final Searcher searcher;
	
	SearcherMessageHandler(Searcher searcher) {
		this.searcher = searcher;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG.MSG_BOOK_SEARCH_FONT_START:
			if (searcher.listener != null)
			{
				searcher.listener.onSearchStart();
			}
			break;

		case MSG.MSG_BOOK_SEARCH_FONT_END:
			// Only a non-manual end reaches here. Forward marks the last hit and backward marks
			// the first, which the paging methods check before searching again.
			switch (searcher.searchDirection) {
			case Searcher.SEARCH_FORWARD:
				searcher.resultData.setSearchEnd(true);
				break;
			case Searcher.SEARCH_BACK:
				searcher.resultData.setSearchFirst(true);
				break;
			}
			if (searcher.continueAfterSearch) {
				searcher.continueSearchDirection(true);
			}
			if (searcher.listener != null) {

				// The first argument is true for a natural end and false for a manual one (OK);
				// the second tests arg1 for the found marker.
				searcher.listener.onSearchComplete(true, msg.arg1 == 1111111);
			}
			break;

		case MSG.MSG_BOOK_SEARCH_FONT_ITEM:
			switch (searcher.searchDirection) {
			case Searcher.SEARCH_FORWARD:
				searcher.resultData.addItem((SearchItem) msg.obj);
				break;
			case Searcher.SEARCH_BACK:
				// Backward hits are inserted at the front, so the list keeps document order.
				searcher.resultData.addItem(0, (SearchItem) msg.obj);
				break;
			}
			if (searcher.listener != null) {
				searcher.listener.onSearchChange();
			}
			break;
		case MSG.MSG_BOOK_SEARCH_FONT_OK:
			if (searcher.continueAfterSearch) {
				searcher.continueSearchDirection(false);
			}
			if (searcher.listener != null) {
				searcher.listener.onSearchComplete(false, msg.arg1 == 1111111);
			}
			break;
		}
		return true;
	}
}

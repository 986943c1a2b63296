package com.torbedor.iReader.read.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of the current search in book order, the selected one, and whether the search has
 * reached the first or the last match of the book.
 */
public class SearchResultData {
    private final Object mLock = new Object();
    private final List<SearchItem> mItems = new ArrayList<SearchItem>();
    private String mKeyWords;
    private int mPosition;
    private boolean mSearchEnd;
    private boolean mSearchFirst;

    public Object getLock() {
        return mLock;
    }

    public void setKeyWords(String keyWords) {
        mKeyWords = keyWords;
    }

    public String getKeyWords() {
        return mKeyWords;
    }

    public void addItem(SearchItem item) {
        synchronized (mLock) {
            mItems.add(item);
        }
    }

    /** Inserting before the selected match keeps the same match selected. */
    public void addItem(int index, SearchItem item) {
        synchronized (mLock) {
            mItems.add(index, item);
            if (index <= mPosition && mItems.size() > 1) {
                mPosition++;
            }
        }
    }

    public SearchItem getItem(int index) {
        synchronized (mLock) {
            return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
        }
    }

    public int getSize() {
        synchronized (mLock) {
            return mItems.size();
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isSearchEnd() {
        return mSearchEnd;
    }

    public void setSearchEnd(boolean end) {
        mSearchEnd = end;
    }

    public boolean isSearchFirst() {
        return mSearchFirst;
    }

    public void setSearchFirst(boolean first) {
        mSearchFirst = first;
    }

    public void reset() {
        synchronized (mLock) {
            mItems.clear();
            mPosition = 0;
            mSearchEnd = false;
            mSearchFirst = false;
        }
    }
}

package com.torbedor.iReader.read.Search;

/**
 * Search in the open book: start from the current position, fetch more, and move between the
 * pages that hold matches.
 */
public interface ISearcher {
    void searchFromCurrentPosition(String keyword, boolean direction);

    void searchMore(String begin, boolean direction);

    void exit();

    void reset();

    boolean isSearching();

    boolean gotoNextPage();

    boolean gotoPrevPage();

    SearchResultData getSearchResultData();

    void setSelectPosition(int index);

    void setListener(Searcher.OnSearchListener listener);

    int getSearchFlag();
}

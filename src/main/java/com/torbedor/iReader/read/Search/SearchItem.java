package com.torbedor.iReader.read.Search;

/**
 * One match of a search: where it starts and ends in the book, and the text around it.
 */
public class SearchItem {
    public String mSearchPositionS;
    public String mSearchPositionE;
    public String mSearchSummary;
}

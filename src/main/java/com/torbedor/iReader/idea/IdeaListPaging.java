package com.torbedor.iReader.idea;

/**
 * Paging of the idea list of a chapter position, shared by the lists that show it: the page shown,
 * the page the list started from (both 1-based) and the kind of list paged.
 */
public class IdeaListPaging {
    public static int currentPage = 1;
    public static int startPage = 1;
    public static int pageType;
}

package com.torbedor.iReader.idea;

/**
 * Paging of the idea list of a paragraph, shared by the lists that show it: the page shown and the
 * page the list started from (both 1-based).
 */
public class IdeaPageState {
    public static int currentPage = 1;
    public static int startPage = 1;
}

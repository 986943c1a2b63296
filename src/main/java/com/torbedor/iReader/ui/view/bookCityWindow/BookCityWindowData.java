/*
 * Plain holder for a window's title, content, more link and item list, where each item has an
 * icon, name, summary and link.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import java.util.ArrayList;

public class BookCityWindowData {
    public String title;
    public String content;
    public String moreUrl;
    public ArrayList<BookCityItemData> items;

    static class BookCityItemData {
        public String iconUrl;
        public String name;
        public String summary;
        public String linkUrl;
    }
}

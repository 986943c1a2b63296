/*
 * Holds string keys, a page-range string and two integer limits for batch download as public
 * constants, with no behavior.
 */
package app.download.track;

/**
 * @Description:批量下载埋点常量配置
 */
public class DownloadConstants {

    public static final String AUTHOR = "author";
    public static final String PAGE = "page";
    public static final String BOOK_INFO="bookInfo";

    public static final String SAVE_SCROLL_Y_KEY = "SAVE_SCROLLY";
    public static final String SAVE_POSITION_KEY = "SAVE_POSITION";
    public static final String SELECT_COUNT = "SelectCount";
    public static final String NEED_BUY_COUNT = "NeedBuyCount";
    public static final String SELECT_STORAGE_SPACE = "SelectStorageSpace";
    public static final String DATA = "data";
    public static final String SELECT_PAGE = "selectPage";
    /**
     * Page numbers 1 through 10 joined by commas into one string.
     */
    public static final String PAGE_RANGE ="1,2,3,4,5,6,7,8,9,10";
    public static final int MAX_ITEMS = 30;
    public static final int MAX_RETRIES = 10;
}

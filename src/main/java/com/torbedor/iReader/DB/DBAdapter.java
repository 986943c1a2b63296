/*
 * Acts as the app's single SQLite gateway for bookshelf and reading data. Static builders emit
 * CREATE TABLE SQL for the book, bookmark, highlight, download, batch-download, history and
 * shelf-item tables, and instance methods read and write those rows plus the extra metadata table.
 * getInstance() builds the shared object, whose init() opens the writable database into mDB;
 * close() drops the connection and the singleton, so the next getInstance() reopens it. Shelf
 * placement lives in shelfitem rows keyed by booklist id, each with a shelf order and an in-folder
 * order. The insert, update and delete overrides catch failures and invalidate the BookShelf cache
 * whenever booklist, shelfitem or extra change.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfItem;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.online.HistoryEntry;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.model.BookInfo2;
import app.bookshelf.model.ProgressInfo;
import app.cloud.sync.CloudSyncUtils;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookShelf;
import app.download.DownloadManager;
import download2.DownloadInfo2;
import idea.ParagraphIdeaDao;
import reader.helper.BookFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DBAdapter extends AbsDBAdapter
{

    /**
     * Shared singleton. getInstance() sets it lazily and close() resets it to null, so a closed
     * adapter is replaced by a new object rather than reopened.
     */
    private static DBAdapter instance = null;

    //database new name
    public static final String DATABASE_NAME = "iReader.db";
    // database name
    public static final String DATABASE_NAME_OLD = "iReader";
    /**
     * Obtained once in init(); its writable database becomes mDB, which every query and write here
     * goes through.
     */
    private ReaderDatabaseHelper databaseHelper;
    // database version
    public static final int DATABASE_VER = 10;

    // create table
    public static final String TABLENAME_BOOKLIST = "booklist";

    /**
     * Bookmark table. Rows point at a book through markbookid, and the uniquecheck column is
     * declared UNIQUE, so one book and position pair can hold at most one bookmark.
     */
    public static final String TABLENAME_MARKLIST = "marklist";
    // history table
    public static final String TABLENAME_HISTORY = "history";
    // download table
    public static final String TABLENAME_DOWNLOAD = "download";
    /**
     * Per-book metadata (publisher, category, author JSON, translator, player) matched to booklist
     * rows by bookid and type. updateOrinsertExtraTable writes it and isExtraBookExist reads it.
     */
    public static final String TABLENAME_EXTRA = "extra";
    public static final String TABLENAME_BOOK_EXT = "book_ext";

    // 离线下载批次表
    public static final String TABLENAME_BATCHDOWNLOAD = "batchdownload";

    // 折线图表 阅读时间和阅读页数
    public static final String TABLENAME_READ_TIME = "readtime";
    public static final String TABLENAME_READ_COUNT = "readcount";

    public static final String TABLENAME_EDITOR_PACK = "zyeditorpack";

    public static final String TABLENAME_EDITOR_EMOT = "zyeditoremot";

    //高亮笔记表名
    public static final String TABLENAME_HIGHLIGHT = "highlight";

    /**
     * One row per shelf entry. For books, shelfItemId holds the booklist id. Folder rows (type 2)
     * and in-folder book rows (type 3) are linked through the folder id kept in item_ext_txt2.
     */
    public static final String TABLENAME_SHELFITEM = "shelfitem";

    // field name
    public static final String KEY_ID = "id";
    /**
     * Alias under which the shelf queries expose booklist.id, as in "id AS _id".
     */
    public static final String KEY_ID_AS = "_id";

    //编号
    public static final String KEY_BOOK_ID = "bookid";

    // 本地路径
    public static final String KEY_BOOK_PATH = "path";
    public static final String KEY_BOOK_NAME = "name";

    //分类
    public static final String KEY_BOOK_TYPE = "type";

    //封面
    public static final String KEY_BOOK_COVER_PATH = "coverpath";

    public static final String KEY_BOOK_COVER_USE_DEF = "coverusedef";
    public static final String KEY_BOOK_ISBN = "isbn";
    //编码
    public static final String KEY_BOOK_CHARSET = "charset";
    //首字母
    public static final String KEY_BOOK_PINYIN = "pinyin";
    //阅读位置
    public static final String KEY_BOOK_READ_POSITION = "readposition";
    //阅读比例
    public static final String KEY_BOOK_READ_PERCENT = "readpercent";
    //最后一次阅读时间
    public static final String KEY_BOOK_READ_LAST_TIME = "readlasttime";
    //阅读时间
    public static final String KEY_BOOK_READ_TOTAL_TIME = "readtotaltime";
    //阅读摘要

    public static final String KEY_BOOK_READ_SUMMARY = "readsummary";
    //阅读缩放

    public static final String KEY_BOOK_READ_ZOOM = "readzoom";
    //阅读偏移x
    public static final String KEY_BOOK_READ_OFFSET_X = "readoffsetx";
    //阅读偏移y
    public static final String KEY_BOOK_READ_OFFSET_Y = "readoffsety";

    /**
     * Shelf category text. QUERY_ALL_BOOK_WITHOUT_CATEGORY treats books whose class is null or one
     * of the six bound values as uncategorised, and updateClass renames it across all books.
     */
    public static final String KEY_BOOK_CLASS = "class";

    public static final String KEY_BOOK_NEW_CHAP_COUNT = "newchapcount";

    public static final String KEY_BOOK_AUTO_ORDER = "autoorder";
    //作者

    public static final String KEY_BOOK_AUTHOR = "author";
    public static final String KEY_BOOK_PUBLISHERID = "publisherId";
    public static final String KEY_BOOK_CATEGORYNAME = "categoryName";
    public static final String KEY_BOOK_CATEGORYID = "categoryId";
    public static final String KEY_BOOK_PLAYER = "player";
    public static final String KEY_BOOK_TRANSLATOR_JSON = "translatorJson";

    /**
     * The column name is spelled pubisher in the schema. insertBook, insertBookFirst and
     * updateBook overwrite mPublisher with BookExtraHelper.getCoverUrl(type, bookID) before
     * saving, and queryAllBookForProvider reads this column back as coverImageUrl.
     */
    public static final String KEY_BOOK_PUBLISHER = "pubisher";

    /**
     * Every write path stores BookItem.mDRMToken here, and fillBookItem reads it back into
     * mDRMToken.
     */
    public static final String KEY_BOOK_PUBLISH_Date = "publishdate";

    public static final String KEY_BOOK_TAGS = "tags";

    public static final String KEY_BOOK_DOWN_URL = "downurl";

    public static final String KEY_BOOK_DOWN_TOTAL_SIZE = "downtotalsize";

    public static final String KEY_BOOK_SHELF_WEIGHT = "shelfweight";

    public static final String KEY_BOOK_SHELF_CAN_DEL = "shelfcandel";

    public static final String KEY_BOOK_SHELF_HIDE = "shelfhide";

    public static final String KEY_BOOK_DOWN_STATUS = "downstatus";

    public static final String KEY_BOOK_STATUS = "bookstatus";

    /**
     * Generic text columns reused by name across tables: shelfitem creates item_ext_txt1 to
     * item_ext_txt7, and extra creates item_ext_txt1 to item_ext_txt4.
     */
    public static final String KEY_BOOK_EXT_EXT1 = "item_ext_txt1";
    public static final String KEY_BOOK_EXT_EXT2 = "item_ext_txt2";
    public static final String KEY_BOOK_EXT_EXT3 = "item_ext_txt3";
    public static final String KEY_BOOK_EXT_EXT4 = "item_ext_txt4";
    public static final String KEY_BOOK_EXT_EXT5 = "item_ext_txt5";
    public static final String KEY_BOOK_EXT_EXT6 = "item_ext_txt6";
    public static final String KEY_BOOK_EXT_EXT7 = "item_ext_txt7";
    public static final String KEY_BOOK_EXT_EXT8 = "item_ext_txt8";
    public static final String KEY_BOOK_EXT_EXT9 = "item_ext_txt9";
    public static final String KEY_BOOK_EXT_EXT10 = "item_ext_txt10";

    // mark list id
    public static final String KEY_MARK_BOOK_ID = "markbookid";

    /**
     * Filled from BookMark.mDate and read back with getLong. queryBookMarksA sorts on it
     * descending, so the newest bookmark comes first.
     */
    public static final String KEY_MARK_TIME = "marktime";

    /**
     * insertBookMark fills it with CloudSyncUtils.buildUniqueKey(bookId, position). The schema
     * makes it UNIQUE, so a second bookmark at the same spot of the same book cannot be stored.
     */
    public static final String KEY_MARK_UNIQUECHECK = "uniquecheck";
    // 章节id
    public static final String KEY_MARK_CHAPTER_ID = "mark_chapter_id";
    //章节name
    public static final String KEY_MARK_CHAPTER_NAME = "mark_chapter_name";

    //书签地址
    public static final String KEY_MARK_READ_POSITION = "markposition";

    //阅读比例
    public static final String KEY_MARK_READ_PERCENT = "markpercent";
    //书签风格
    public static final String KEY_MARK_STYLE = "markstyle";

    //阅读摘要
    public static final String KEY_MARK_SUMMARY = "marksummary";

    /**
     * In extra, item_ext_txt3 receives authorInfoProvider and item_ext_txt4 receives
     * coverImageUrlProvider (updateOrinsertExtraTable). queryAllBookForProvider returns
     * item_ext_txt3 as author.
     */
    public static final String KEY_EXTRA_EXT_EXT1 = "item_ext_txt1";
    public static final String KEY_EXTRA_EXT_EXT2 = "item_ext_txt2";
    public static final String KEY_EXTRA_EXT_EXT3 = "item_ext_txt3";
    public static final String KEY_EXTRA_EXT_EXT4 = "item_ext_txt4";

    //=====================================================
    // 高亮笔记dml/dcl
    //=====================================================
    //定位起始位置
    public static final String KEY_HIGHLIGHT_POSITION_S = "positionstart";
    //定位结束位置
    public static final String KEY_HIGHLIGHT_POSITION_E = "positionend";

    /**
     * Integer copies of the start and end positions, stored beside the text forms positionstart
     * and positionend.
     */
    public static final String KEY_HIGHLIGHT_POSITION_S_LONG = "positionstartL";
    public static final String KEY_HIGHLIGHT_POSITION_E_LONG = "positionendL";
    public static final String KEY_HIGHLIGHT_SUMMARY = "summary";
    //样式类型
    public static final String KEY_HIGHLIGHT_STYLE = "style";
    //样式颜色
    public static final String KEY_HIGHLIGHT_COLOR = "color";
    //备注
    public static final String KEY_HIGHLIGHT_REMARK = "remark";

    /**
     * Highlight kind. queryHighLightNoteList keeps kinds 2 and 3, and deletePublicNote removes
     * every row of kind 3 together with its paragrahIdea rows.
     */
    public static final String KEY_HIGHLIGHT_NOTES_TYPE = "notesType";
    //章节
    public static final String KEY_HIGHLIGHT_CHAPTERNAME = "chaptername";

    //=====================================================
    // 下载track dml
    //=====================================================
    //file primary key
    public static final String KEY_DOWNLOAD_ID = "_id";

    /**
     * Declared UNIQUE in the download table, so deleteDownload can remove exactly one entry by its
     * path.
     */
    public static final String KEY_DOWNLOAD_PATH_NAME = "path";
    // show name
    public static final String KEY_DOWNLOAD_SHOW_NAME = "name";
    // url
    public static final String KEY_DOWNLOAD_URL = "url";

    public static final String KEY_DOWNLOAD_SIZE_STR = "size_str";

    public static final String KEY_DOWNLOAD_FILE_SIZE = "file_size";

    // image url
    public static final String KEY_DOWNLOAD_IMAGE_URL = "image_url";

    // status
    public static final String KEY_DOWNLOAD_STATUS = "status";

    // type
    public static final String KEY_DOWNLOAD_TYPE = "type";

    //=====================================================
    // 历史 dml
    //=====================================================
    // history primary key
    public static final String KEY_HISTORY_ID = "_id";
    // history info
    public static final String KEY_HISTORY_INFO = "info";

    public static final int WEIGHT_BOOK_NET = -1000;

    /**
     * Joins every book to its shelfitem row, drops type 13, and keeps books whose class is null or
     * equals one of six bound values, ordered by shelf order. Callers must bind exactly six
     * arguments; queryAllBookWithoutCategory supplies them.
     */
    public static String QUERY_ALL_BOOK_WITHOUT_CATEGORY = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,downurl,downtotalsize," +
            "shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,author,readsummary,pinyin," +
            "readposition,ext_txt3,ext_int1," +
            "shelfItemOrder,shelfItemOrderInFolder from booklist x,shelfitem y where type <> 13 and  ( class in (?,?,?,?,?,?) or class is null ) " +
            "and x.id == y.shelfItemId order by shelfItemOrder";

    /**
     * Lists the in-folder (type 3) books of one class, ordered by their position inside the
     * folder. "group by id" collapses a book that has several shelfitem rows into a single row.
     */
    public static String QUERY_SHELFITEM_BOOKS = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,downurl,downtotalsize," +
            "shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,author,readsummary,pinyin," +
            "readposition,ext_txt3,ext_int1," +
            "shelfItemOrder,shelfItemOrderInFolder from booklist x,shelfitem y where class == ? and shelfItemType == 3 and x.id = y.shelfItemId group by id order by shelfItemOrderInFolder";

    /**
     * Ends with "x.id == " so that queryBookWithHolder can append a numeric id straight after it.
     * The column list is the one creatHolder caches its indexes from.
     */
    public static String QUERY_BOOK_WITH_HOLDER = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,downurl,downtotalsize," +
            "shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,author,readsummary,pinyin," +
            "readposition,ext_txt3,ext_int1," +
            " y.shelfItemOrder, y.shelfItemOrderInFolder from booklist x," +
            "shelfitem y where  x.id == y.shelfItemId and x.id == ";

    //old database====================================
    // down load info last page
    public static final String KEY_OLD_LAST_PAGE = "last_page";
    public static final String KEY_OLD_LAST_PAGE_TITLE = "last_page_title";
    // down load info bookid
    public static final String KEY_OLD_DL_BOOKID = "downLoadBookId";
    // down load info url
    public static final String KEY_OLD_DL_URL = "downLoadUrl";
    // down load info file name
    public static final String KEY_OLD_DL_FILENAME = "downLoadFileName";
    public static final String KEY_OLD_DL_SHOWNAME = "downLoadShowName";
    public static final String KEY_OLD_DL_FILELENGTH = "downLoadFileLength";
    public static final String KEY_OLD_NAME = "name";
    public static final String KEY_OLD_COVER = "cover";
    public static final String KEY_OLD_AUTHOR = "author";
    public static final String KEY_OLD_FLOAT_DATA = "float_data";
    public static final String KEY_OLD_LAST_STR_DATA = "last_str_data";
    public static final String KEY_OLD_PATH = "path";
    public static final String KEY_OLD_CHARSET = "charset";
    public static final String KEY_OLD_ID = "id";
    public static final String KEY_OLD_TYPE = "type";
    public static final String KEY_OLD_CLASS = "class";
    public static final String KEY_OLD_LAST_DATE = "last_date";
    public static final String KEY_OLD_LONG_DATA = "long_data";
    public static final String KEY_OLD_LONG_DATA1 = "long_data1";
    public static final String KEY_OLD_FLOAT_DATA1 = "float_data1";
    public static final String KEY_OLD_LONG_DATA2 = "long_data2";
    public static final String KEY_OLD_FLOAT_DATA2 = "float_data2";
    public static final String KEY_OLD_LONG_DATA4 = "long_data4";

    public static final String KEY_OLD_LONG_DATA5 = "long_data5";

    public static final String KEY_OLD_EXTRA_STRING_DATA = "extra_string_data";
    public static final String KEY_OLD_LONG_DATA6 = "long_data6";
    public static final String KEY_OLD_FLOAT_DATA3 = "float_data3";
    public static final String KEY_OLD_ENABLE_SETTING = "enable_setting";
    public static final String KEY_OLD_IS_DOWNLOAD = "long_data3";

    /**
     * Chapter index and fractional position inside that chapter for each end of a highlight. The
     * schema stores the indexes as integer and the percents as real.
     */
    public static final String KEY_HIGHLIGHT_START_CHAPTER_INDEX = "startChapterIndex";

    public static final String KEY_HIGHLIGHT_END_CHAPTER_INDEX = "endChapterIndex";

    public static final String KEY_HIGHLIGHT_START_PERCENT_IN_CHAPTER = "startPercentInChapter";

    public static final String KEY_HIGHLIGHT_END_PERCENT_IN_CHAPTER = "endPercentInChapter";

    /**
     * For book rows this holds the booklist id. The shelf queries join on it with x.id ==
     * y.shelfItemId.
     */
    public static final String KEY_SHELF_ITEM_ID = "shelfItemId";

    /**
     * The queries here use 1 for a book lying directly on the shelf, 2 for a folder row, and 3 for
     * a book inside a folder.
     */
    public static final String KEY_SHELF_ITEM_TYPE = "shelfItemType";

    /**
     * Folder rows keep the folder name here. queryAllClassfy lists these names, and
     * updateShelfItemFolderQuanPin finds a folder by it.
     */
    public static final String KEY_SHELF_ITEM_CLASS = "shelfItemClass";

    /**
     * Shelf-level sort key, where smaller values sort first. New items go on top by taking one
     * less than the current minimum from queryFirstOrder.
     */
    public static final String KEY_SHELF_ITEM_ORDER = "shelfItemOrder";

    /**
     * Sort key inside a folder. updateShelfOrderById and updateFolderShelfOrder write -1 here for
     * items that are placed at shelf level.
     */
    public static final String KEY_SHELF_ITEM_ORDER_IN_FOLDER = "shelfItemOrderInFolder";

    /**
     * In shelfitem, item_ext_txt1 of a folder row holds the folder name's full pinyin, and
     * item_ext_txt2 holds the folder id that ties folder rows to their in-folder book rows.
     */
    public static final String KEY_SHELF_ITEM_EXT1 = "item_ext_txt1";
    public static final String KEY_SHELF_ITEM_EXT2 = "item_ext_txt2";
    public static final String KEY_SHELF_ITEM_EXT3 = "item_ext_txt3";
    public static final String KEY_SHELF_ITEM_EXT4 = "item_ext_txt4";
    public static final String KEY_SHELF_ITEM_EXT5 = "item_ext_txt5";
    public static final String KEY_SHELF_ITEM_EXT6 = "item_ext_txt6";
    public static final String KEY_SHELF_ITEM_EXT7 = "item_ext_txt7";

    public static final String KEY_BOOK_EXT_ID = "resource_id";
    public static final String KEY_BOOK_EXT_ITEM_ID = "book_list_id";
    public static final String KEY_BOOK_EXT_VERSION = "resource_version";
    public static final String KEY_BOOK_EXT_NAME = "resource_name";
    public static final String KEY_BOOK_EXT_TYPE = "resource_type";

    public static final String KEY_IDEASWITCH_SWITCH = "switch";

    public static final String KEY_IDEASWITCH_BOOKID = "bookId";

    public static final String KEY_IDEASWITCH_EXT1 = "ext1";

    public static final String KEY_IDEASWITCH_EXT2 = "ext2";

    public static final String KEY_EXT_PARAMS10 = "params10";
    public static final String KEY_EXT_PARAMS1 = "params1";
    public static final String KEY_EXT_PARAMS2 = "params2";
    public static final String KEY_EXT_PARAMS3 = "params3";
    public static final String KEY_EXT_PARAMS4 = "params4";

    /**
     * Spare booklist columns. Per bookItem2ContentValue and fillBookItem: ext_txt2 holds mPicUrl,
     * ext_txt3 the full pinyin initials, ext_int1 mBookSrc, ext_int2 mFeeUnit and ext_int3 the
     * folder id.
     */
    public static final String KEY_EXT_TXT1 = "ext_txt1";
    public static final String KEY_EXT_TXT2 = "ext_txt2";
    public static final String KEY_EXT_TXT3 = "ext_txt3";

    public static final String KEY_EXT_INT1 = "ext_int1";
    public static final String KEY_EXT_INT2 = "ext_int2";
    public static final String KEY_EXT_INT3 = "ext_int3";

    public static final String KEY_EXT_UNIQUECHECK = "uniquecheck";

    public static final String KEY_EXT_DATE = "time";

    /**
     * shelfitem column indexes, filled on the first hit in queryShelfItemById and reused by every
     * later call. This works because that query selects * from the same table each time.
     */
    public static int STATIC_KEY_SHELF_ITEM_ID = -1;
    public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;
    public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;

    public static final String KEY_EXT_PARAMS5 = "params5";
    public static final String KEY_EXT_PARAMS6 = "params6";
    public static final String KEY_EXT_PARAMS7 = "params7";
    public static final String KEY_EXT_PARAMS8 = "params8";
    public static final String KEY_EXT_PARAMS9 = "params9";

    // cached column indexes, -1 until resolved
    private static int firstColumnIndex = -1;
    private static int secondColumnIndex = -1;
    private static int thirdColumnIndex = -1;
    private static int fourthColumnIndex = -1;
    private static int fifthColumnIndex = -1;
    private static int sixthColumnIndex = -1;
    private static int seventhColumnIndex = -1;
    private static int eighthColumnIndex = -1;
    private static int ninthColumnIndex = -1;
    private static int tenthColumnIndex = -1;
    private static int eleventhColumnIndex = -1;
    private static int twelfthColumnIndex = -1;
    private static int thirteenthColumnIndex = -1;
    private static int fourteenthColumnIndex = -1;
    private static int fifteenthColumnIndex = -1;
    private static int sixteenthColumnIndex = -1;

    /**
     * Private, so instances come only from getInstance(). The database is opened right away
     * through init().
     */
    private DBAdapter()
    {
        init();
    }

    /**
     * Double-checked lazy creation. The outer check avoids taking the class lock on every call,
     * and the inner check stops two threads that both saw null from building two adapters.
     */
    public static DBAdapter getInstance()
    {
        if (instance == null)
        {
            synchronized (DBAdapter.class)
            {
                if (instance == null)
                {
                    instance = new DBAdapter();
                }
            }

        }
        return instance;
    }

    /**
     * Builds the booklist CREATE TABLE statement from an ordered list of name and type pairs. path
     * is UNIQUE, so two rows can never share a file path; insertUpdateBook deletes a conflicting
     * row before inserting for this reason.
     */
    public static String getSQLCreateBookList()
    {

        ArrayList<KeyValue> s = new ArrayList<DBAdapter.KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        s.add(new KeyValue(KEY_BOOK_PATH, "text UNIQUE"));
        s.add(new KeyValue(KEY_BOOK_NAME, "text"));
        s.add(new KeyValue(KEY_BOOK_TYPE, "text"));
        s.add(new KeyValue(KEY_BOOK_COVER_PATH, "text"));
        s.add(new KeyValue(KEY_BOOK_COVER_USE_DEF, "integer"));
        s.add(new KeyValue(KEY_BOOK_CHARSET, "text"));
        s.add(new KeyValue(KEY_BOOK_PINYIN, "text"));
        s.add(new KeyValue(KEY_BOOK_READ_POSITION, "text"));
        s.add(new KeyValue(KEY_BOOK_READ_PERCENT, "real"));
        s.add(new KeyValue(KEY_BOOK_READ_LAST_TIME, "text"));
        s.add(new KeyValue(KEY_BOOK_READ_TOTAL_TIME, "integer"));
        s.add(new KeyValue(KEY_BOOK_READ_SUMMARY, "text"));
        s.add(new KeyValue(KEY_BOOK_READ_ZOOM, "integer"));
        s.add(new KeyValue(KEY_BOOK_READ_OFFSET_X, "text"));
        s.add(new KeyValue(KEY_BOOK_READ_OFFSET_Y, "text"));
        s.add(new KeyValue(KEY_BOOK_AUTHOR, "text"));
        s.add(new KeyValue(KEY_BOOK_ID, "integer"));
        s.add(new KeyValue(KEY_BOOK_ISBN, "text"));
        s.add(new KeyValue(KEY_BOOK_PUBLISHER, "text"));
        s.add(new KeyValue(KEY_BOOK_PUBLISH_Date, "text"));
        s.add(new KeyValue(KEY_BOOK_CLASS, "text"));
        s.add(new KeyValue(KEY_BOOK_TAGS, "text"));
        s.add(new KeyValue(KEY_BOOK_DOWN_URL, "text"));
        s.add(new KeyValue(KEY_BOOK_DOWN_TOTAL_SIZE, "integer"));
        s.add(new KeyValue(KEY_BOOK_SHELF_WEIGHT, "integer"));
        s.add(new KeyValue(KEY_BOOK_SHELF_CAN_DEL, "integer"));
        s.add(new KeyValue(KEY_BOOK_SHELF_HIDE, "integer"));
        s.add(new KeyValue(KEY_BOOK_DOWN_STATUS, "integer"));
        s.add(new KeyValue(KEY_BOOK_NEW_CHAP_COUNT, "integer"));
        s.add(new KeyValue(KEY_BOOK_AUTO_ORDER, "integer"));
        s.add(new KeyValue(KEY_BOOK_STATUS, "integer"));
        s.add(new KeyValue(KEY_EXT_TXT1, "text"));
        s.add(new KeyValue(KEY_EXT_TXT2, "text"));
        s.add(new KeyValue(KEY_EXT_TXT3, "text"));
        s.add(new KeyValue(KEY_EXT_INT1, "integer"));
        s.add(new KeyValue(KEY_EXT_INT2, "integer"));
        s.add(new KeyValue(KEY_EXT_INT3, "integer"));

        StringBuilder createList = new StringBuilder();
        int fieldSize = s.size();
        createList.append("create table if not exists ");
        createList.append(TABLENAME_BOOKLIST);
        createList.append(" (");
        for (int i = 0; i < fieldSize; i++)
        {
            KeyValue kv = s.get(i);
            if (kv != null)
            {
                createList.append(kv.name);
                createList.append(" ");
                createList.append(kv.value);
                // The comma goes only between entries. With 38 entries, index 37 gets none, and
                // the statement ends "...ext_int3 integer);".
                if (i != fieldSize - 1)
                {
                    createList.append(",");
                }
            }
        }
        return createList.append(");").toString();
    }

    /**
     * Same builder pattern for marklist. uniquecheck is UNIQUE, so re-inserting a bookmark with
     * the same key is refused instead of creating a duplicate.
     */
    public static String getSQLCreateMarkList()
    {

        ArrayList<KeyValue> s = new ArrayList<DBAdapter.KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        s.add(new KeyValue(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        s.add(new KeyValue(KEY_MARK_BOOK_ID, "integer"));
        s.add(new KeyValue(KEY_MARK_CHAPTER_ID, "integer"));
        s.add(new KeyValue(KEY_MARK_CHAPTER_NAME, "text"));
        s.add(new KeyValue(KEY_MARK_SUMMARY, "text"));
        s.add(new KeyValue(KEY_MARK_READ_POSITION, "text"));
        s.add(new KeyValue(KEY_MARK_READ_PERCENT, "text"));
        s.add(new KeyValue(KEY_MARK_STYLE, "integer"));
        s.add(new KeyValue(KEY_MARK_TIME, "text"));

        StringBuilder createList = new StringBuilder();
        int fieldSize = s.size();
        createList.append("create table if not exists ");
        createList.append(TABLENAME_MARKLIST);
        createList.append(" (");
        for (int i = 0; i < fieldSize; i++)
        {
            KeyValue kv = s.get(i);
            if (kv != null)
            {
                createList.append(kv.name);
                createList.append(" ");
                createList.append(kv.value);
                if (i != fieldSize - 1)
                {
                    createList.append(",");
                }
            }
        }
        return createList.append(");").toString();
    }

    /**
     * Highlight schema. uniquecheck is UNIQUE, and each position is kept as text and as an integer
     * (the columns ending in L), along with chapter index and in-chapter percent for both ends.
     */
    public static String getSQLCreateHighLightList()
    {
        ArrayList<KeyValue> s = new ArrayList<KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        s.add(new KeyValue(KEY_BOOK_ID, "integer"));
        s.add(new KeyValue(KEY_EXT_UNIQUECHECK, "text UNIQUE"));
        s.add(new KeyValue(KEY_HIGHLIGHT_SUMMARY, "text"));
        s.add(new KeyValue(KEY_HIGHLIGHT_REMARK, "text"));
        s.add(new KeyValue(KEY_HIGHLIGHT_CHAPTERNAME, "text"));
        s.add(new KeyValue(KEY_HIGHLIGHT_STYLE, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_COLOR, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_NOTES_TYPE, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_POSITION_S, "text"));
        s.add(new KeyValue(KEY_HIGHLIGHT_POSITION_E, "text"));
        s.add(new KeyValue(KEY_HIGHLIGHT_POSITION_S_LONG, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_POSITION_E_LONG, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_START_CHAPTER_INDEX, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_END_CHAPTER_INDEX, "integer"));
        s.add(new KeyValue(KEY_HIGHLIGHT_START_PERCENT_IN_CHAPTER, "real"));
        s.add(new KeyValue(KEY_HIGHLIGHT_END_PERCENT_IN_CHAPTER, "real"));

        StringBuilder createList = new StringBuilder();
        int fieldSize = s.size();
        createList.append("create table if not exists ");
        createList.append(TABLENAME_HIGHLIGHT);
        createList.append(" (");
        for (int i = 0; i < fieldSize; i++)
        {
            KeyValue kv = s.get(i);
            if (kv != null)
            {
                createList.append(kv.name);
                createList.append(" ");
                createList.append(kv.value);
                if (i != fieldSize - 1)
                {
                    createList.append(",");
                }
            }
        }
        return createList.append(");").toString();
    }

    /**
     * Re-runs init() only when isOpen() reports the connection closed. It is synchronized together
     * with close(), so the two cannot interleave on mDB.
     */
    @Override
    public synchronized void open()
    {
        if (!isOpen())
        {
            init();
        }
    }

    /**
     * Closes the connection and clears the singleton. A caller still holding the old reference
     * keeps a closed adapter, while getInstance() builds a fresh one.
     */
    @Override
    public synchronized void close()
    {
        if (mDB != null)
        {
            mDB.close();
            instance = null;
        }
    }

    /**
     * Fetches the helper once and opens the writable database only while mDB is null. A failure to
     * open is printed and leaves mDB null; methods that use mDB directly (execSQL, execRawQuery)
     * then fall into their catch blocks.
     */
    @Override
    public void init()
    {
        if (databaseHelper == null)
        {
            databaseHelper = ReaderDatabaseHelper.getInstance();
        }
        if (mDB == null)
        {
            try
            {
                mDB = databaseHelper.getWritableDatabase();
            } catch (Throwable e)
            {
                if (e != null)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Column name plus its SQL type clause. The CREATE TABLE builders emit each pair as "name
     * value".
     */
    public static class KeyValue
    {
        public String name;
        public String value;

        public KeyValue(String n, String v)
        {
            name = n;
            value = v;
        }
    }

    private static int cachedColumnIndex = -1;

    /**
     * Shared with creatHolder, which caches the bookid column index here on first use.
     */
    private static int bookIdIndex = -1;

    private static int cachedOrderIndex = -1;

    // 书签
    /**
     * 插入书签，返回书签id
     */
    public synchronized long insertBookMark(BookMark mark) {
        // The unique key combines book id and position through CloudSyncUtils. Re-adding a
        // bookmark at the same spot of the same book therefore collides on the UNIQUE column and
        // is not stored. The result is the id returned by the insert override.
        ContentValues cv = new ContentValues();
        cv.put("markbookid", mark.mBookID);
        cv.put("marksummary", mark.mSummary);
        cv.put("markposition", mark.mPositon);
        cv.put("markpercent", mark.mPercent);
        cv.put("markstyle", mark.mStyle);
        cv.put("marktime", mark.mDate);
        cv.put("mark_chapter_id", mark.mChapterId);
        cv.put("mark_chapter_name", mark.mChapterName);
        cv.put("uniquecheck", CloudSyncUtils.buildUniqueKey(String.valueOf(mark.mBookID), mark.mPositon));
        return insert("marklist", null, cv);
    }

    /**
     * Matches uniquecheck against bookId concatenated directly with checkValue; for example, 12
     * and "abc" look up "12abc". Only keys stored in that exact form are found.
     */
    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String checkValue) {
        Cursor cursor = query("marklist", null, "uniquecheck =?", new String[]{bookId + checkValue}, null, null, null);
        int count = cursor.getCount();
        return count > 0;
    }

    /**
     * 更新书签，返回生效行数
     */
    public int updateBookMark(BookMark mark) {
        // Targets the row by mID. Chapter id, chapter name and uniquecheck are not part of these
        // values, so they keep their stored contents.
        ContentValues cv = new ContentValues();
        cv.put("markbookid", mark.mBookID);
        cv.put("marksummary", mark.mSummary);
        cv.put("markposition", mark.mPositon);
        cv.put("markpercent", mark.mPercent);
        cv.put("markstyle", mark.mStyle);
        cv.put("marktime", mark.mDate);
        int res = 0;
        res = update("marklist", cv, "id=" + mark.mID, null);
        return res;
    }

    /**
     * 删除书签
     */
    public boolean deleteBookMark(long rowId) {
        return delete("marklist", "id=" + rowId, null) > 0;
    }

    public boolean deleteBookMark(String uniqueKey) {
        return delete("marklist", "uniquecheck=?", new String[]{String.valueOf(uniqueKey)})
                > 0;
    }

    /**
     * 批量删除书签
     */
    public boolean deleteBookMarks(ArrayList<BookMark> mks) {
        // Builds a comma list of row ids with the last comma removed; ids 3 and 7 give "id in
        // (3,7)". An empty list gives "id in ()", which matches no rows, so the result is false.
        StringBuilder strb = new StringBuilder();
        for (BookMark bm : mks) {
            strb.append(bm.mID);
            strb.append(",");
        }
        if (strb.length() > 0) {
            strb.deleteCharAt(strb.length() - 1);
        }
        return delete("marklist", "id in (" + strb.toString() + ")", null) > 0;
    }

    /*
     * 删除对应书籍的书签
     */
    public boolean deleteBookMarkByBookId(long bookid) {
        return delete("marklist", "markbookid=" + bookid, null) > 0;
    }

    /**
     * 删除所有书签
     */
    public boolean deleteBookMarkAll() {
        return delete("marklist", null, null) > 0;
    }

    /**
     * 删除指定书签
     */
    public boolean deleteBookMark(long bookid, String pos) {
        // The numeric book id is concatenated into the clause and the position text is bound as an
        // argument, so the position must match the stored text exactly.
        return delete("marklist", "markbookid=" + bookid + " and "
                + "markposition" + " = ?", new String[]{pos}) > 0;
    }

    /**
     * 取所有书签
     */
    public Cursor queryBookMarks(long bookid) {
        // The caller receives an open cursor over every bookmark of the book and must close it.
        return query("marklist", null, "markbookid=" + bookid, null, null, null,
                null);
    }

    /**
     * 取所有书签，以Arraylist返回
     */
    public ArrayList<BookMark> queryBookMarksA(long bookid) {
        // Returns the book's bookmarks with the newest first. Column indexes are looked up again
        // for each row. If reading throws, the error is printed and the bookmarks collected so far
        // are returned.
        ArrayList<BookMark> arr = new ArrayList<BookMark>();
        Cursor cursor = query("marklist", null, "markbookid=" + bookid, null,
                null, null, "marktime" + " DESC");
        BookMark b = null;
        try {
            while (cursor.moveToNext()) {
                b = new BookMark();
                b.mID = cursor.getLong(cursor.getColumnIndex("id"));
                b.mBookID = cursor.getLong(cursor.getColumnIndex("markbookid"));
                b.mPositon =
                        cursor.getString(cursor.getColumnIndex("markposition"));
                b.mPercent = cursor.getFloat(cursor.getColumnIndex("markpercent"));
                b.mSummary =
                        cursor.getString(cursor.getColumnIndex("marksummary"));
                b.mStyle = cursor.getInt(cursor.getColumnIndex("markstyle"));
                b.mDate = cursor.getLong(cursor.getColumnIndex("marktime"));
                b.mChapterId = cursor.getInt(cursor.getColumnIndex("mark_chapter_id"));
                b.mChapterName = cursor.getString(cursor.getColumnIndex("mark_chapter_name"));
                arr.add(b);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Returns null when no row has this id. It fills the same fields as queryBookMarksA except
     * mChapterId.
     */
    public BookMark queryBookMarksByKeyId(long keyId) {
        BookMark b = null;
        Cursor cursor = query("marklist", null, "id=" + keyId, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            b = new BookMark();
            b.mID = cursor.getInt(cursor.getColumnIndex("id"));
            b.mBookID = cursor.getLong(cursor.getColumnIndex("markbookid"));
            b.mPositon = cursor.getString(cursor.getColumnIndex("markposition"));
            b.mPercent = cursor.getFloat(cursor.getColumnIndex("markpercent"));
            b.mSummary = cursor.getString(cursor.getColumnIndex("marksummary"));
            b.mStyle = cursor.getInt(cursor.getColumnIndex("markstyle"));
            b.mDate = cursor.getLong(cursor.getColumnIndex("marktime"));
            b.mChapterName = cursor.getString(cursor.getColumnIndex("mark_chapter_name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return b;
    }

    // 书籍相关
    /**
     * 插入书籍，返回新插入书籍的id
     */
    public synchronized long insertBook(BookItem bookItem) {
        // A null item, or one without a file path, is rejected with -1 before anything is written.
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        long id = 0;
        if (bookItem.mName != null) {
            // Removes every occurrence of the two characters written as escapes from the name.
            // Each book write path applies the same replacement before storing.
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }
        // A one-shot preference flag keyed by book id sets mBookSrc to 5. The flag is removed once
        // it is read, so a later insert of the same book does not pick it up again.
        String spKey = "sp_key_bk_wd_origin_" + bookItem.mBookID;
        boolean isOrigin = TmpBookPrefs.getInstance().getBoolean(spKey, false);
        if (isOrigin) {
            bookItem.mBookSrc = 5;
            TmpBookPrefs.getInstance().remove(spKey);
        }

        // Every book inserted here starts with bookstatus 1, and its publisher field is replaced
        // by the cover URL that BookExtraHelper builds from type and id.
        bookItem.mBookOverStatus = 1;
        bookItem.mPublisher = BookExtraHelper.getCoverUrl(bookItem.mType, bookItem.mBookID);
        ContentValues cv = bookItem2ContentValue(bookItem);
        id = insert("booklist", null, cv);
        // On success the book gets a shelfitem row one below the current first shelf order, which
        // puts it on top. A first order of exactly 100000000 is reset to 1000000 beforehand.
        // Example: a current first order of 500 gives topOrder 499; an empty shelf gives 1000000,
        // so 999999.
        if (id != -1) {
            int order = queryFirstOrder();
            if (order == 100000000) {
                order = 1000000;
            }
            int topOrder = order - 1;
            insertShelfItem(id, 1, topOrder, -1, "书架");
        }
        // Extra metadata is requested only for a positive id. updateBookShelfRef skips books
        // already present in extra.
        if (id > 0) {
            updateBookShelfRef(bookItem);
        }

        // Runs whether or not the insert succeeded. deleteOtherBookCopies returns at once for a
        // non-positive id, so nothing is removed in that case.
        deleteOtherBookCopies(id, bookItem.mBookID);
        WeixinSchemeHandler.reportShelfClick(bookItem.mBookID, bookItem.mName);
        RefundManager.clearRefundLog(bookItem.mBookID);
        return id;
    }

    // 删除同一bookid下其他记录，存储目录下的文件除外
    private void deleteOtherBookCopies(long currentId, int bookID) {
        // Collects every booklist row that shares this bookid and drops the row just written from
        // the set. The rest are deleted by path unless the path starts with the storage directory,
        // so files kept there keep their records. A failed query leaves the map empty and deletes
        // nothing.
        if (currentId > 0 && bookID > 0) {
            Map<Long, String> ids = new HashMap<Long, String>();
            long idTmp = -1;
            String where = "bookid" + "= " + bookID;
            String path;
            Cursor cursor = null;
            try {
                cursor = query("booklist", new String[]{"id",
                                "bookid", "class", "path"},
                        where, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        idTmp = cursor.getInt(cursor.getColumnIndex("id"));
                        path = cursor.getString(cursor.getColumnIndex("path"));
                        ids.put(idTmp, path);
                    }
                }
            } catch (Exception e) {
            } finally {
                Util.close(cursor);
            }
            // currentId is autoboxed to Long, matching the map's keys, so the row just written is
            // excluded from deletion.
            ids.remove(currentId);
            for (String pathvule : ids.values()) {
                if (!pathvule.startsWith(StorageUtils.getStoragePath())) {
                    deleteBook(pathvule);
                }
            }
        }
    }

    /**
     * Returns 0 when a new row was inserted, 1 when an existing row with the same bookid was
     * updated, and -1 on bad input or when the final row id is not positive.
     */
    public synchronized int insertUpdateBook(BookItem bookItem) {
        int rtn = -1;
        long id = -1;
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return rtn;
        }

        // Finds rows with this bookid or this path. Only a bookid match becomes the row to update;
        // other hits are deleted first, which frees the UNIQUE path. Example: row 4 (bookid 9) and
        // row 8 (same path, bookid 2), with incoming bookid 9, keep row 4, delete row 8, then
        // update row 4.
        Map<Long, String> ids = new HashMap<Long, String>();
        Cursor cursor = query("booklist", new String[]{"id",
                        "bookid", "class", "path"},
                "bookid" + "= " + bookItem.mBookID + " or " + "path" + "=?", new String[]{bookItem.mFile}, null,
                null, null);
        while (cursor.moveToNext()) {
            long idTmp = cursor.getInt(cursor.getColumnIndex("id"));
            int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            if (bookid == bookItem.mBookID) {
                id = idTmp;
            }
            ids.put(idTmp, path);
        }
        if (cursor != null) {
            cursor.close();
        }
        ids.remove(id);
        for (String pathvule : ids.values()) {
            deleteBook(pathvule);
        }
        if (id <= 0) {
            bookItem.mID = insertBook(bookItem);
            rtn = 0;
        } else {
            // The stored cover path is kept instead of the incoming one, and every other column is
            // rewritten from the item.
            BookItem orgItem = queryBook(id);
            bookItem.mID = id;
            if (orgItem != null) {
                bookItem.mCoverPath = orgItem.mCoverPath;
            }
            updateBook(bookItem);
            rtn = 1;
        }
        return bookItem.mID <= 0 ? -1 : rtn;
    }

    /**
     * Maps each persisted BookItem field to its booklist column. This is the only builder here
     * that also writes ext_txt2 (mPicUrl) and ext_int3 (folder id); localInsertBook,
     * insertBookFirst and updateBook leave those two out.
     */
    public ContentValues bookItem2ContentValue(BookItem bookItem) {
        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_txt2", bookItem.mPicUrl);
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);
        cv.put("ext_int3", bookItem.mFolderId);
        return cv;
    }

    /**
     * 插入书籍，返回新插入书籍的id
     */
    public long localInsertBook(BookItem bookItem, int windowType) {

        // Writes only the booklist row. Unlike insertBook, it adds no shelfitem row, requests no
        // extra metadata and does not prune other copies.
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        // Truncates the class text to its first 12 characters. mClass must be non-null here, or
        // length() throws.
        if (bookItem.mClass.length() > 12) {
            bookItem.mClass = bookItem.mClass.substring(0, 12);
        }
        if (bookItem.mName != null) {
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }

        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);

        return insert("booklist", null, cv);
    }

    /**
     * 插入书籍，返回新插入书籍的id
     */
    public long insertBookFirst(BookItem bookItem, int topOrder, int order) {
        // Works like insertBook, but the caller chooses the placement. The call below passes order
        // as shelfItemType and topOrder as shelfItemOrder, following the five-argument
        // insertShelfItem's parameter order.
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        if (bookItem.mName != null) {
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }

        bookItem.mPublisher = BookExtraHelper.getCoverUrl(bookItem.mType, bookItem.mBookID);
        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);

        long bookid = insert("booklist", null, cv);
        if (bookid != -1) {
            insertShelfItem(bookid, order, topOrder, -1, "书架");
        }

        // Copies of the same bookid are pruned even when the insert failed. deleteOtherBookCopies
        // returns at once for a non-positive id.
        deleteOtherBookCopies(bookid, bookItem.mBookID);
        return bookid;
    }

    /**
     * Rewrites every booklist column from the item for the row whose id equals mID. Afterwards it
     * requests extra metadata if none is stored. It returns the count from the update override,
     * which is 0 when the update fails.
     */
    public int updateBook(BookItem book) {
        LOG.I("LOG", "UpdateBook:" + book.mDownStatus + " BookId:" + book.mBookID + " Path:" + book.mFile);
        int res = -1;
        if (book.mName != null) {
            book.mName = book.mName.replace("\u300a", "").replace("\u300b", "");
        }
        // The publisher is recomputed as the cover URL on every update, so a value set by the
        // caller is replaced.
        book.mPublisher = BookExtraHelper.getCoverUrl(book.mType, book.mBookID);
        ContentValues cv = new ContentValues();
        cv.put("name", book.mName);
        cv.put("path", book.mFile);
        cv.put("type", book.mType);
        cv.put("coverpath", book.mCoverPath);
        cv.put("coverusedef", book.mIsUserDefCover);
        cv.put("charset", book.mCharset);
        cv.put("pinyin", book.getPinYin());

        cv.put("readposition", book.mReadPosition);
        cv.put("readpercent", book.mReadPercent);
        cv.put("readlasttime", book.mReadTime);
        cv.put("readtotaltime", book.mReadTotalTime);
        cv.put("readsummary", book.mReadSumary);
        cv.put("readzoom", book.mReadZoom);
        cv.put("readoffsetx", book.mReadOffsetX);
        cv.put("readoffsety", book.mReadOffsetY);

        cv.put("author", book.mAuthor);
        cv.put("bookid", book.mBookID);
        cv.put("isbn", book.mISBN);
        cv.put("pubisher", book.mPublisher);
        cv.put("publishdate", book.mDRMToken);
        cv.put("class", book.mClass);
        cv.put("tags", book.mTags);

        cv.put("downstatus", book.mDownStatus);
        cv.put("downtotalsize", book.mDownTotalSize);
        cv.put("downurl", book.mDownUrl);

        cv.put("shelfcandel", book.mIsDeleteable);
        cv.put("shelfweight", book.mShelfOrderWeight);
        cv.put("shelfhide", book.mShelfHide);
        cv.put("newchapcount", book.mNewChapCount);
        cv.put("autoorder", book.mAutoOrder);
        cv.put("bookstatus", book.mBookOverStatus);
        cv.put("ext_txt3", book.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", book.mBookSrc);
        cv.put("ext_int2", book.mFeeUnit);
        try {
            res = update("booklist", cv, "id" + "=" + book.mID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateBookShelfRef(book);
        return res;
    }

    /**
     * Moves a book to the top. A shelf book (type 1) goes one below the current minimum shelf
     * order, with its in-folder order cleared. A book in a folder (type 3) goes one below its
     * folder's first in-folder order, and the folder's shelf order is updated to one below the
     * top. Only the first row, by shelf order, is used.
     */
    public void pushBookToFirstOrder(long bookId) {
        int topOrder = queryFirstOrder();
        String sql = "select * from shelfitem where shelfItemId = " + bookId + " order by shelfItemOrder";
        Cursor cursor = null;

        try {
            cursor = getInstance().execRawQuery(sql);
            if (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                int order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                int folderOrder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                int folderId = cursor.getInt(cursor.getColumnIndex("item_ext_txt2"));
                // 1: 书架上的书籍；3: 文件夹内的书籍
                if (type == 1) {
                    // The write is skipped when the book already holds the top order and sits
                    // outside a folder. Example: topOrder 999999 and a book at 1000002 become
                    // 999998, with in-folder order -1.
                    if (order != topOrder || folderOrder != -1)
                        updateShelfOrderById(bookId, topOrder - 1);
                } else if (type == 3) {
                    // item_ext_txt2 holds the folder id, so these lookups return the smallest
                    // order inside that folder and the folder row's own shelf order.
                    int firstOrderInFolder = queryFirstOrderInFolder(folderId);
                    int folderShelfOrder = queryShelfOrderOfFolder(folderId);
                    if (firstOrderInFolder != folderOrder)
                        updateShelfOrderInFolder(bookId, firstOrderInFolder - 1);

                    if (folderShelfOrder != topOrder || folderShelfOrder != -1)
                        updateFolderShelfOrder(folderId, topOrder - 1);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }
    static private DBAdapter mInstance;

    private static int colStateIndex = -1;

    /**
     * Refreshes only ext_txt3 with the item's full pinyin initials and leaves the other columns
     * untouched.
     */
    public int updateBookQuanPin(BookItem book) {
        ContentValues values = new ContentValues();
        values.put("ext_txt3", book.getPinYinALL());
        return update("booklist", values, "id=" + book.mID, null);
    }

    /**
     * Renames the class on every booklist row that carries it. Both values are bound as arguments,
     * and shelfitem rows are not touched here.
     */
    public void updateClass(String oldClass, String newClass) {
        execSQL("update booklist set class = ? where class = ?",
                new Object[] { newClass, oldClass });
    }

    /**
     * Reads the row before deleting it so its folder id and bookid are still known. On success it
     * removes the shelfitem row, drops the folder if it is now empty, and deletes the extra,
     * highlight and bookmark rows. If the id is absent, the delete matches nothing, so the null
     * book is not dereferenced.
     */
    public boolean deleteBook(long id) {

        BookItem book = queryBook(id);

        int ret = delete("booklist", "id=" + id, null);
        boolean isSuccess = ret > 0 ? true : false;
        if (isSuccess) {
            deleteShelfItemBookById(id);
            clearFolderNull(book.mFolderId);
            deleteBookExtraInfoByBookId(book.mBookID);
            long bookId = book.mBookID;
            // For book ids that BookFormatUtils supports, highlights and bookmarks are keyed by a
            // value derived from the bookid and the row id instead of the bookid itself.
            if (BookFormatUtils.isSupportedType(book.mBookID)) {
                bookId = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
            }
            deleteHighLightByBookId(bookId);
            deleteBookMarkByBookId(bookId);
        }
        return isSuccess;
    }

    /**
     * Reads the shelf id and folder id from the first row with this bookid but deletes every row
     * with it. Shelf cleanup and extra removal run only when the delete reported rows. Highlights
     * and bookmarks are not touched here.
     */
    public boolean deleteBookByBookId(int bookId) {
        boolean result = false;
        long shelfItemId = -1;
        int shelfFolderId = 0;
        Cursor cursor = query("booklist", null, "bookid=" + bookId, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("id");
            shelfItemId = cursor.getInt(columnIndex);
            shelfFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
        }
        Util.close(cursor);

        try {
            int ret = delete("booklist", "bookid=" + bookId, null);
            result = ret > 0;
        } catch (Exception e) {
        }

        if (result) {
            deleteShelfItemBookById(shelfItemId);
            clearFolderNull(shelfFolderId);
            deleteBookExtraInfoByBookId(bookId);
        }

        return result;
    }

    /**
     * Same cleanup keyed by the UNIQUE path, so at most one row matches. If none exists, the
     * delete reports 0 and the shelf, folder and extra steps are skipped.
     */
    public boolean deleteBook(String path) {
        boolean isSuccess = false;
        long shelfItemId = -1;
        int shelfFolderId = 0;
        int bookId = 0;
        Cursor cursor = query("booklist", null, "path =?", new String[] { path }, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("id");
                shelfItemId = cursor.getInt(columnIndex);
                bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                shelfFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
            }
        } catch (Exception e) {

        } finally {
            Util.close(cursor);
        }

        int ret = delete("booklist", "path =?", new String[] { path });
        isSuccess = ret > 0;

        if (isSuccess) {
            deleteShelfItemBookById(shelfItemId);
            clearFolderNull(shelfFolderId);
            deleteBookExtraInfoByBookId(bookId);
        }
        return isSuccess;
    }

    /**
     * Renumbers in-folder orders so they stay strictly increasing. The cursor must sit before its
     * first row and hold at least one row, since index 0 is read unconditionally. Rows holding -1
     * are skipped and keep -1.
     */
    private void reorderShelfItems(Cursor cursor) {
        int shelfItemCount = cursor.getCount();
        long[] shelfItemIds = new long[shelfItemCount];
        int[] shelfItemOrderInFolder = new int[shelfItemCount];
        int index = 0;
        while (cursor.moveToNext()) {
            shelfItemIds[index] = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
            shelfItemOrderInFolder[index] = cursor.getInt(cursor
                    .getColumnIndex("shelfItemOrderInFolder"));
            index++;
        }

        // If the first order minus one is 10000 or less, every placed row is rewritten
        // consecutively from 1000000. Example: orders 5000 and 7000 become 1000000 and 1000001.
        int orderWeight = shelfItemOrderInFolder[0] - 1;
        boolean isHeader = false;
        if (orderWeight <= 10000) {
            orderWeight = 1000000;
            isHeader = true;
        }
        for (int i = 0; i < shelfItemCount; i++) {
            if (shelfItemOrderInFolder[i] == -1) {
                continue;
            }

            if (isHeader) {
                if (shelfItemOrderInFolder[i] != orderWeight) {
                    updateShelfOrderInFolderById(shelfItemIds[i], orderWeight);
                }
                orderWeight++;
            } else {
                // Otherwise a row that is not above the running value is bumped to one past it.
                // Example: 20000, 20000, 20005 gives a running value of 19999, then 20000 kept,
                // the second row rewritten to 20001, and 20005 kept.
                if (shelfItemOrderInFolder[i] <= orderWeight) {
                    orderWeight++;
                    updateShelfOrderInFolderById(shelfItemIds[i], orderWeight);
                } else {
                    orderWeight = shelfItemOrderInFolder[i];
                }
            }
        }
    }

    /**
     * Copies every booklist column into the item by name. The cursor must come from a query
     * returning all these columns (such as select * on booklist), or getColumnIndex yields -1.
     */
    private void fillBookItem(BookItem item, Cursor cursor) {
        item.mID = cursor.getInt(cursor.getColumnIndex("id"));
        item.mName = cursor.getString(cursor.getColumnIndex("name"));
        item.mFile = cursor.getString(cursor.getColumnIndex("path"));
        item.mType = cursor.getInt(cursor.getColumnIndex("type"));
        item.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        // Flags stored as integers are turned back into booleans by testing > 0.
        item.mIsUserDefCover = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0;
        item.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        item.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        item.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        item.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        item.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        item.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        item.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        item.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        item.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        item.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        item.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        item.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        item.mBookID = cursor.getInt(cursor.getColumnIndex("bookid"));
        item.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        item.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        item.mClass = cursor.getString(cursor.getColumnIndex("class"));
        item.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        item.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        item.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        item.mDownUrl = cursor.getString(cursor.getColumnIndex("downurl"));
        item.mIsDeleteable = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0;
        item.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        item.mShelfHide = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0;
        item.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));

        item.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        item.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        item.mPinYinAll = cursor.getString(cursor.getColumnIndex("ext_txt3"));
        item.mBookSrc = cursor.getInt(cursor.getColumnIndex("ext_int1"));
        item.mFeeUnit = cursor.getInt(cursor.getColumnIndex("ext_int2"));
        item.mPicUrl = cursor.getString(cursor.getColumnIndex("ext_txt2"));
        item.mFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
    }

    /**
     * 根据书籍id查书籍
     *
     * @param id 书籍在书架上的ID mID
     * @return 该书的信息baseBook
     */
    public BookItem queryBook(long id) {
        // Each of these lookups first purges rows whose path is null, so such rows are never
        // returned. Then it fills a new BookItem from the first match, or returns null when
        // nothing matches or the query throws.
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "id=" + id;
        BookItem book = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                book = new BookItem("");
                fillBookItem(book, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return book;
    }

    public BookItem queryBook(String filepath) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        Cursor cursor = null;
        BookItem bookItem = null;

        try {
            cursor = query("booklist", null, "path=?", new String[] { filepath }, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBook(String filepath, String bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        // Matches either the path or the bookid and takes the first row the query returns, which
        // may be another copy when both kinds of match exist.
        String where = "path=? or bookid=?";
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, new String[] { filepath, bookID }, null, null,
                    null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBookByISBN(String isbn) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "isbn=?";
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, new String[] { isbn }, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    /**
     * Finds a copy of the same bookid stored under a different path. It returns null without
     * running the null-path purge when bookID is 0 or the path is empty.
     */
    public BookItem queryBookIDWithoutPath(int bookID, String filepath) {
        if (bookID != 0 && !TextUtils.isEmpty(filepath)) {
            DBAdapter db = getInstance();
            db.execSQL("delete from " + "booklist" + " " + "where path is null");
            String where = "bookid=" + bookID + " and path!=?";
            BookItem bookItem = null;
            Cursor cursor = null;

            try {
                cursor = query("booklist", null, where, new String[] { filepath }, null, null, null);
                if (cursor.moveToFirst()) {
                    bookItem = new BookItem("");
                    fillBookItem(bookItem, cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return bookItem;
        } else {
            return null;
        }
    }

    @Deprecated
    public BookItem queryBookID(int bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID;
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBookID(int bookID, int type) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID + " and type=" + type;
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    /**
     * Existence check only: the first row is not read, and the null-path purge still runs before
     * the query.
     */
    public boolean queryBookIDIsExist(int bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID;
        Cursor cursor = null;
        boolean exist = false;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    @VersionCode(780)
    public boolean queryBookIDIsExist(int bookID, int type) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID + " and type=" + type;
        Cursor cursor = null;
        boolean exist = false;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }
	private static int sCachedValue = -1;
	private static int sCachedIndex = -1;
	private static int sCachedPosition = -1;
	private static int sCachedState = -1;

	/**
	 * 获取书架列表
	 * @param where 
	 * @param orderxx
	 * @param whereArgs
	 */
	public Cursor queryBooks(String where, String orderxx, String[] whereArgs) {
		// Projection used for shelf list cursors. The caller owns the returned cursor and closes
		// it; the method returns null when the query throws.
		String[] selArgsPics = new String[] { 
				// 主键以 "_id" 别名返回
				"id AS _id", "name", "path", "coverpath", "bookid", "coverusedef",
				"type", "downstatus", "downurl", "downtotalsize", "shelfweight",
				"shelfcandel", "shelfhide", "newchapcount", "autoorder",
				"readlasttime", "readpercent", "class", "bookstatus", "author",
				"readsummary", "pinyin",
				"readposition", // 上次阅读位置
				"ext_txt3",
				"ext_int1",
				"isbn"
				};
		// With no order given, the most recently read books come first.
		String order = orderxx;
		if (order == null)
			order = "readlasttime desc";
		try {
			return query("booklist", selArgsPics, where, whereArgs, null,
					null, order);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 插入划线
	 * @param highlight
	 */
	public long insertHighLight(BookHighLight highlight) {
		// A zero style becomes the current time in milliseconds, and a zero color becomes the
		// fixed default constant. queryHighLight applies the same substitutions when reading.
		highlight.style = highlight.style == 0L ? System
				.currentTimeMillis() : highlight.style;
		highlight.color = highlight.color == 0 ? -36352 : highlight.color;
		long id = -1;
		synchronized (this) {
			 id = insert("highlight", null, toContentValues(highlight));
		}
		// The new row id is copied into the idea's createTime before ParagraphIdeaDao inserts it.
		// queryNoteIdByUnique later returns createTime as the note id.
		if(id!=-1&&highlight!=null&&highlight.mIdea!=null){
			highlight.mIdea.createTime = id;
			ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
		}
		return id;
		}

	/**
	 * 更新划线
	 * @param highlight
	 */
	public int updateHighLight(BookHighLight highlight) {
		return updateHighLight(highlight, System.currentTimeMillis());
	}
	/**
	 * Overwrites style with the given time unconditionally, so every update re-stamps the
	 * highlight. The idea is passed to ParagraphIdeaDao.insert (not updateIdea), with createTime
	 * set to the highlight id.
	 */
	public int updateHighLight(BookHighLight highlight, long time) {
		int num = 0;
		highlight.style = time;
		highlight.color = highlight.color == 0 ? -36352
						: highlight.color;
		try {
			synchronized (this) {
				num = update("highlight", toContentValues(highlight),
						"id=" + highlight.id, null);
			}
			if (highlight.mIdea != null) {
				highlight.mIdea.createTime = highlight.id;
				ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/** 按位置, 更新一个已经存在的划线 */
	public int updateHighLightByPostion(BookHighLight highlight) {
		return updateHighLightByPostion(highlight, true);
	}

	/**
	 * Arguments are evaluated left to right, so toContentValues regenerates highlight.unique
	 * before the where array reads it. The row matched is the one whose stored key equals the
	 * freshly generated key.
	 */
	public int updateHighLightByPostion(BookHighLight highlight, boolean updateTime) {
		if (updateTime) {
			highlight.style = System.currentTimeMillis();
		}
		highlight.color = highlight.color == 0 ? -36352 : highlight.color;
		int num = 0;
		try {
			num = update("highlight", toContentValues(highlight), "uniquecheck=?", new String[]{highlight.unique});
			if (highlight.mIdea != null) {
				// Re-reads the row by its key to learn its id, which becomes the idea's createTime
				// before updateIdea runs.
				BookHighLight note = queryHighLight(highlight.unique);
				if (note != null) {
					highlight.mIdea.createTime = note.id;
					ParagraphIdeaDao.getInstance().updateIdea(highlight.mIdea);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Side effect: sets highlight.unique from generateHighLightUniqueId() and stores it. Every
	 * insert or update built here therefore refreshes the key on both the object and the row.
	 */
	private ContentValues toContentValues(BookHighLight highlight) {
		ContentValues values = new ContentValues();
		values.put("summary", highlight.summary);
		values.put("remark", highlight.remark);
		values.put("style", highlight.style);
		values.put("color", highlight.color);
		values.put("notesType", highlight.notesType);
		values.put("bookid", highlight.bookId);
		values.put("positionstart", highlight.positionS);
		values.put("positionend", highlight.positionE);
		values.put("positionstartL", highlight.positionSL);
		values.put("positionendL", highlight.positionEL);
		values.put("chaptername", highlight.chapterName);
		values.put("startChapterIndex", highlight.startChapterIndex);
		values.put("endChapterIndex", highlight.endChapterIndex);
		values.put("startPercentInChapter", highlight.startPercentInChapter);
		values.put("endPercentInChapter", highlight.endPercentInChapter);
		//创建划线自己的唯一标识
		highlight.unique = highlight.generateHighLightUniqueId();
		values.put("uniquecheck", highlight.unique);
		return values;
	}
	
	/**
	 * Deletes the highlight, then any paragrahIdea rows whose noteid is this id. A failure in the
	 * second step is ignored and does not change the result.
	 */
	public boolean deleteHighLight(long id) {
		boolean flag= delete("highlight", "id=" + id, null) > 0;
		try {
			ParagraphIdeaDao.getInstance().delete("noteid=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Resolves the key to a row id so that the idea cleanup in deleteHighLight(long) also runs. It
	 * returns false when no highlight has this key.
	 */
	public boolean deleteHighLight(String uniqueId){
		BookHighLight highLight=queryHighLight(uniqueId);
		if (highLight!=null) {
			return deleteHighLight(highLight.id);
		}
		return false;
	}
	/** 删除这本书所有的划线 */
	public boolean deleteHighLightByBookId(long bookId) {
		// Ideas are removed by ideaBookId in a second step. The result reflects only the highlight
		// delete.
		boolean flag= delete("highlight", "bookid=" + bookId, null) > 0;
		try {
			delete("paragrahIdea", "ideaBookId=" + bookId, null);
		} catch (Exception e) {
		}
		return flag;
	}

	// 删除所有
	public boolean deleteHighLightAll() {
		return delete("highlight", null, null) > 0;
	}

	/**
	 * Returns null when the query throws; otherwise the caller owns the cursor and must close it.
	 */
	public Cursor queryHighLights(long bookid) {
		Cursor cursor = null;
		try {
			cursor = query("highlight", null, "bookid=" + bookid, null,
					null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * Takes the first row with this key. It returns null when none matches or the query throws.
	 */
	public BookHighLight queryHighLight(String uniqueId) {
		try {
			Cursor cursor = query("highlight", null, "uniquecheck=?",
					new String[]{String.valueOf(uniqueId)}, null, null, null);
			BookHighLight highLight = null;
			if (cursor.moveToNext()) {
				highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
			}
			return highLight;
		} catch (Exception e) {
		}
		return null;
	}
	
	public BookHighLight queryHighLightByKeyID(long id){
		return queryHighLightByKeyID(id, true);
	}
	
	/**
	 * 	根据id获取Note
	 * @param id
	 * @param needIdea true需要带上段评，false不需要
	 */
	public BookHighLight queryHighLightByKeyID(long id,boolean needIdea) {
		Cursor cursor = null;
		// The left join brings the idea columns in only when paragrahIdea exists and needIdea is
		// true. Otherwise the plain highlight row is read.
		if (isTBExist("paragrahIdea")&&needIdea) {
			cursor = rawQuery("select * from (select * from highlight where id="+id+") a left join paragrahIdea b on a.id=b.noteid", null);
		}else {
			cursor = query("highlight", null, "id=" + id, null,
					null, null, "style DESC");
		}
		BookHighLight highLight = null;
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return highLight;
	}

	/**
	 * Returns the joined idea's createTime for the highlight at exactly these start and end
	 * positions, or 0 when there is no such highlight or it has no idea. Unlike the other joins,
	 * it does not check isTBExist first.
	 */
	public long queryNoteIdByUnique(String notePositionStart,String notePositionEnd){
		String sql = "select * from (select * from highlight where positionstart = ?"
				+ " and positionend = ?) a left join paragrahIdea b on a.id=b.noteid";
			
		BookHighLight highLight = null;
		Cursor cursor = rawQuery(sql, new String[]{String.valueOf(notePositionStart), String.valueOf(notePositionEnd)});
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (highLight != null&&highLight.mIdea!=null) {
			return highLight.mIdea.createTime;
		}
		return 0L;		
	}
	/**
	 * Joins each highlight to a booklist row through x.bookid = y.id and keeps that row's bookid.
	 * It then compares bookId + "_" + positionstart + positionend with the key. Example: bookId 7,
	 * start "a", end "b" matches key "7_ab".
	 */
	public BookHighLight queryHighLightByUnique(int bookId, String uniquecheck) {
		
		String sql = "select * from highlight x, booklist y  where y.bookid="
				+ bookId + " and x.bookid=y.id and ?"
				+ "||positionstart||positionend=?";
		String[] args = new String[]{bookId + "_", String.valueOf(uniquecheck)};
		Cursor cursor = null;
		// Both branches make the same call. Only the SQL differs: it is wrapped in a left join to
		// paragrahIdea when that table exists.
		if (isTBExist("paragrahIdea")) {
			sql = "select * from (" + sql + ")  a left join paragrahIdea b  on a.id=b.noteid";
			cursor = rawQuery(sql, args);
		}else {
			cursor = rawQuery(sql, args);
		}
		BookHighLight highLight = null;
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return highLight;
	}

	/**
	 * Builds "id in (a,b,...)" from the array; an empty array yields "id in ()", which matches
	 * nothing. The caller closes the cursor.
	 */
	public Cursor queryHighLightByKeyIds(long[] ids) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("(");
		boolean first = true;
		for (int i = 0; i < ids.length; i++) {
			if (first) {
				first = false;
			} else {
				strBuilder.append(",");
			}
			strBuilder.append(ids[i]);
		}
		strBuilder.append(")");
		return query("highlight", null, "id in " + strBuilder.toString(),
				null, null, null, null);
	}

	/**
	 * ids goes into the IN clause verbatim, so it must already be a comma-separated list of
	 * numbers such as "3,5,9". Empty input returns an empty list without querying.
	 */
	public List<BookHighLight> queryHighLightByKeyIds(String ids){
		List<BookHighLight> highLightlist=new ArrayList<BookHighLight>();
		if (StringUtil.isEmpty(ids)) {
			return highLightlist;
		}
		
		Cursor cursor=null;
		try {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("(");
			strBuilder.append(ids);
			strBuilder.append(")");
			cursor= query("highlight", null, "id in " + strBuilder.toString(),
					null, null, null, null);
			while (cursor.moveToNext()) {
				BookHighLight highLight= new BookHighLight();
				queryHighLight(highLight, cursor);
				highLightlist.add(highLight);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return highLightlist;
	}
	
	/**
	 * 获取书籍关联的笔记
	 * @param bookId
	 * @param notePositionStart
	 * @param notePositionEnd
	 */
	public ArrayList<BookHighLight> queryHighLightNoteList(long bookId, String notePositionStart, String notePositionEnd){
		// Keeps only kinds 2 and 3 at the exact start and end positions. The leading " where" is
		// needed because queryHighLightsList splices the selection straight after "select * from
		// highlight ".
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append(" where bookid=").append(bookId);
		strBuilderSelection.append(" and positionstart = ?");
		strBuilderSelection.append(" and positionend = ?");
		strBuilderSelection.append(" and notesType in (2,3)");
		return queryHighLightsList(strBuilderSelection.toString(), null,
				new String[]{String.valueOf(notePositionStart), String.valueOf(notePositionEnd)});
	}
	
	/**
	 * 删除划线
	 * @param bookId
	 * @param notePositionStart
	 * @param notePositionEnd
	 */
	public boolean deleteHighLight(long bookId, String notePositionStart, String notePositionEnd){
		// Unlike the query selections, this clause has no leading "where". Both positions are
		// bound as arguments, while the book id is concatenated.
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append("bookid=").append(bookId);
		strBuilderSelection.append(" and positionstart = ?");
		strBuilderSelection.append(" and positionend = ?");
		return delete("highlight", strBuilderSelection.toString(), new String[]{notePositionStart, notePositionEnd}) > 0;
	}
	
	/**
	 * 获取一本书的所有划线
	 * @param bookId
	 */
	public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
		// The selection starts with " where" for the same splicing reason.
		return queryHighLightsList(" where bookid=" + bookId, null);
	}
	
	public ArrayList<BookHighLight> queryHighLightsList(
			long bookId, boolean onlyQueryNote, int chapterId, int paragraphId) {
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append(" where bookid=" + bookId);
		// Notes-only mode keeps rows with a non-empty remark. The second clause filters on the
		// joined idea's chapterId and paragraphId, so it takes effect only when paragrahIdea
		// exists.
		if (onlyQueryNote) {
			strBuilderSelection.append(" and remark!=\"\"");
		}
		return queryHighLightsList(
				strBuilderSelection.toString(),
				" where chapterId=" + chapterId + " and paragraphId="
						+ String.valueOf(paragraphId));
	}

	public ArrayList<BookHighLight> queryHighLightsList(String selection, String idSel) {
		return queryHighLightsList(selection, idSel, null);
	}

	/**
	 * The selection goes inside the subquery and idSel after the join, each spliced in as raw
	 * text; null or empty parts become "". Without paragrahIdea, idSel is dropped. Failures are
	 * printed, and the rows read so far are returned.
	 */
	private ArrayList<BookHighLight> queryHighLightsList(String selection, String idSel, String[] selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			selection = "";
		}
		if (TextUtils.isEmpty(idSel)) {
			idSel = "";
		}
		ArrayList<BookHighLight> noteList = new ArrayList<BookHighLight>();
		Cursor cursor = null;
		try {
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ selection
						+ ") a left join paragrahIdea b on a.id=b.noteid"+ idSel, selectionArgs);
			} else {
				cursor = rawQuery(
						"select * from highlight " + selection, selectionArgs);
			}
			while (cursor.moveToNext()) {
				BookHighLight highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
				noteList.add(highLight);
			}	
		} catch (Throwable t) {
			t.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return noteList;
	}
	/**
	 * 获取所有未挂在章节上的划线
	 * @param bookid
	 */
	public ArrayList<BookHighLight> queryOldHighLightList(long bookid) {
		// Returns highlights whose idea has no chapter (null or 0), ordered by chapter and
		// paragraph. Without paragrahIdea it returns every highlight of the book unfiltered. The
		// result is null only if the query throws before the list is created.
		Cursor cursor = null;
		ArrayList<BookHighLight> noteOldList = null;
		try {
			StringBuilder strBuilderSelection = new StringBuilder();
			strBuilderSelection.append(" where bookid=" + bookid);
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ strBuilderSelection
						+ ") a left join paragrahIdea b on a.id=b.noteid where chapterId is null or chapterId=0 order by chapterId,paragraphId", null);
			} else {
				cursor = rawQuery(
						"select * from highlight " + strBuilderSelection, null);
			}
			noteOldList = new ArrayList<BookHighLight>();
			BookHighLight tmpNote = null;
			while (cursor.moveToNext()) {
				tmpNote = new BookHighLight();
				queryHighLight(tmpNote, cursor);
				noteOldList.add(tmpNote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			Util.close(cursor);
		}
		return noteOldList;
	}
	
	/**
	 * 获取nav
	 * key： chapterId
	 * key：paragraphIndex
	 * @param bookId
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, HashMap<Double, HighLightGroup>> queryHighLightMap(long bookId) {
		// Groups highlights by the idea's chapterId and then by the idea's percent. It relies on
		// "order by chapterId,paragraphId" so that rows of one chapter arrive together. Returns
		// null when paragrahIdea is missing.
		HashMap<Integer, HashMap<Double, HighLightGroup>> map = null;
		Cursor cursor = null;
		try {
			StringBuilder strBuilderSelection = new StringBuilder();
			strBuilderSelection.append(" where bookid=" + bookId);
			new ArrayList<BookHighLight>();
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ strBuilderSelection
						+ ") a left join paragrahIdea b on a.id=b.noteid where chapterId !=0 " +
								" order by chapterId,paragraphId", null);
			} else {
				return null;
			}
			map = new HashMap<Integer, HashMap<Double, HighLightGroup>>();
			int nowChapterId = -1;
			double nowparagraphIndex = 0;
			HashMap<Double,HighLightGroup> nowChapterHashMap = null;
			HighLightGroup nowParagraphGroup = null;
			while (cursor.moveToNext()) {
				BookHighLight highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
				// 有段评，并且chapterId不为0 采加入数据
				if (highLight.mIdea != null && highLight.mIdea.chapterId != 0) {
					// A new chapter id starts a fresh inner map. Example: rows (chapter 4, percent
					// 0.2), (4, 0.2), (5, 0.7) give {4: {0.2: group of two}, 5: {0.7: group of
					// one}}.
					if (nowChapterId != highLight.mIdea.chapterId ) {
						nowChapterId = highLight.mIdea.chapterId;
						 nowChapterHashMap = new HashMap<Double, HighLightGroup>();
						map.put(nowChapterId, nowChapterHashMap);
					}
					// A change in percent starts a new group. The tracked percent starts at 0, so
					// a first row with percent 0 falls through to the null check below, which
					// creates its group.
					if (nowparagraphIndex != highLight.mIdea.percent) {
						nowparagraphIndex = highLight.mIdea.percent;
						nowParagraphGroup = new HighLightGroup();
						nowChapterHashMap.put(nowparagraphIndex, nowParagraphGroup);
					}
					if (nowParagraphGroup == null) {
						nowParagraphGroup = new HighLightGroup();
						nowChapterHashMap.put(highLight.mIdea.percent, nowParagraphGroup);
					}
					nowParagraphGroup.addHighLight(highLight);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			Util.close(cursor);
		}
		return map;
	}
	
	/**
	 * Fills a highlight from any cursor carrying the highlight columns, substituting the current
	 * time and the default color for zero values. ParagraphIdeaDao.fromCursor then reads the idea
	 * from the same cursor, so joined rows return highlight and idea together.
	 */
	public void queryHighLight(BookHighLight highLight, Cursor cursor) {
		highLight.id = cursor.getLong(cursor.getColumnIndex("id"));
		highLight.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
		highLight.style = cursor.getLong(cursor.getColumnIndex("style"));
		highLight.color = cursor.getInt(cursor.getColumnIndex("color"));
		highLight.notesType = cursor.getInt(cursor.getColumnIndex("notesType"));
		highLight.positionSL = cursor.getLong(cursor.getColumnIndex("positionstartL"));
		highLight.positionEL = cursor.getLong(cursor.getColumnIndex("positionendL"));
		
		highLight.summary = cursor.getString(cursor
				.getColumnIndex("summary"));
		highLight.remark = cursor.getString(cursor
				.getColumnIndex("remark"));
		highLight.positionS = cursor.getString(cursor
				.getColumnIndex("positionstart"));
		highLight.positionE = cursor.getString(cursor
				.getColumnIndex("positionend"));
		highLight.unique=cursor.getString(cursor.getColumnIndex("uniquecheck"));
		highLight.chapterName = cursor.getString(cursor
				.getColumnIndex("chaptername"));
		highLight.startChapterIndex = cursor.getInt(cursor.getColumnIndex("startChapterIndex"));
		highLight.endChapterIndex = cursor.getInt(cursor.getColumnIndex("endChapterIndex"));
		highLight.startPercentInChapter = cursor.getFloat(cursor.getColumnIndex("startPercentInChapter"));
		highLight.endPercentInChapter = cursor.getFloat(cursor.getColumnIndex("endPercentInChapter"));
		if (highLight.style == 0) {
			highLight.style = System.currentTimeMillis(); // 如果数据库没使用该字段，则用当前时间赋值
		}
		if (highLight.color==0) {
			highLight.color = -36352; // 如果数据库没使用该字段，则用默认颜色赋值
		}
		ParagraphIdeaDao dao = ParagraphIdeaDao.getInstance();
		highLight.mIdea = dao.fromCursor(cursor);
	}

	/** 建表SQL 下载列表 */
	public static String getSQLCreateDownloadList() {
		// Same name and type builder as the booklist schema, with null entries skipped. The column
		// names match the KEY_DOWNLOAD_* constants and the projection in queryDownload.
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("_id", "integer primary key autoincrement")); 	// 返回行号自增主码
		list.add(new DBAdapter.KeyValue("type", "integer")); 				// 文档类型
		list.add(new DBAdapter.KeyValue("path", "text UNIQUE"));			// 文件路径 path无法重复
		list.add(new DBAdapter.KeyValue("name", "text")); 					// 文件名
		list.add(new DBAdapter.KeyValue("url", "text")); 					// 下载地址
		list.add(new DBAdapter.KeyValue("image_url", "text")); 				// 图片地址
		list.add(new DBAdapter.KeyValue("file_size", "integer")); 			// 文件大小
		list.add(new DBAdapter.KeyValue("status", "integer")); 				// 下载状态
		list.add(new DBAdapter.KeyValue("size_str", "text")); 				// 文件大小(字串)
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("download").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null)
				continue;
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1))
				strTable.append(",");
		}
		strTable.append(");");
		return strTable.toString();
	}
	
	public boolean deleteDownload(String path) {
		return delete("download", "path =?", new String[]{path}) > 0;
	}
	
	/**
	 * Defaults to ordering by _id, which follows insertion order for this autoincrement key.
	 */
	public Cursor queryDownload(String selection, String sort) {
		if (sort == null)
			sort = "_id";
		return query("download", 
				new String[]{"_id", "type", "path", "name", "url", "image_url", "file_size", "status", "size_str"}, 
				selection, null, null, null, sort);
	}

	/** 建表SQL 批量下载 */
	public static String getSQLCreateBatchDownloadList() {
		// Rows are identified by bookId and chapterId together; deleteBatchDownload removes one
		// row through that pair.
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("id", "integer primary key autoincrement")); 	    // 返回行号自增主码
		list.add(new DBAdapter.KeyValue("type", "integer")); 				// 文档类型
		list.add(new DBAdapter.KeyValue("bookId", "integer"));			// 文档id
		list.add(new DBAdapter.KeyValue("bookName", "text")); 					// 文档名称
		list.add(new DBAdapter.KeyValue("chapterId", "integer")); 					// 章节id
		list.add(new DBAdapter.KeyValue("chapterName", "text")); 					// 章节名称
		list.add(new DBAdapter.KeyValue("status", "integer")); 					    // 下载状态
		list.add(new DBAdapter.KeyValue("progress", "integer")); 					// 下载进度
		list.add(new DBAdapter.KeyValue("mediaFilePath", "text")); 				// 已下载文件路径
		list.add(new DBAdapter.KeyValue("mediaUrl", "text")); 		 		// 下载地址
		list.add(new DBAdapter.KeyValue("mediaToken", "text")); 		 	// 下载token
		list.add(new DBAdapter.KeyValue("tokenFilePath", "text")); 		 	// 下载token文件保存路径
		list.add(new DBAdapter.KeyValue("fileSize", "integer")); 		 				// 文件大小
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("batchdownload").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null) {
				continue;
			}
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1)) {
				strTable.append(",");
			}
		}
		strTable.append(");");
		return strTable.toString();
	}
	
	public boolean deleteBatchDownload(int bookId, int chapterId) {
		return delete("batchdownload", "bookId =? AND chapterId = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId)}) > 0;
	}
	
	/**
	 * Each history entry is a single info text plus an autoincrement key. queryHistory lists the
	 * newest entries first by default.
	 */
	public static String getSQLCreateHistoryList() {
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("_id", "integer primary key autoincrement")); 	// 返回行号自增主码
		list.add(new DBAdapter.KeyValue("info", "text"));
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("history").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null)
				continue;
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1))
				strTable.append(",");
		}
		strTable.append(");");
		return strTable.toString();
	}

    private static int cachedColumnIndexE = -1;

    /**
     * 取得所有分类名称；
     */
    public LinkedList<String> queryAllClassfy() {
        // Folder rows (type 2) carry the folder name in shelfItemClass. The list keeps query order
        // and is empty when the cursor is null or reading fails.
        LinkedList<String> recordSet = new LinkedList<>();
        Cursor cursor = rawQuery("select shelfItemClass from shelfitem where shelfItemType == 2", null);
        try {
            if (cursor != null)
                while (cursor.moveToNext()) {
                    recordSet.add(cursor.getString(0));
                }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
        return recordSet;
    }

    /**
     * 全部书籍分类；
     */
    public Cursor queryAllBookWithoutCategory() {
        // Binds the six values the IN clause expects: three fixed shelf names written as escapes,
        // the empty string, "-1" and "0".
        return rawQuery(QUERY_ALL_BOOK_WITHOUT_CATEGORY, new String[]{"\u5168\u90e8\u56fe\u4e66", "\u4e66\u67b6", "\u5168\u90e8\u5206\u7c7b", "", "-1", "0"});
    }

    public Cursor queryShelfItemBooks(String selection, String orderBy, String[] selectionArgs) {
        // Binds selection as the folder class for QUERY_SHELFITEM_BOOKS.
        return rawQuery(QUERY_SHELFITEM_BOOKS, new String[]{selection});
    }

    public Cursor queryShelfFolderBooks(String sql, String[] selectionArgs) {
        return rawQuery(sql, selectionArgs);
    }

    /**
     * Returns the shelf order of the first shelfitem row for this id, or -1 when none exists or
     * the query fails.
     */
    public int queryShelfOrderById(long shelfIndexId) {
        Cursor cursor = null;
        int order = -1;
        try {
            cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemId==" + shelfIndexId, null);
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return order;
    }

    /**
     * shelfitem has no primary key or UNIQUE column, so nothing in the schema stops a second row
     * for the same id. insertUpdateShelfItem updates before inserting to avoid one.
     */
    public static String getSQLCreateShelfItem() {
        ArrayList<KeyValue> from = new ArrayList<>();
        from.add(new KeyValue("shelfItemId", "integer "));
        from.add(new KeyValue("shelfItemType", "integer"));
        from.add(new KeyValue("shelfItemOrder", "integer"));
        from.add(new KeyValue("shelfItemOrderInFolder", "integer"));

        from.add(new KeyValue("shelfItemClass", "text"));
        from.add(new KeyValue("item_ext_txt1", "text"));
        from.add(new KeyValue("item_ext_txt2", "text"));
        from.add(new KeyValue("item_ext_txt3", "text"));
        from.add(new KeyValue("item_ext_txt4", "text"));
        from.add(new KeyValue("item_ext_txt5", "text"));
        from.add(new KeyValue("item_ext_txt6", "text"));
        from.add(new KeyValue("item_ext_txt7", "text"));
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ");
        builder.append("shelfitem");
        builder.append(" (");
        int size = from.size();
        for (int i = 0; i < size; i++) {
            KeyValue keyValue = from.get(i);
            if (keyValue != null) {
                builder.append(keyValue.name);
                builder.append(" ");
                builder.append(keyValue.value);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    public Cursor queryAllShelfFolder() {
        Cursor cursor = null;
        try {
            // Returns null if the query throws; otherwise the caller closes the cursor.
            cursor = rawQuery("select  * from shelfitem where shelfItemType == 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryShelfAllBooks() {
        return rawQuery("select * from shelfitem where shelfItemType == 1 order by shelfItemOrder", null);
    }

    private void putHistory(ContentValues values, HistoryEntry entry) {
        values.put("info", entry.info);
    }

    public long insertHistory(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        putHistory(values, entry);
        return insert("history", null, values);
    }

    public boolean deleteHistory(long rowId) {
        return delete("history", "_id=" + rowId, null) > 0;
    }

    public boolean deleteHistory(String info) {
        return delete("history", "info =?", new String[]{info}) > 0;
    }

    public Cursor queryHistory(String selection, String orderBy) {
        // Returns the newest entries first by default, through "_id desc".
        return query("history", new String[]{"_id", "info"}, selection, null, null, null, orderBy == null ? "_id desc" : orderBy);
    }

    /**
     * Built by hand rather than from KeyValue pairs. bookid carries no UNIQUE constraint, so
     * updateOrinsertExtraTable keeps one row per book by updating first and inserting only when
     * nothing changed.
     */
    public String getSQLCreateExtraTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("extra");
        builder.append(" (");
        builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("bookid").append(" Integer,");
        builder.append("type").append(" Integer,");
        builder.append("name").append(" varchar(300),");
        builder.append("publisherId").append(" Integer,");
        builder.append("pubisher").append(" varchar(300),");
        builder.append("categoryId").append(" Integer,");
        builder.append("categoryName").append(" varchar(300),");
        builder.append("author").append(" varchar(300),");
        builder.append("translatorJson").append(" varchar(300),");
        builder.append("player").append(" varchar(300),");
        builder.append("item_ext_txt1").append(" text,");
        builder.append("item_ext_txt2").append(" text,");
        builder.append("item_ext_txt3").append(" text,");
        builder.append("item_ext_txt4").append(" text );");
        return builder.toString();
    }

    public ArrayList<Integer> getAllBookid(int type) {
        return getAllBookId(type, true);
    }

    @VersionCode(11500)
    public ArrayList<Integer> getAllBookId(int type, boolean includeAll) {
        Cursor cursor = null;
        ArrayList<Integer> bookIds;
        try {
            cursor = query("booklist", null, "type=" + type, null,
                    null, null, null);
            if (cursor == null)
                return null;
            bookIds = new ArrayList<>();
            int idIdx = cursor.getColumnIndex("bookid");
            // On an empty cursor, isAfterLast reports true after moveToFirst, so the loop body
            // does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int bookid = cursor.getInt(idIdx);
                if (includeAll || !BookFormatUtils.isSupportedType((long) bookid)) {
                    bookIds.add(bookid);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookIds;
    }

    public ArrayList<Integer> getAllExtraBookid(int type) {
        return getAllExtraBookId(type, true);
    }

    @VersionCode(11500)
    public ArrayList<Integer> getAllExtraBookId(int type, boolean includeAll) {
        Cursor cursor = null;
        ArrayList<Integer> bookIds;
        try {
            cursor = query("extra", null, "type=" + type, null, null, null, null);
            if (cursor == null)
                return null;
            bookIds = new ArrayList<>();
            int idIdx = cursor.getColumnIndex("bookid");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int bookid = cursor.getInt(idIdx);
                if (includeAll || !BookFormatUtils.isSupportedType((long) bookid)) {
                    bookIds.add(bookid);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookIds;
    }

    // 对不支持类型且 extra 表里没有记录的书，请求其 extra 信息
    private void updateBookShelfRef(BookItem book) {
        // Returns early for supported ids, non-positive ids and books already in extra with this
        // type. Otherwise exactly one of id, vip_id and drama_id is filled, chosen by type 24, 26
        // or 27. Any other type sends three empty strings.
        if (BookFormatUtils.isSupportedType((long) book.mBookID)) {
            return;
        }
        if (book.mBookID <= 0) {
            return;
        }
        // 说明之前存过数据
        if (isExtraBookExist(book.mBookID, book.mType)) {
            return;
        }
        String id = "";
        String vip_id = "";
        String drama_id = "";

        if (24 == book.mType) {
            id = String.valueOf(book.mBookID);
        } else if (26 == book.mType) {
            vip_id = String.valueOf(book.mBookID);
        } else if (27 == book.mType) {
            drama_id = String.valueOf(book.mBookID);
        }

        BookExtraHelper.requestBookExtras(id, vip_id, drama_id);
    }

    /**
     * True only when a row with this bookid and type exists. A null cursor or an error counts as
     * absent.
     */
    private boolean isExtraBookExist(int bookid, int booktype) {
        Cursor cursor = null;
        try {
            cursor = query("extra", null, "bookid=" + bookid + " and " + "type=" + booktype, null, null
                    , null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Non-positive ids are rejected without touching the table. The result is true only when at
     * least one row was removed.
     */
    public boolean deleteBookExtraInfoByBookId(int bookId) {
        if (bookId <= 0) {
            return false;
        }
        try {
            if (delete("extra", "bookid=" + bookId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Collects the publisher and category names of extra rows whose name or author contains the
     * key, or of all rows when the key is empty. Single quotes in the key are doubled because it
     * is placed inside a quoted LIKE literal.
     */
    public String getBookExtraSortInfosByFuzzyKey(String fuzzyKey) {
        Cursor cursor = null;
        try {
            StringBuilder querySql = new StringBuilder("select * from ");
            querySql.append("extra");
            boolean isEmptyKey = StringUtil.isEmpty(fuzzyKey);
            if (!isEmptyKey) {
                String escapedKey = fuzzyKey.replace("'", "''");
                querySql.append(" WHERE (name like '%" + escapedKey + "%' OR author like '%" + escapedKey + "%' )");
            }
            cursor = execRawQuery(querySql.toString());
            if (cursor == null) {
                return null;
            }
            StringBuilder categoryNameList = new StringBuilder();
            StringBuilder pubisherNameList = new StringBuilder();
            int cubList = cursor.getColumnIndex("pubisher");
            int cNameIdx = cursor.getColumnIndex("categoryName");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String cubStr = cursor.getString(cubList);
                String categoryName = cursor.getString(cNameIdx);
                if (!StringUtil.isEmpty(cubStr)) {
                    // The comma is left off only for the cursor's last row. Example: publishers
                    // "A" and then "B" on the last row give "A,B".
                    if (cursor.isLast()) {
                        pubisherNameList.append(cubStr);
                    } else {
                        pubisherNameList.append(cubStr);
                        pubisherNameList.append(",");
                    }
                }
                if (!StringUtil.isEmpty(categoryName)) {
                    if (cursor.isLast()) {
                        categoryNameList.append(categoryName);
                    } else {
                        categoryNameList.append(categoryName);
                        categoryNameList.append(",");
                    }
                }
                cursor.moveToNext();
            }
            // Result shape, for example {'publishers':'A,B','categorys':'X'}.
            return "{'publishers':'" + pubisherNameList.toString() + "','categorys':'"
                    + categoryNameList.toString() + "'}";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Stores metadata only for books already present in booklist.
     */
    public void updateOrinsertExtraTable(BookExtraInfo bookExtraInfo) {
        try {
            // 只存已经存在的书籍
            BookItem book = queryBookID(bookExtraInfo.bookId);
            if (book == null) {
                return;
            }
            ContentValues cn = new ContentValues();
            cn.put("bookid", bookExtraInfo.bookId);
            cn.put("type", bookExtraInfo.bookType);
            cn.put("name", bookExtraInfo.bookName);
            cn.put("publisherId", bookExtraInfo.publisherId);
            cn.put("pubisher", bookExtraInfo.publisher);
            cn.put("categoryId", bookExtraInfo.categoryId);
            cn.put("categoryName", bookExtraInfo.categoryName);
            cn.put("author", bookExtraInfo.authorJson);
            cn.put("translatorJson", bookExtraInfo.translatorJson);
            cn.put("player", bookExtraInfo.player);
            cn.put("item_ext_txt3", bookExtraInfo.authorInfoProvider);
            cn.put("item_ext_txt4", bookExtraInfo.coverImageUrlProvider);
            // Tries an update keyed by bookid and inserts when no row changed. The update override
            // also returns 0 on failure, which likewise leads to an insert.
            if (update("extra", cn, "bookid =" + bookExtraInfo.bookId, null) <= 0) {
                insert("extra", null, cn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is a no-op. Each entry is handled on its own, so one missing book does
     * not stop the rest.
     */
    public void batchExtraTable(List<BookExtraInfo> bookExtraInfoList) {
        if (bookExtraInfoList != null && bookExtraInfoList.size() > 0) {
            for (BookExtraInfo bookExtraInfo : bookExtraInfoList) {
                updateOrinsertExtraTable(bookExtraInfo);
            }
        }
    }

    // 判断表是否存在
    public boolean tableIsExist(String tableName) {
        // Looks the name up in sqlite_master after trimming it and doubling its single quotes. A
        // null name, a null cursor or any failure gives false.
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            boolean result = false;
            cursor = execRawQuery("select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName.trim().replace("'", "''") + "' ");
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public synchronized boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void execSQL(String sql, Object[] objects) {
        try {
            mDB.execSQL(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cursor execRawQuery(String sql) {
        try {
            return mDB.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When the stored version string differs from the app's update version, every book is
     * rewritten through updateBook. This recomputes derived columns such as the pinyin fields and
     * the cover URL.
     */
    public void tryUpdateBookSortField() {
        String version = SPHelper.getInstance().getString("iReader_version", "");
        if (!version.equals(Device.APP_UPDATE_VERSION)) {
            BookItem bookItem;
            Cursor cursor = query("booklist", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
                updateBook(bookItem);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Light projection with the _id alias. It defaults to the most recently read books first.
     */
    public Cursor queryAllBooks(String selection, String orderBy, String[] selectionArgs) {
        return query("booklist",
                new String[]{"id AS _id", "name", "bookid", "path", "coverpath", "type", "coverusedef", "readposition",
                        "readpercent"}, selection, selectionArgs, null, null, orderBy == null ? "readlasttime desc" : orderBy);
    }

    /**
     * 从数据库查询所有BookItem
     */
    public ArrayList<BookItem> queryALLBook() {
        // Loads every booklist row through fillBookItem. It returns an empty list on failure or
        // when the table is empty.
        ArrayList<BookItem> bookList = new ArrayList<BookItem>();

        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery("select * from booklist");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookItem book = new BookItem("");
                    fillBookItem(book, cursor);
                    bookList.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    /**
     * Total number of booklist rows, or 0 when the query fails.
     */
    public int queryALLBookCount() {
        int count = 0;
        String sql = "select count(*) from booklist";
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return count;
    }

    /**
     * Deduplicates first and then backfills keys. For each (bookid, positionstart, positionend)
     * group only the largest id survives, so the backfilled keys cannot collide on the UNIQUE
     * column. Example: ids 3 and 9 at one spot of book 7: row 3 is deleted, and a keyless row 9
     * gets "7"+start+end.
     */
    public void updateHighLightTable() {

        try {
            StringBuilder delete_sql = new StringBuilder();
            delete_sql.append("delete from ");
            delete_sql.append("highlight");
            delete_sql.append(" where id not in");
            delete_sql.append("(select maxid from ");
            delete_sql.append("(select max(id) as maxid,");
            delete_sql.append("bookid,positionstart,positionend from ");
            delete_sql.append("highlight");
            delete_sql.append(" group by bookid,positionstart,positionend) b)");
            execSQL(delete_sql.toString());
            StringBuilder update_sql = new StringBuilder();
            update_sql.append("update ");
            update_sql.append("highlight");
            update_sql.append(" set ");
            update_sql.append("uniquecheck");
            update_sql.append(" = ");
            update_sql.append("bookid");
            update_sql.append(" || ");
            update_sql.append("positionstart");
            update_sql.append(" || ");
            update_sql.append("positionend");
            update_sql.append(" ,");
            update_sql.append("style");
            update_sql.append(" = ");
            update_sql.append(System.currentTimeMillis());
            update_sql.append(" where ");
            update_sql.append("uniquecheck");
            update_sql.append(" is NULL");
            execSQL(update_sql.toString());
        } catch (Exception e) {
        }
    }

    public void clearBookShelfTable() {
        this.clearBookShelfTable(true);
    }

    /**
     * Empties booklist and shelfitem, and also extra when clearExtra is true. Bookmarks and
     * highlights are kept.
     */
    @VersionCode(10700)
    public void clearBookShelfTable(boolean clearExtra) {
        delete("booklist", null, null);
        delete("shelfitem", null, null);
        if (clearExtra) {
            delete("extra", null, null);
        }
    }

	private ReaderDatabaseHelper helper;

	/**
	 * Smallest shelf order among shelf books and folders. It is 1000000 when there are none and -1
	 * when the query throws; insertBook places new books one below this value.
	 */
	public int queryFirstOrder() {
		int order = 1000000;
		Cursor cursor = null;
		try {
			cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder",
					null);

			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
			order = -1;
		} finally {
			Util.close(cursor);
		}
		return order;
	}

	/**
	 * Largest shelf order among shelf books and folders, or -1 when there are none or the query
	 * fails.
	 */
	public int queryLastOrder() {
		int order = -1;
		Cursor cursor = null;
		try {
			cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder desc ",
					null);

			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return order;
	}

	/**
	 * Returns null when no shelfitem row exists for the id or the query throws. Otherwise it reads
	 * the first row through the cached static column indexes.
	 */
	public BookShelfItem queryShelfItemById(long shelfItemId) {
		BookShelfItem item = null;
		String sql = "select * from shelfitem where shelfItemId==" + shelfItemId;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				item = new BookShelfItem();
				if (STATIC_KEY_SHELF_ITEM_ID == -1) {
					STATIC_KEY_SHELF_ITEM_ID = c.getColumnIndex("shelfItemId");
		        }
		        if (STATIC_KEY_SHELF_ITEM_TYPE == -1) {
		        	STATIC_KEY_SHELF_ITEM_TYPE = c.getColumnIndex("shelfItemType");
		        }
		        if (STATIC_KEY_SHELF_ITEM_ORDER == -1) {
		        	STATIC_KEY_SHELF_ITEM_ORDER = c.getColumnIndex("shelfItemOrder");
		        }
		        if (STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER == -1) {
		        	STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = c.getColumnIndex("shelfItemOrderInFolder");
		        }
		        if (STATIC_KEY_SHELF_ITEM_CLASS == -1) {
		        	STATIC_KEY_SHELF_ITEM_CLASS = c.getColumnIndex("shelfItemClass");
		        }
				item.type = c.getInt(STATIC_KEY_SHELF_ITEM_ID);
		        item.type = c.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
		        item.order = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
		        item.orderInFolder = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
		        item.itemClass = c.getString(STATIC_KEY_SHELF_ITEM_CLASS);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(c);
		}
		
		return item;
	}
	
	public boolean queryShelfItemIsExistById(long shelfItemId) {
		boolean exist = false;
		String sql = "select * from shelfitem where shelfItemId==" + shelfItemId;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				exist = true;
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(c);
		}
		return exist;
	}

    /**
     * Returns the class text of the book stored at this path, or "" when none matches.
     */
    public String queryBookListClassById(String path) {
        String bookPath = "";
        Cursor cursor = null;
        try {
            String sql = "select class from booklist where path=?";

            cursor = rawQuery(sql, new String[]{path});
            if (cursor.moveToNext()) {
                bookPath = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return bookPath;
    }
	
	public int queryShelfOrderInFolderById(long shelfItemId) {
		int order = -1;
		Cursor cursor = null;
		try {
			cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where shelfItemId==" + shelfItemId, null);
			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return order;
	}

	/**
	 * Appends the id to QUERY_BOOK_WITH_HOLDER and turns the first joined row into a BookInfo2
	 * through creatHolder. Returns null when the book has no shelfitem row.
	 */
	public BookInfo2 queryBookWithHolder(long shelfItemId) {
		BookInfo2 book = null;
		String sql = QUERY_BOOK_WITH_HOLDER + shelfItemId;
		Cursor cursor = null;
		try {
			cursor = execRawQuery(sql);
			if (cursor.moveToNext()) {
				book = creatHolder(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return book;
	}

	/**
	 * Delegates with 1 as the value stored in item_ext_txt2, the column the folder queries compare
	 * against a folder id.
	 */
	public void insertShelfItem(long path, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass) {
		insertShelfItem(path, 1, shelfItemType, shelfItemOrder, shelfItemInFolder, shelfItemClass);
	}

	/**
	 * Inserts a new row without looking for an existing row for this id. The parameter named path
	 * receives the booklist id.
	 */
	public void insertShelfItem(long path, int type, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass) {
		ContentValues values = new ContentValues();
		values.put("shelfItemId", path);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemInFolder);
		values.put("shelfItemClass", shelfItemClass);
		values.put("item_ext_txt2", type);
		insert("shelfitem", null, values);
	}
	
	/**
	 * Update-then-insert keeps one shelfitem row per id. Unlike insertShelfItem, it does not set
	 * item_ext_txt2.
	 */
	public void insertUpdateShelfItem(long path, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass){
		ContentValues values = new ContentValues();
		values.put("shelfItemId", path);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemInFolder);
		values.put("shelfItemClass", shelfItemClass);
		int number = update("shelfitem", values, "shelfItemId=?", new String[]{String.valueOf(path)});
		if(number<=0){
			insert("shelfitem", null, values);
		}
	}

	public int updateShelfOrderInFolder(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfItemOrder);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}
    
    /**
     * Matches folder rows (type 2) by name and stores the full pinyin in item_ext_txt1.
     */
    public int updateShelfItemFolderQuanPin(String name, String quanpin) {
        ContentValues values = new ContentValues();
        values.put("item_ext_txt1", quanpin);

        return update("shelfitem", values, 
                      "shelfItemClass = ?  and shelfItemType  = ? ", new String[] { name, "2" });
    }
	
	/**
	 * Moving an item to a shelf position also resets its in-folder order to -1.
	 */
	public int updateShelfOrderById(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", -1);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}
	
	public int updateShelfOrderInFolderById(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfItemOrder);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}

	/**
	 * Removes every shelfitem row for the id. Errors are logged and give false.
	 */
	public boolean deleteShelfItemBookById(long id) {
		boolean isSuccess = false;
		try {
			int num = delete("shelfitem", "shelfItemId=" + id, null);
			if (num > 0)
				isSuccess = true;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close((Cursor)null);
		}
		return isSuccess;
	}
	
	// Column indexes of the book-with-holder query, looked up once and cached
	private static int idIndex = -1;
    private static int nameIndex = -1;
    private static int typeIndex = -1;
    private static int coverUseDefIndex = -1;
    private static int coverPathIndex = -1;
    private static int pathIndex = -1;
    
    private static int newChapCountIndex = -1;
    private static int authorIndex = -1;
    private static int readSummaryIndex = -1;
    private static int readPositionIndex = -1;
    private static int readPercentIndex = -1;
    private static int classIndex = -1;
   	private static int shelfItemOrderIndex = -1;
   	private static int  orderInFolderIndex = -1;
   	private static int  downTotalSizeIndex = -1;
   	
	public BookInfo2 creatHolder( Cursor cursor){
		
		// Column indexes are cached in static fields on the first call. Every cursor passed here
		// must therefore have the same column layout as QUERY_BOOK_WITH_HOLDER.
		BookInfo2 holder = null; 
		try {
			holder = new BookInfo2(); 
			if(idIndex == -1)
            	idIndex = cursor.getColumnIndex("_id");
            if(nameIndex == -1)
            	nameIndex = cursor
                .getColumnIndex("name");
            if(typeIndex == -1)
            	typeIndex = cursor
                .getColumnIndex("type");
            if(coverUseDefIndex == -1)
            	coverUseDefIndex = cursor
                .getColumnIndex("coverusedef");
            if(coverPathIndex == -1)
            	coverPathIndex = cursor
                .getColumnIndex("coverpath");
            if(pathIndex == -1)
            	pathIndex = cursor
                .getColumnIndex("path");
            if( bookIdIndex == -1 ) 
				bookIdIndex = cursor.getColumnIndex("bookid");
            if(newChapCountIndex  == -1)
            	newChapCountIndex = cursor
                .getColumnIndex("newchapcount");
            if(authorIndex == -1)
            	authorIndex = cursor
                .getColumnIndex("author");
            if(readSummaryIndex == -1)
            	readSummaryIndex = cursor
                .getColumnIndex("readsummary");
            if(readPositionIndex == -1)
            	readPositionIndex = cursor
                .getColumnIndex("readposition");
            if(readPercentIndex == -1)
            	readPercentIndex  = cursor
                .getColumnIndex("readpercent");
            if(classIndex == -1)
            	classIndex  = cursor
                .getColumnIndex("class");
      		if(shelfItemOrderIndex == -1)
      			shelfItemOrderIndex  = cursor.getColumnIndex("shelfItemOrder");
      		if(orderInFolderIndex==-1)
      			orderInFolderIndex = cursor.getColumnIndex("shelfItemOrderInFolder");
      		if(downTotalSizeIndex==-1)
      			downTotalSizeIndex = cursor.getColumnIndex("downtotalsize");
		
            holder.timestamp = cursor.getInt(idIndex);
            holder.bookName = cursor.getString(nameIndex);
            holder.bookType = cursor.getInt(typeIndex);
            holder.hidden = cursor.getInt(coverUseDefIndex) == 0;
            holder.path = cursor.getString(coverPathIndex);      
            holder.uuid = cursor.getString(pathIndex);
            holder.bookId = cursor.getInt(bookIdIndex);
            holder.isTop = false;
            if( cursor.getInt(newChapCountIndex) > 0 ){
            	holder.isTop = true ;
            }          
            holder.author = cursor.getString(authorIndex);
            holder.coverUrl = cursor.getString(readSummaryIndex);
            holder.coverPath = cursor.getString(readPositionIndex);
            holder.localPath = cursor.getString(readPercentIndex);
            holder.lastChapter = cursor.getString(classIndex);
            holder.minSize = cursor.getLong(shelfItemOrderIndex);
            holder.maxSize = cursor.getLong(orderInFolderIndex);
            holder.progressPercent = cursor.getInt(downTotalSizeIndex);
              
  
            // A missing cover falls back to PATH.getCoverPathName for the book's type and id.
            if( TextUtils.isEmpty( holder.path ) ){
            	holder.path = PATH.getCoverPathName(holder.bookType, holder.bookId);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		
		// Download progress is looked up only for a non-zero bookid, using holder.uuid as the key.
		// Other books get an empty ProgressInfo.
		if( holder.bookId != 0 ){
			holder.progress = initState (holder.uuid);
		}else{
			holder.progress = new ProgressInfo();
		}
        return holder;
	}
	
    /**
     * Returns the new ProgressInfo unchanged when no download task exists for the key. Otherwise
     * percent is currentSize divided by totalSize as a float (30 of 120 gives 0.25), and 0 when
     * totalSize is 0, which avoids dividing by zero.
     */
    public ProgressInfo initState(String uuid) {

        ProgressInfo pi = new ProgressInfo( uuid.hashCode() );

        DownloadInfo2 binfo = DownloadManager.getInstance().findTask(uuid);
        if (binfo == null){
            return pi;
        }
        if(binfo.totalSize == 0 ){
        	pi.percent = 0 ;
        }else
        	pi.percent = (float) binfo.currentSize / binfo.totalSize;

        pi.total = binfo.status; 
        return pi;
    }
    
    /**
     * True for an empty name or for any of the three fixed shelf names written as escapes.
     */
    public static boolean isFolderTypeBookShelf(String file) {
        if (TextUtils.isEmpty(file)
                || "\u5168\u90e8\u5206\u7c7b".equals(file)
                || "\u5168\u90e8\u56fe\u4e66".equals(file)
                || "\u4e66\u67b6".equals(file)) {
            return true;
        }
        return false;
    }
	
    /**
     * Counts sqlite_master entries of type table named shelfitem. Any failure reports false.
     */
    public boolean queryShelfItemTableExist(){
    	boolean isExist = false;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from sqlite_master where type == ? and name == ?");

			cursor = rawQuery(sb.toString(), new String[] { "table", "shelfitem" });
			int count = -1;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			isExist = count > 0;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return isExist;
	}
    
    /**
     * Returns execSQL's success flag. The statement uses "if not exists", so calling it again
     * leaves an existing table untouched.
     */
    public boolean createShelfItem() {
		return execSQL(getSQLCreateShelfItem());
	}
    
    @Override
    public boolean isTBExist(String table) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from sqlite_master where type == ? and name == ?");

			cursor = rawQuery(sb.toString(), new String[] { "table", table });
			int count = -1;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			isExist = count > 0;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return isExist;
	}
    
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			return super.insert(table, nullColumnHack, values);
		} catch (Throwable e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			if ("booklist".equals(table) || "shelfitem".equals(table)
					|| "extra".equals(table)) {
				BookShelf.getInstance().invalidate();
			}
		}
		return 0L;
	}

	@Override
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		try {
			return super.update(table, values, whereClause, whereArgs);
		} catch (Throwable e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			if ("booklist".equals(table) || "shelfitem".equals(table)
					|| "extra".equals(table)) {
				BookShelf.getInstance().invalidate();
			}
		}
		return 0;
	}
    /**
     * 注意：
     *
     * 1. 必须为 DB 操作添加必要注释，如操作的数据表，在哪个模块有调用等
     *
     *
     */

    /* 删除数据，涉及书架相关表时刷新书架 */
    @Override
    public int delete(String tableName, String whereClause, String[] whereArgs) {

        // Returns 0 on any throwable. As with insert and update, writes to booklist, shelfitem or
        // extra invalidate BookShelf in finally, whether or not rows were removed.
        try {
            return super.delete(tableName, whereClause, whereArgs);

        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
            return 0;

        } finally {
            if ("booklist".equals(tableName)
                    || "shelfitem".equals(tableName)
                    || "extra".equals(tableName)) {

                BookShelf.getInstance().invalidate();
            }
        }
    }

    /**
     * 获取书籍id
     *
     * @return id组成的字符串，以,分隔
     */
    public String getBookShelfIds() {
        // Returns the positive bookids of all booklist rows joined by commas, such as "12,40". It
        // gives "" when there are none and null only when the cursor is null.
        Cursor cursor = null;
        try {
            cursor = query("booklist", null, null, null,
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            int col = cursor.getColumnIndex("bookid");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(col);
                if (id > 0) {
                    sb.append(id + ",");
                }
            }
            return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";
    }

    @VersionCode(10700)
    public int getBookCountInFolder(int folderId) {
        int bookCount = 0;
        String sql = "select count(*) from shelfitem where item_ext_txt2== ? and shelfItemType == 3";
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(folderId)});
        try {
            if (cursor != null && cursor.moveToNext()) {
                bookCount = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
        return bookCount;
    }

    @VersionCode(10700)
    public void clearFolderNull() {
        Cursor cursor = null;
        try {
            String sql = "select item_ext_txt2 from shelfitem where shelfItemType == 2";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int folderId = cursor.getInt(0);
                clearFolderNull(folderId);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
    }

    @VersionCode(10700)
    public void clearFolderNull(int folderId) {
        if(folderId > 1 && getBookCountInFolder(folderId) == 0) {
            delete("shelfitem", "item_ext_txt2=? and shelfItemType == 2",
                    new String[]{String.valueOf(folderId)});
        }
    }
    @VersionCode(10700)
    public void clearFolderNull(List<Integer> idList) {
        if (idList == null || 0 >= idList.size()) {
            return;
        }
        for (Integer id : idList) {
            clearFolderNull(id.intValue());
        }
    }

    /** 获取文件夹内书籍的排序值 */
    @VersionCode(10700)
    public int queryFirstOrderInFolder(int folderId) {

        // Smallest in-folder order among this folder's books, or 1000000 when it has none or the
        // query fails. pushBookToFirstOrder places a book one below it.
        Cursor cursor = null;
        int orderInFolder = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where item_ext_txt2 == ? and shelfItemType == 3 order by shelfItemOrderInFolder",
                    new String[]{String.valueOf(folderId)});
            if (cursor.moveToNext()) {
                orderInFolder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return orderInFolder;
    }

    /** 获取文件夹内书籍的排序值 */
    @VersionCode(10700)
    public int queryLastOrderInFolder(int folderId) {

        // Largest in-folder order among this folder's books, with the same 1000000 default when
        // none exist.
        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where item_ext_txt2 == ? and shelfItemType == 3 order by shelfItemOrderInFolder desc",
                    new String[]{String.valueOf(folderId)});
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return order;
    }

    /** 获取某个排序值后（含）最小的子排序值 */
    @VersionCode(10700)
    public int queryMinValidSecOrder(int firstOrder) {
        // Smallest in-folder order among shelf books (type 1) that share this shelf order, or
        // 1000000 when there are none.
        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where shelfItemOrder == ? and shelfItemType == 1 order by shelfItemOrderInFolder",
                    new String[]{String.valueOf(firstOrder)});
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return order;
    }

    /** 获取某个排序值后（含）最小的子排序值 */
    @VersionCode(10700)
    public int queryMinValidSecOrder(int firstOrder, int secondOrder) {
        // Same lookup restricted to values strictly above secondOrder, which is concatenated into
        // the SQL as a number.
        String sql = "select shelfItemOrderInFolder from shelfitem where shelfItemOrder == ? and shelfItemType == 1 and shelfItemOrderInFolder > "
                + secondOrder + " order by shelfItemOrderInFolder";
        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery(sql,
                    new String[]{String.valueOf(firstOrder)});
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return order;
    }

    /** 查询文件夹在书架中的排序 */
    @VersionCode(10700)
    public int queryShelfOrderOfFolder(int id) {
        // Shelf order of the folder row, or -1 when the row is absent or the query fails.
        Cursor cursor = null;
        int order = -1;
        try {
            cursor = rawQuery("select shelfItemOrder from shelfitem where item_ext_txt2==? and shelfItemType == 2",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return order;
    }

    /** 更新文件夹排序 */
    @VersionCode(10700)
    public int updateFolderShelfOrder(int folderId, int folderOrder) {
        // Sets the folder row's shelf order and resets its in-folder order to -1, the folder
        // counterpart of updateShelfOrderById for books.
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", folderOrder);
        values.put("shelfItemOrderInFolder", -1);
        String where = "shelfItemType == 2 and item_ext_txt2 == ?";
        return update("shelfitem", values, where, new String[]{String.valueOf(folderId)});
    }

    /** 获取书架的一级排序和文件夹内的二级排序 */
    @VersionCode(10700)
    public int[] queryOrderById(long itemId) {
        // 一级排序
        int firstOrder = 1000000;
        // 二级排序
        int secOrder = -1;
        // Returns {shelfItemOrder, shelfItemOrderInFolder} from the first row for the id, or
        // {1000000, -1} when there is none.
        String sql = "select shelfItemOrder, shelfItemOrderInFolder from shelfitem where shelfItemId=="
                + itemId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql,
                    null);
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
                secOrder = cursor.getInt(1);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return new int[]{firstOrder, secOrder};
    }

    /** 获取文件夹的一级排序和二级排序 */
    @VersionCode(10700)
    public int[] queryOrderOfFolder(int folderId) {
        // Same pair for the folder row with this folder id, with the same defaults.
        Cursor cursor = null;
        int firstOrder = 1000000;
        int secOrder = -1;
        try {
            cursor = rawQuery("select shelfItemOrder, shelfItemOrderInFolder from shelfitem where item_ext_txt2==? and shelfItemType == 2",
                    new String[]{String.valueOf(folderId)});
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
                secOrder = cursor.getInt(1);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return new int[]{firstOrder, secOrder};
    }

    @VersionCode(10900)
    public String queryBookAuthor(int bookId, int type) {
        // Reads author from extra, which updateOrinsertExtraTable fills from authorJson. Returns
        // "" when there is no row.
        String author = "";
        String sql = "select author from extra where bookid=" + bookId
                + " and type=" + type;
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);
            if (cursor.moveToNext()) {
                author = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return author;
    }

    /**
     * 将路径位于SD卡根目录下的书籍改为新生成的uuid路径，并清空封面路径
     */
    public void fixBookListFromSdToSelf() {
        // Finds books whose path starts with the SD-card root. In one transaction, each path is
        // replaced with a random UUID, which keeps the UNIQUE paths distinct, and its cover path
        // is cleared.
        String sdcardRootPath = StorageUtils.getSdCardRootPath();

        Cursor cursor = null;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            cursor = query("booklist", null,
                    "path like '" + sdcardRootPath + "%'", null,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            int col = cursor.getColumnIndex("id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(col));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ids.size() == 0) {
            return;
        }
        beginTransaction();
        try {
            // The compiled statement is reused for each id, with its bindings cleared before every
            // iteration.
            SQLiteStatement sql = compileStatement("update booklist set path=?, coverpath='' where id = ?;");
            for (int i = 0, count = ids.size(); i < count; i++) {
                sql.clearBindings();
                sql.bindString(1, UUID.randomUUID().toString());
                sql.bindLong(2, ids.get(i));
                sql.executeUpdateDelete();
            }
            setTransactionSuccessful();
            // Invalidated here directly because the compiled statement writes without passing
            // through the update override.
            BookShelf.getInstance().invalidate();
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        }
        endTransaction();
    }

    /**
     * Emptying the rows alone would keep the autoincrement counter, so its sqlite_sequence entry
     * is also removed. The name is concatenated into the SQL and must be a plain table name.
     */
    public void truncateTable(String tableName) {

        // 删除数据后同时清除该表在sqlite_sequence中的自增序列
        delete(tableName, null, null);
        execSQL("DELETE FROM sqlite_sequence WHERE name = '" + tableName
                + "'");
    }

    /**
     * 根据type查询位置信息
     *
     * @param type
     *            3 公开笔记
     *
     */
    public ArrayList<Integer> queryHighLightByType(int type) {
        // Row ids of highlights with this notesType. Returns an empty list when none match or the
        // query fails.
        ArrayList<Integer> list = new ArrayList<Integer>();
        String sqlStr = "highlight where notesType=" + type;
        Cursor c = null;

        try {
            c = DBAdapter.getInstance().execRawQuery(
                    "select id from " + sqlStr);
            if (c == null || c.getCount() <= 0) {
                return list;
            }
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 清空公开笔记
     */
    public void deletePublicNote() {
        // Deletes kind 3 highlights and their paragrahIdea rows in one transaction, using the same
        // id list for both: ids 4 and 9 give "DELETE FROM highlight WHERE id IN (4,9)". execSQL
        // reports failure through its return value, so the catch here does not see a failed
        // statement.
        ArrayList<Integer> ids = queryHighLightByType(3);
        if (ids == null || ids.size() == 0) {
            return;
        }

        ArrayList<String> sqlArr = new ArrayList<String>();
        StringBuilder idsSql = new StringBuilder().append(" IN (");
        for (int id : ids) {
            idsSql.append(id).append(",");
        }
        idsSql.deleteCharAt(idsSql.length() - 1);
        idsSql.append(")");

        sqlArr.add("DELETE FROM highlight WHERE id" + idsSql.toString());
        sqlArr.add("DELETE FROM paragrahIdea WHERE noteid" + idsSql.toString());
        this.beginTransaction();
        try {
            for (String str : sqlArr) {
                this.execSQL(str);
            }
            this.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.e(e);
        }
        this.endTransaction();
    }


    /**
     * Flattens the shelf into one ordered list. Shelf books keep their own order, while in-folder
     * books take their folder's shelf order (joined on item_ext_txt2) and sort by in-folder order
     * within it. isAudio is the comparison type != 24, so it is 1 or 0. Returns null when the
     * query throws.
     */
    public Cursor queryAllBookForProvider() {
        StringBuilder sql = new StringBuilder();
        sql.append("select y.bookid as bookId, ")
                .append("y.name as bookName, ")
                .append("y.pubisher as coverImageUrl, ")
                .append("z.item_ext_txt3 as author, ")
                .append("y.readpercent as readProgress, ")
                .append("y.type!=24 as isAudio ").append("from ")
                .append("(select shelfItemId,shelfItemOrder,shelfItemOrderInFolder from shelfitem where shelfitemType==1 ")
                .append("union ")
                .append("select zx.shelfItemId,zy.shelfItemOrder,zx.shelfItemOrderInFolder from (select shelfItemId,shelfItemOrder,shelfItemOrderInFolder,item_ext_txt2 from shelfitem where shelfitemType==3) zx ")
                .append("left join  (select shelfItemId,shelfItemOrder,shelfItemOrderInFolder,item_ext_txt2 from shelfitem where shelfitemType==2) zy on zx.item_ext_txt2=zy.item_ext_txt2) x  ")
                .append("left join booklist y  on x.shelfItemId=y.id ")
                .append("left join extra z  on y.bookid= z.bookid ")
                .append("order by shelfItemOrder, shelfItemOrderInFolder");

        try {
            return DBAdapter.getInstance().execRawQuery(sql.toString());

        } catch (Exception e) {
            return null;
        }
    }
}

package com.torbedor.iReader.DB;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class DBAdapter extends AbsDBAdapter
{

    private static DBAdapter instance = null;

    //database new name
    public static final String DATABASE_NAME = "iReader.db";
    // database name
    public static final String DATABASE_NAME_OLD = "iReader";
    private ReaderDatabaseHelper databaseHelper;
    // database version
    public static final int DATABASE_VER = 10;

    // create table
    public static final String TABLENAME_BOOKLIST = "booklist";

    public static final String TABLENAME_MARKLIST = "marklist";
    // history table
    public static final String TABLENAME_HISTORY = "history";
    // download table
    public static final String TABLENAME_DOWNLOAD = "download";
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

    public static final String TABLENAME_SHELFITEM = "shelfitem";

    // field name
    public static final String KEY_ID = "id";
    /**
     * The queries alias id AS _id, so cursors built from them expose the key under this name.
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
     * The value is the stored column name and must stay as spelled, or queries against existing
     * tables stop matching.
     */
    public static final String KEY_BOOK_PUBLISHER = "pubisher";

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
     * These ten names equal the KEY_EXTRA_EXT_* and KEY_SHELF_ITEM_EXT* values of the same number.
     * They name columns in different tables, so changing one string does not change the others.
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

    public static final String KEY_MARK_TIME = "marktime";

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
     * Same strings as KEY_BOOK_EXT_EXT1..4 and KEY_SHELF_ITEM_EXT1..4.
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

    public static final String KEY_HIGHLIGHT_POSITION_S_LONG = "positionstartL";
    public static final String KEY_HIGHLIGHT_POSITION_E_LONG = "positionendL";
    public static final String KEY_HIGHLIGHT_SUMMARY = "summary";
    //样式类型
    public static final String KEY_HIGHLIGHT_STYLE = "style";
    //样式颜色
    public static final String KEY_HIGHLIGHT_COLOR = "color";
    //备注
    public static final String KEY_HIGHLIGHT_REMARK = "remark";

    public static final String KEY_HIGHLIGHT_NOTES_TYPE = "notesType";
    //章节
    public static final String KEY_HIGHLIGHT_CHAPTERNAME = "chaptername";

    //=====================================================
    // 下载track dml
    //=====================================================
    //file primary key
    public static final String KEY_DOWNLOAD_ID = "_id";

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
     * Six placeholders bind six class values, and rows whose class is null are kept too; rows of
     * type 13 are always left out. Only books with a matching shelfitem row appear, ordered by
     * shelfItemOrder.
     */
    public static String QUERY_ALL_BOOK_WITHOUT_CATEGORY = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,downurl,downtotalsize," +
            "shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,author,readsummary,pinyin," +
            "readposition,ext_txt3,ext_int1," +
            "shelfItemOrder,shelfItemOrderInFolder from booklist x,shelfitem y where type <> 13 and  ( class in (?,?,?,?,?,?) or class is null ) " +
            "and x.id == y.shelfItemId order by shelfItemOrder";

    /**
     * Takes one class argument and keeps only shelf items of type 3, ordered by
     * shelfItemOrderInFolder. The group by id collapses a book that matches several shelfitem rows
     * into one row.
     */
    public static String QUERY_SHELFITEM_BOOKS = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,downurl,downtotalsize," +
            "shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,author,readsummary,pinyin," +
            "readposition,ext_txt3,ext_int1," +
            "shelfItemOrder,shelfItemOrderInFolder from booklist x,shelfitem y where class == ? and shelfItemType == 3 and x.id = y.shelfItemId group by id order by shelfItemOrderInFolder";

    /**
     * The string ends in "x.id == ", so the caller must append the book id itself. Without that
     * the statement is incomplete SQL.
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
    /**
     * The old column name long_data3 is reused here under a download-flag name. The value must
     * match the old table's column.
     */
    public static final String KEY_OLD_IS_DOWNLOAD = "long_data3";

    public static final String KEY_HIGHLIGHT_START_CHAPTER_INDEX = "startChapterIndex";

    public static final String KEY_HIGHLIGHT_END_CHAPTER_INDEX = "endChapterIndex";

    public static final String KEY_HIGHLIGHT_START_PERCENT_IN_CHAPTER = "startPercentInChapter";

    public static final String KEY_HIGHLIGHT_END_PERCENT_IN_CHAPTER = "endPercentInChapter";

    public static final String KEY_SHELF_ITEM_ID = "shelfItemId";

    public static final String KEY_SHELF_ITEM_TYPE = "shelfItemType";

    public static final String KEY_SHELF_ITEM_CLASS = "shelfItemClass";

    public static final String KEY_SHELF_ITEM_ORDER = "shelfItemOrder";

    public static final String KEY_SHELF_ITEM_ORDER_IN_FOLDER = "shelfItemOrderInFolder";

    /**
     * Same strings as the book ext and extra ext keys of the same number.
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

    public static final String KEY_EXT_TXT1 = "ext_txt1";
    public static final String KEY_EXT_TXT2 = "ext_txt2";
    /**
     * ext_txt3 and ext_int1 are selected by the shelf queries, so renaming them means editing
     * those SQL strings too.
     */
    public static final String KEY_EXT_TXT3 = "ext_txt3";

    public static final String KEY_EXT_INT1 = "ext_int1";
    public static final String KEY_EXT_INT2 = "ext_int2";
    public static final String KEY_EXT_INT3 = "ext_int3";

    public static final String KEY_EXT_UNIQUECHECK = "uniquecheck";

    public static final String KEY_EXT_DATE = "time";

    /**
     * These public indexes start at -1, like the private column indexes below.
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

    private DBAdapter()
    {
        init();
        // Boolean.FALSE unboxes to false, so this body never runs; it only references
        // Predicate.class.
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two
     * adapters.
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
     * Builds "create table if not exists booklist (id integer primary key autoincrement,path text
     * UNIQUE,...);". The list order becomes the column order of a newly created table.
     */
    public static String getSQLCreateBookList()
    {

        ArrayList<KeyValue> s = new ArrayList<DBAdapter.KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        // Path is unique, so a second book row with the same path violates the constraint.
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
            // Every entry added above is non-null. A skipped null entry in the middle would still
            // have its neighbour's comma, but a null last entry would leave a trailing comma.
            if (kv != null)
            {
                createList.append(kv.name);
                createList.append(" ");
                createList.append(kv.value);
                // A comma goes after every entry but the last. With 3 fields the output is "a x,b
                // y,c z".
                if (i != fieldSize - 1)
                {
                    createList.append(",");
                }
            }
        }
        return createList.append(");").toString();
    }

    /**
     * Same builder pattern as getSQLCreateBookList, producing the marklist table.
     */
    public static String getSQLCreateMarkList()
    {

        ArrayList<KeyValue> s = new ArrayList<DBAdapter.KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        // Bookmarks are deduplicated by uniquecheck; inserting a repeated value violates the
        // UNIQUE constraint.
        s.add(new KeyValue(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        s.add(new KeyValue(KEY_MARK_BOOK_ID, "integer"));
        s.add(new KeyValue(KEY_MARK_CHAPTER_ID, "integer"));
        s.add(new KeyValue(KEY_MARK_CHAPTER_NAME, "text"));
        s.add(new KeyValue(KEY_MARK_SUMMARY, "text"));
        s.add(new KeyValue(KEY_MARK_READ_POSITION, "text"));
        // Mark percent is stored as text, while the booklist read percent is real.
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
     * Same builder pattern, producing the highlight table. Positions are kept both as text and as
     * integer columns, plus chapter index and in-chapter percent.
     */
    public static String getSQLCreateHighLightList()
    {
        ArrayList<KeyValue> s = new ArrayList<KeyValue>();
        s.add(new KeyValue(KEY_ID, "integer primary key autoincrement"));
        s.add(new KeyValue(KEY_BOOK_ID, "integer"));
        // Highlights are deduplicated by uniquecheck, the same column name the marklist table
        // uses.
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

    @Override
    public synchronized void open()
    {
        // Reopening goes through init, which reuses the cached helper and fetches a writable
        // database again.
        if (!isOpen())
        {
            init();
        }
    }

    @Override
    public synchronized void close()
    {
        if (mDB != null)
        {
            mDB.close();
            // Clearing the singleton makes the next getInstance build a fresh adapter. This
            // happens only when a database handle was held; with mDB null the instance is kept.
            instance = null;
        }
    }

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
                // Any failure here is printed and swallowed, leaving mDB null. Callers then see an
                // unopened adapter rather than an exception.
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
     * A plain column name and SQL type pair used to build the create statements.
     */
    public static class KeyValue
    {
        public String name;
        public String value;

        public KeyValue(String n, String v)
        {
            name = n;
            value = v;
            // As in the constructor, Boolean.FALSE unboxes to false and this print never runs.
            if (Boolean.FALSE)
            {
                System.out.println(Predicate.class);
            }
        }
    }
}

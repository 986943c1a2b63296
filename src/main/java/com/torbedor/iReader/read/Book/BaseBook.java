/*
 * Represents one opened book. The constructor looks up its BookItem record by path in the
 * database, falls back to a serialized-epub mapping, and otherwise builds and inserts a new
 * record. For path type codes 24 and 5 it then copies resource and server ids from the file's
 * properties. A LayoutCore must be supplied through setLayout before opening or navigating,
 * because opening, page, chapter and highlight calls all go to it and several of them do not check
 * for null. The static createBook picks a subclass by file extension, and removeBook deletes a
 * book's database row and files.
 */
package com.torbedor.iReader.read.Book;

import android.database.Cursor;

import httpserver.ChapterInfo;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import app.epub.SerializedEpubHelper;
import reader.helper.BookFormatUtils;
import app.bookshelf.model.LocalFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类是阅读产品BOOK类基类，针对不同的书籍类型，重载出不同书籍类型
 */
public abstract class BaseBook {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_TXT = 1;
    public static final int TYPE_UMD = 2;
    public static final int TYPE_PDF = 3;
    public static final int TYPE_CHM = 4;

    public static final int TYPE_HTML = 5;
    public static final int TYPE_ZIP = 9;
    public static final int TYPE_RAR = 10;

    public static final int TYPE_DOC = 6;
    public static final int TYPE_PPT = 7;
    public static final int TYPE_XLS = 8;

    public static final int CODE_OK = 20707;
    public static final int CODE_LOADING = 20704;
    public static final int CODE_CLOSED = 20708;
    public static final int CODE_FAILED = 20706;

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_READY = 2;
    protected static final int STATE_ERROR = 3;

    public static final int RESULT_OK = 0;

    public static final int ERROR_PASSWORD = 405;
    public static final int ERROR_DRM = 406;
    public static final int ERROR_FORMAT = 407;
    public static final int ERROR_NETWORK = 408;

    protected List<ChapterItem> mChapters;

    /**
     * Held weakly so a book does not keep its IdeaManager alive; it is set through setCallbackRef.
     */
    protected WeakReference<IdeaManager> mCallbackRef;
    protected ChapterInfo mPageCallback;

    protected LayoutCore mLayout;


    protected int mReadMode = 1;

    /**
     * The position the book opened at. It starts as the record's saved read position and changes
     * only through setPosition, unlike getCurrentPosition, which asks the layout.
     */
    protected String mPosition;
    /**
     * True only when the constructor had to create and insert a new database record.
     */
    protected boolean mNewBook;
    /**
     * Copied from the file properties in the constructor; isEpubLayout treats a fine book as not
     * epub-laid-out.
     */
    protected boolean mFineBook;
    protected BookItem mBookItem;

    protected Book_Property mProperty;
    protected String mCurrentPath;
    protected boolean mNeedReload;

    @SuppressWarnings("ConstantConditions")
    protected BaseBook(String filePath) {

        // Lookup by file path comes first. The type is taken from the path separately because the
        // properties step below depends on the path's type, not on the record's type.
        mBookItem = DBAdapter.getInstance().queryBook(filePath);
        int type = LocalFile.getTypeFromPath(filePath);

        if (mBookItem == null) {
            // When no row exists for this path, try mapping a serialized-epub path to a record
            // stored by book id.
            mBookItem = createBookItem(filePath);
        }

        if (mBookItem == null) {
            /*
             * 打开的是一本新书
             */
            mNewBook = true;

            // For a new record, mBookID of -1 means no server id yet, which lets the properties
            // step below fill it in. The id returned by the insert becomes mID.
            mBookItem = new BookItem(filePath);
            mBookItem.mType = getBookType();
            mBookItem.mBookSrc = 4;
            mBookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;

            mBookItem.mBookID = -1;

            //insert a new item
            mBookItem.mID = DBAdapter.getInstance().insertBook(mBookItem);
        }

        // Only for path type codes 24 and 5 are the file's properties read; a null result leaves
        // the record unchanged.
        if (type == 24 || type == 5) {
            Book_Property property = LayoutCore.getFileBookProperty(filePath);
            if (property != null) {
                mBookItem.mResourceId = property.getBookMagazineId();
                mBookItem.mResourceName = property.getBookMagazineName();
                mBookItem.mResourceType = property.getZYBookType();

                // An existing non-negative server id is kept; only a missing one, such as the -1
                // set for a new record, is replaced by the file's id.
                if (mBookItem.mBookID < 0) {
                    mBookItem.mBookID = property.getBookId();
                }

                mFineBook = property.isFineBookNotFromEbk;
                if (mLayout != null) {
                    mLayout.setFineBook(property.isFineBookNotFromEbk);
                }
            }
        }

        mPosition = mBookItem.mReadPosition;
    }

    /**
     * 针对支持序列化阅读，该类获取序列化对象和文件系统上的文件的映射关系
     */
    private BookItem createBookItem(String filePath) {
        // Paths are expected as root, book id, separator, file name. Say the root is "/r/epub/"
        // and the path "/r/epub/123/book": dirName is "123/book", offset is 3 and bookId is 123.
        String rootPath = PATH.getSerializedEpubRootDir();
        if (filePath != null && filePath.startsWith(rootPath)) {
            String dirName = filePath.substring(rootPath.length());
            int offset = dirName.lastIndexOf(File.separator);

            // A missing separator (offset -1) or a non-numeric id throws and is swallowed, so the
            // method returns null and the constructor creates a new record.
            try {
                int bookId = Integer.parseInt(dirName.substring(0, offset));

                // Looked up as type 24; the returned record's file is replaced by the opened path
                // in memory only.
                BookItem item = DBAdapter.getInstance().queryBookID(bookId, 24);
                if (item != null) {
                    item.mFile = filePath;
                    return item;
                }
            } catch (Exception ignored) {

            }
        }

        return null;
    }

    public void openBookAsync() {
        // Opening runs on a new thread only when a layout is set and has not opened the book yet;
        // otherwise the call does nothing.
        if (mLayout != null && !mLayout.isBookOpened()) {
            new Thread(new OpenBookTask(this)).start();
        }
    }

    public void setCallbackRef(WeakReference<IdeaManager> ref) {
        mCallbackRef = ref;
    }

    protected int openBook() {
        // Opens the record's stored file path through the layout, so setLayout must come first.
        return mLayout.openBook(mBookItem.mFile, null);
    }


    public abstract String getPath();

    public static BaseBook createBook(String filePath) {
        // Returns null for a null or missing path and for any extension other than epub, zyepub
        // and txt, which map to EpubBook, ChapterBook and BookOpenHandler.
        if (filePath == null) {
            return null;
        }
        if (!FILE.isExist(filePath)) {
            return null;
        }
        String ext = FILE.getExt(filePath);
        if ("epub".equals(ext)) {
            return new EpubBook(filePath);
        } else if ("zyepub".equals(ext)) {
            return new ChapterBook(filePath);
        } else if ("txt".equals(ext)) {
            return new BookOpenHandler(filePath);
        }
        return null;
    }

    public abstract int getBookType();

    public int getChapterCount() {
        return 0;
    }


    public int getPageCount() {
        return 0;
    }

    public abstract ArrayList<ChapterItem> getChapters(boolean reloadIfNitutl);

    public static boolean deleteBook2(BookItem item) {
        // Same as removeBook with the database row also deleted.
        return removeBook(item, true);
    }

    public static boolean removeBook(BookItem item, boolean removeDbItem) {
        // Deletes the database row when asked, then the book's files. Returns false only for a
        // null item, and otherwise always true, whatever the deletions do.
        if (item == null) {
            return false;
        }

        long dbID = item.mID;
        String file = item.mFile;

        if (removeDbItem) {
            DBAdapter.getInstance().deleteBook(dbID);
        }

        // For type 24 the whole book directory is removed. fixEpubBookId must run first because
        // the download task and the directory are both looked up by mBookID.
        if (item.mType == 24) {
            //修复序列化数据 bookid缺失
            fixEpubBookId(item);

            SerializedEpubHelper.removeDownloadTask(item.mBookID);

            File dir = new File(PATH.getSerializedEpubBookDir(item.mBookID));
            FILE.deleteDirectorySafe(dir);
        } else {
            FILE.deleteFileSafe(file);
        }

        // Cache, cover and chapter-list files are deleted for every type; the chapter list is
        // keyed by server id.
        FILE.deleteFileSafe(PATH.getBookCachePathNamePostfix(file));
        FILE.deleteFileSafe(item.mCoverPath);
        FILE.deleteFileSafe(PATH.getChapListPathName_New(item.mBookID));
        return true;
    }

    public static void fixEpubBookId(BookItem item) {
        // Fills a missing server id (0) of a type 24 record from the name of the folder holding
        // its file. Other types, a set id, or a path outside the serialized root leave the item as
        // is.
        if (item.mType != 24) {
            return;
        }

        if (item.mBookID != 0
                || StringUtil.isEmpty(item.mFile)
                || !item.mFile.startsWith(PATH.getSerializedEpubRootDir())) {
            return;
        }

        try {
            // For ".../epub/123/book", index points at the last separator and start at the one
            // before it, so the text between is "123". A parse failure is printed and mBookID
            // stays 0.
            int index = item.mFile.lastIndexOf(File.separator);
            int start = item.mFile.lastIndexOf(File.separator, index - 1);

            String rawBookId = item.mFile.substring(start + 1, index);
            item.mBookID = Integer.parseInt(rawBookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Book_Property getFileBookProperty(String path) {
        return LayoutCore.getFileBookProperty(path);
    }

    public boolean isFineBook() {
        return mFineBook;
    }

    public boolean isZYEpubTrail() {
        return (mProperty != null) && (mProperty.isZYEpubTrail());
    }

    public final boolean isOpened() {
        return mLayout != null && mLayout.isBookOpened();
    }

    public final boolean isNewBook() {
        return mNewBook;
    }

    public abstract ChapterInfo getPageCallback();

    public String getChapterName(String position) {
        if (mLayout == null) {
            return null;
        }

        return mLayout.getChapterNameByPosition(position);
    }

    public boolean hasChapterPatch() {
        return false;
    }

    public void setLayout(LayoutCore layout) {
        mLayout = layout;
    }

    public final BookItem getBookItem() {
        return mBookItem;
    }

    public final int getReadMode() {
        return mReadMode;
    }

    public int getLayoutType() {
        // 0 when no properties are loaded.
        return mProperty == null ? 0 : mProperty.getLayoutType();
    }

    /**
     * 是否是竖向排版模式 即是否是从上到下的方式排版
     *
     * @return true:竖向排版模式; false:横向排版模式
     */
    public boolean isVerticalLayout() {

        // Layout type 2 forces vertical and 1 forces horizontal. Any other value follows the
        // reading config, but only for epub-laid-out books; all others are horizontal.
        int type = getLayoutType();
        if (type == 2) {
            return true;
        }

        if (getLayoutType() == 1) {
            return false;
        }

        boolean result = isEpubLayout();
        if (result) {
            result = ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        }
        return result;
    }

    public boolean isEpubLayout() {
        int type = getBookType();
        // Type codes 5 and 24 count as epub layout unless the book is a fine book.
        boolean result = (type == 5) || type == 24;

        boolean isFineBook = isFineBook();
        result = result && !isFineBook;
        return result;
    }

    public boolean gotoPosition(String position) {
        // A blank position returns false without calling the layout; for any other value the
        // layout must be set.
        return !StringUtil.isBlank(position) && mLayout.onGotoPosition(position);
    }

    public boolean gotoPercent(float percent) {
        // Percent must lie in 0 to 1 inclusive; 1.5 returns false without reaching the layout.
        return !(percent < 0.0f || percent > 1.0f) && mLayout.onGotoPercent(percent);
    }

    public boolean gotoPage(int page) {
        // Negative pages are rejected before the layout is asked.
        return page >= 0 && mLayout.onGotoPage(page);
    }

    public boolean prevPage(int page, int offset) {
        // Reports true in every case; the layout's own outcome is not consulted, and the same
        // holds for the other page and chapter steps below.
        mLayout.onPrevPage(page, offset);
        return true;
    }

    public boolean nextPage(int page, int offset) {
        mLayout.onNextPage(page, offset);
        return true;
    }

    public boolean nextChapter() {
        mLayout.onNextChap();
        return true;
    }

    public boolean prevChapter() {
        mLayout.onPrevChap();
        return true;
    }

    public abstract String getTextAt(String position);

    public abstract boolean isNightMode();

    public abstract boolean isTextLoaded();

    public abstract boolean isPageReady();

    public abstract boolean canGoNext();

    public abstract boolean canGoPrev();

    public abstract boolean isAutoScroll();

    /** The book's properties forbid read aloud (isAutoScroll() tells whether they allow it). */
    public boolean isTtsForbidden() {
        return !isAutoScroll();
    }

    public abstract boolean isSelectionEnabled();

    public void onIndexChanged(int newIndex) {
    }

    public abstract int getPageNumber();

    public abstract void onPause();

    public abstract void onResume();

    public void onRelease() {
    }

    public String getCurrentPosition() {
        // Returns an empty string, not null, when no layout is set.
        if (mLayout == null) {
            return "";
        }
        return mLayout.getPosition();
    }

    public abstract int getChapterLength();


    public int getChapterIndex() {
        // 0 when no layout is set; subclasses may remap this index.
        if (mLayout == null) {
            return 0;
        }
        return mLayout.getChapIndexCur();
    }

    public boolean hasPrevChapter() {
        // No null check, so setLayout must come first, as in hasNextChapter.
        return mLayout.hasPrevChap();
    }

    public boolean hasNextChapter() {
        return mLayout.hasNextChap();
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public void setCurrentPath(String path) {
        mCurrentPath = path;
    }

    public void setNeedReload(boolean loaded) {
        mNeedReload = loaded;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public abstract ArrayList<BookHighLight> getHighlights();

    public abstract ArrayList<BookMark> getBookMarks();

    public abstract ArrayList<IdeaItem> getNotes();

    public void restoreHighlights() {
        // Existing highlight items are cleared first so repeated calls do not duplicate them; with
        // no layout nothing happens.
        if (mLayout != null) {
            mLayout.clearHighlightItems();

            // Highlights are stored under a style value derived from both the server id and the
            // database id of the record.
            long styleValue = BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID);
            Cursor cursor = DBAdapter.getInstance().queryHighLights(styleValue);
            // A null cursor returns after the clear, leaving no highlights shown.
            if (cursor == null)
                return;

            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String start = cursor.getString(cursor.getColumnIndex("positionstart"));
                    String end = cursor.getString(cursor.getColumnIndex("positionend"));
                    int type = cursor.getInt(cursor.getColumnIndex("notesType"));
                    // Notes type 3 is shown as type 2.
                    if (type == 3)
                        type = 2;
                    mLayout.addHighlightItem(id, type, start, end);
                }
            } catch (Exception e) {
                // An error stops reading; rows added before it stay on the layout, and the cursor
                // is closed either way.
                e.printStackTrace();
            } finally {
                Util.close(cursor);
            }
        }
    }

    public abstract Positon parsePosition(String addr);

    public abstract void addHighlight(BookHighLight highlight, int notesType);

    public abstract void updateHighlight(BookHighLight highlight, int color, int notesType);

    public abstract long addNote(IdeaItem item);

    public abstract long addNoteAt(IdeaItem item, int notesType);

    public abstract long addNoteRange(String remark, int color, int notesType);

    public abstract void updateNote(IdeaItem item, String Content);

    public abstract void deleteNote(IdeaItem item);

    public abstract void updateHighlight(BookHighLight highlight, int color);

    public abstract boolean isOnlineBook();

    public abstract boolean isSerialBook();

    public abstract boolean canAddBookMark();

    public abstract boolean isVipBook();

    public abstract boolean canAddNote();

    public abstract boolean insertBookMark(String cover, float withoutStatusBarBottom, float statusBarBottom);

    /** Reads the book's properties, applies the reading config and opens the saved position. */
    public abstract boolean isLocked();

    public abstract boolean saveReadPosition(String position, float totalPercent,
                                             float chapterPercent);

    public abstract boolean saveReadOffset(String readOffset,
                                           float totalPercent,
                                           float chapterPercent);

    public abstract boolean isAutoOrder();

    public abstract void setZoomOffset(float offsetX, float offsetY);

    public abstract void setReadOffset(Object callback, float offsetX, float offsetY);

    public abstract boolean addBookMark(BookMark bm);

    public abstract boolean addBookMarks(ArrayList<BookMark> bookmarks);
}

/*
 * Stand-in, not the product's code: a Robolectric shadow of com.torbedor.iReader.JNI.core for the
 * native reading core "UiControl" (libUiControl.so), a renderer that is not rebuilt. core.java
 * stays as it is; this answers its native methods so the app's reader runs under Robolectric.
 * It opens the TXT or EPUB file it is given (PlainBook), splits it plainly into chapters and into
 * pages of wrapped lines, hands back positions ("chapter,offset"), searches the text, and draws a
 * page's text onto the bitmap it is handed with android.graphics.Canvas and Paint. Taps turn the
 * page or open the menu by the gesture areas it is given, auto scroll turns pages on a timer, a
 * long press selects a word, and the selection and the highlights it is given are drawn through
 * the app's draw callback; a tap on an image's line opens its chapter's gallery. A serialized book
 * takes the catalogue that the app hands in as its chapters; a chapter whose file is missing is
 * asked of the app (MSG_JNI_NEED_DOWN_CHAP) and shown once the app says it came. No typesetting
 * beyond that: no fonts, drawn images, TTS marks, DRM or comics. Native methods not shadowed here
 * return Robolectric's defaults (0, false, null).
 */
package com.torbedor.iReader.JNI.shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNICatalogProgress;
import com.torbedor.iReader.JNI.ui.JNIFrameLayout;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIReadPageView;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = core.class, isInAndroidSdk = false)
public class ShadowCore {
    /** Error codes as the reader shows them: 1 open failed, 4 format not supported. */
    static final int ERROR_OPEN = 1;
    static final int ERROR_FORMAT = 4;
    /** Message the reader handles after the page shown has changed (arg1 1 means an error). */
    static final int MSG_PAGE_NAVIGATED = 90037;
    /** A chapter of a serialized book is needed (MSG_JNI_NEED_DOWN_CHAP): arg1 the book id, arg2 the chapter index. */
    static final int MSG_NEED_DOWN_CHAP = 90009;
    /** Messages of the menus (MSG_JNI_SHOW_MENU_READ, _AUTOSCROLL) and of auto scroll (MSG_JNI_AUTOSCROLL_START, _STOP). */
    static final int MSG_SHOW_MENU = 90012;
    static final int MSG_SHOW_MENU_AUTOSCROLL = 90014;
    static final int MSG_AUTOSCROLL_START = 90017;
    static final int MSG_AUTOSCROLL_STOP = 90018;
    /** A tap on an image tells its rect (MSG_JNI_CLICK_ACTION_RECT) and opens its chapter's gallery (MSG_JNI_GALLERY_CLICK). */
    static final int MSG_ACTION_RECT = 90036;
    static final int MSG_GALLERY_CLICK = 90052;
    /** searchText's flag for a backward search (Searcher.FLAG_SET). */
    static final int SEARCH_FLAG_BACKWARD = 1;

    private static final AtomicLong sHandles = new AtomicLong();

    private JNIFrameLayout mFrame;
    private JNIReadPageView mPageView;
    private PlainBook mBook;
    private int mErrorCode;
    private String mErrorMsg;

    private int mChapter;
    private int mOffset;
    /** The position the book was opened at; the catalogue being handed in; the chapter and offset asked of the app, -1 for none. */
    private String mOpenedAt;
    private final List<String> mCatalogue = new ArrayList<String>();
    private int mWaiting = -1, mWaitOffset;

    private float mFontSize = 40f;
    private int mFontColor = Color.BLACK;
    private int mBgColor = Color.WHITE;
    private float mLineSpacePer = 0.5f;
    private float mSectSpacePer = 0.5f;
    private int mPadLeft = 30, mPadTop = 30, mPadRight = 30, mPadBottom = 30;
    private int mInfobarTop, mInfobarBottom;
    private int mWidth, mHeight;

    /** Per chapter: lines as {start, end} offsets, and the index of the first line of each page. */
    private final Map<Integer, List<int[]>> mLines = new HashMap<Integer, List<int[]>>();
    private final Map<Integer, List<Integer>> mPages = new HashMap<Integer, List<Integer>>();

    private JNISearchCallback mSearchCallback;
    private volatile boolean mSearchStopped;
    private int mSummaryMaxLen = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Tap areas by number, a grid of rows of three (setGestureArea): left ones turn back, right ones on. */
    private int[] mLeftAreas = {};
    private int[] mRightAreas = {};
    private ICoreDrawCallback mDraw;
    /** The selection: chapter, start and end offsets; start -1 when there is none. */
    private int mSelChapter, mSelStart = -1, mSelEnd;
    /** Highlights by id: {type, chapter, start, end}. */
    private final Map<Long, int[]> mMarks = new HashMap<Long, int[]>();
    /** Auto scroll turns a page every mScrollSpeed tenths of a second, unless suspended. */
    private int mScrollSpeed = 26;
    private boolean mScrolling, mScrollSuspended;
    private final android.os.Handler mMain = new android.os.Handler(Looper.getMainLooper());
    private final Runnable mScrollTurn = new Runnable() {
        @Override
        public void run() {
            if (!mScrollSuspended) {
                if (hasNextPage(0)) {
                    onNextPage(0, 0, 0);
                } else {
                    onStopAutoScroll(0);
                }
            }
            if (mScrolling) {
                mMain.postDelayed(this, mScrollSpeed * 100L);
            }
        }
    };

    // ------------------------------------------------------------------ handle, open, close

    @Implementation
    protected long Init2(JNIFrameLayout frameLayout) {
        mFrame = frameLayout;
        return sHandles.incrementAndGet();
    }

    @Implementation
    protected long Init(JNIGLRender glRender) {
        return sHandles.incrementAndGet();
    }

    @Implementation
    protected int openBook(long ptr, String path, String charset) {
        mErrorCode = 0;
        mErrorMsg = null;
        try {
            mBook = PlainBook.open(path, PlainBook.isEpub(path == null ? "" : path) ? null : charset);
        } catch (UnsupportedOperationException e) {
            return fail(ERROR_FORMAT, e.getMessage());
        } catch (IOException e) {
            return fail(ERROR_OPEN, e.getMessage());
        } catch (RuntimeException e) {
            return fail(ERROR_OPEN, String.valueOf(e));
        }
        mChapter = 0;
        mOffset = 0;
        invalidateLayout();
        return 0;
    }

    private int fail(int code, String msg) {
        mBook = null;
        mErrorCode = code;
        mErrorMsg = msg;
        return code;
    }

    @Implementation
    protected void getOpenError(long ptr, ZLError err) {
        err.code = mErrorCode;
        err.msg = mErrorMsg;
    }

    @Implementation
    protected void getLastError(long ptr, ZLError err) {
        err.code = mErrorCode;
        err.msg = mErrorMsg;
    }

    @Implementation
    protected boolean openPosition(long ptr, String position, boolean turnEffect) {
        if (mBook == null) {
            return false;
        }
        mOpenedAt = position;
        moveTo(position);
        return true;
    }

    @Implementation
    protected void close(long ptr) {
        onStopAutoScroll(ptr);
        mBook = null;
        mSearchStopped = true;
        invalidateLayout();
    }

    @Implementation
    protected boolean getBookOpened(long ptr) {
        return mBook != null;
    }

    @Implementation
    protected boolean getDividePageFinished(long ptr) {
        return mBook != null;
    }

    @Implementation
    protected BookInfo getBookInfo(long ptr) {
        return mBook == null ? null : bookInfo(mBook);
    }

    @Implementation
    protected int getBookSize(long ptr) {
        return mBook == null ? 0 : (int) new java.io.File(mBook.path).length();
    }

    @Implementation
    protected int getCatalogFileSize(long ptr, int catalogIndx) {
        return hasChapter(catalogIndx) ? mBook.texts.get(catalogIndx).length() : 0;
    }

    @Implementation
    protected int getChapterWordCount(long ptr, int catalogIndx) {
        return getCatalogFileSize(ptr, catalogIndx);
    }

    @Implementation
    protected InputStream createResStream(long ptr, String relativePath) {
        try {
            return mBook == null ? null : mBook.openResource(relativePath);
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ positions

    @Implementation
    protected static String createPosition(int catalogIdx, int contentIdx, boolean posRelative) {
        return catalogIdx + "," + contentIdx;
    }

    /** {chapter, offset}, or {-1, -1} for a string that is no position. */
    static int[] parse(String position) {
        if (position != null) {
            int comma = position.indexOf(',');
            if (comma > 0) {
                try {
                    return new int[]{Integer.parseInt(position.substring(0, comma).trim()),
                            Integer.parseInt(position.substring(comma + 1).trim())};
                } catch (NumberFormatException e) {
                    // not a position of this core
                }
            }
        }
        return new int[]{-1, -1};
    }

    @Implementation
    protected static int getPositionChapIndex(String str) {
        return parse(str)[0];
    }

    @Implementation
    protected static int comparePosition(String posfirst, String possecond) {
        int[] a = parse(posfirst);
        int[] b = parse(possecond);
        if (a[0] != b[0]) {
            return a[0] < b[0] ? -1 : 1;
        }
        return a[1] < b[1] ? -1 : (a[1] == b[1] ? 0 : 1);
    }

    @Implementation
    protected String getPosition(long ptr, boolean real) {
        return mBook == null ? null : createPosition(mChapter, mOffset, false);
    }

    @Implementation
    protected float getPositionPercent(long ptr) {
        return percentInBook(mChapter, mOffset);
    }

    @Implementation
    protected float getPageStartPercentInBook(long ptr) {
        return mBook == null ? -1 : percentInBook(mChapter, mOffset);
    }

    @Implementation
    protected float getPageEndPercentInBook(long ptr) {
        return mBook == null ? -1 : percentInBook(mChapter, pageEnd());
    }

    @Implementation
    protected float getPageStartPercentInChapter(long ptr) {
        return percentInChapter(mOffset);
    }

    @Implementation
    protected float getPageEndPercentInChapter(long ptr) {
        return percentInChapter(pageEnd());
    }

    @Implementation
    protected float getPageMinPercentInChapter(long ptr) {
        return percentInChapter(mOffset);
    }

    @Implementation
    protected float getPageMaxPercentInChapter(long ptr) {
        return percentInChapter(pageEnd());
    }

    @Implementation
    protected int getPageMinChapterIndex(long ptr) {
        return mChapter;
    }

    @Implementation
    protected int getPageMaxChapterIndex(long ptr) {
        return mChapter;
    }

    @Implementation
    protected String getPageMinPosition(long ptr) {
        return mBook == null ? null : createPosition(mChapter, mOffset, false);
    }

    @Implementation
    protected String getPageMaxPosition(long ptr) {
        return mBook == null ? null : createPosition(mChapter, pageEnd(), false);
    }

    @Implementation
    protected JNICatalogProgress getPageStartCatalogProgress(long ptr) {
        return catalogProgress(mOffset);
    }

    @Implementation
    protected JNICatalogProgress getPageEndCatalogProgress(long ptr) {
        return catalogProgress(pageEnd());
    }

    @Implementation
    protected boolean isPositionInCurPage(long ptr, String position) {
        int[] p = parse(position);
        return mBook != null && p[0] == mChapter && p[1] >= mOffset && p[1] < Math.max(pageEnd(), mOffset + 1);
    }

    @Implementation
    protected boolean isPositionInPage(long ptr, String position, int type) {
        return isPositionInCurPage(ptr, position);
    }

    @Implementation
    protected String getPageContent(long ptr) {
        return mBook == null ? null : chapterText(mChapter).substring(mOffset, pageEnd());
    }

    @Implementation
    protected String getPositionContent(long ptr) {
        if (mBook == null) {
            return null;
        }
        String text = chapterText(mChapter);
        return text.substring(mOffset, Math.min(text.length(), mOffset + mSummaryMaxLen));
    }

    @Implementation
    protected String getHighlightContentByPos(long ptr, String position1, String position2) {
        int[] a = parse(position1);
        int[] b = parse(position2);
        if (mBook == null || !hasChapter(a[0]) || !hasChapter(b[0])) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int c = a[0]; c <= b[0]; c++) {
            String text = chapterText(c);
            int from = c == a[0] ? clamp(a[1], text.length()) : 0;
            int to = c == b[0] ? clamp(b[1], text.length()) : text.length();
            if (from < to) {
                sb.append(text, from, to);
            }
        }
        return sb.toString();
    }

    @Implementation
    protected String readStringFromTxt(long ptr, int catalogIndx, int start, boolean preOrend) {
        if (!hasChapter(catalogIndx)) {
            return null;
        }
        String text = chapterText(catalogIndx);
        start = clamp(start, text.length());
        return preOrend ? text.substring(Math.max(0, start - mSummaryMaxLen), start)
                : text.substring(start, Math.min(text.length(), start + mSummaryMaxLen));
    }

    /**
     * Paragraphs for read-aloud, at most nModeCountPage of them. nLen is the direction, as
     * LoadDirction's ordinal: 0 the paragraphs before the one holding the position, 1 those after
     * the position (the end of a piece already read; at a chapter's end the next chapter's), 2 those
     * from the one holding the position on.
     */
    @Implementation
    protected JNIPositionContent[] getTTSContent(long ptr, String posDp, int nLen, int nModeCountPage) {
        int[] p = parse(posDp);
        int chapter = p[0] < 0 ? mChapter : p[0];
        if (!hasChapter(chapter)) {
            return null;
        }
        String text = chapterText(chapter);
        int pos = p[0] < 0 ? mOffset : clamp(p[1], text.length());
        int start = pos == 0 || text.charAt(pos - 1) == '\n' ? pos : text.lastIndexOf('\n', pos - 1) + 1;
        int count = Math.max(1, nModeCountPage);
        List<JNIPositionContent> list = new ArrayList<JNIPositionContent>();
        if (nLen == 0) {
            while (start == 0 && hasChapter(chapter - 1)) {
                chapter--;
                text = chapterText(chapter);
                start = text.length() + 1;
            }
            while (start > 0 && list.size() < count) {
                int end = start - 1;
                start = end == 0 ? 0 : text.lastIndexOf('\n', end - 1) + 1;
                if (end > start) {
                    list.add(0, ttsContent(chapter, text, start, end));
                }
            }
            return list.toArray(new JNIPositionContent[list.size()]);
        }
        if (nLen == 1 && start < pos) {
            int end = text.indexOf('\n', pos);
            start = end < 0 ? text.length() : end + 1;
        }
        while (start >= text.length() && hasChapter(chapter + 1)) {
            chapter++;
            text = chapterText(chapter);
            start = 0;
        }
        while (start < text.length() && list.size() < count) {
            int end = text.indexOf('\n', start);
            end = end < 0 ? text.length() : end;
            list.add(ttsContent(chapter, text, start, end));
            start = end + 1;
        }
        return list.toArray(new JNIPositionContent[list.size()]);
    }

    private static JNIPositionContent ttsContent(int chapter, String text, int start, int end) {
        JNIPositionContent content = new JNIPositionContent();
        content.content = text.substring(start, end);
        content.posStart = createPosition(chapter, start, false);
        content.posEnd = createPosition(chapter, end, false);
        return content;
    }

    // ------------------------------------------------------------------ catalogue

    @Implementation
    protected int getCatalogCount(long ptr) {
        return mBook == null ? 0 : mBook.chapterCount();
    }

    @Implementation
    protected Object getCatalogItemByPosition(long ptr, int index) {
        return hasChapter(index) ? chapterItem(index) : null;
    }

    @Implementation
    protected Object getCatalogItemCur(long ptr) {
        return mBook == null ? null : chapterItem(mChapter);
    }

    @Implementation
    protected Object getCatalogItemByPageIndex(long ptr, int index) {
        int[] cp = chapterPageOf(index);
        return cp == null ? null : chapterItem(cp[0]);
    }

    @Implementation
    protected String getChapterNameCur(long ptr) {
        return mBook == null ? null : mBook.names.get(mChapter);
    }

    @Implementation
    protected String getChapterNameByPageIndex(long ptr, int index) {
        int[] cp = chapterPageOf(index);
        return cp == null ? null : mBook.names.get(cp[0]);
    }

    @Implementation
    protected String getChapterNameByPercent(long ptr, float percentInBook) {
        int[] p = positionOfPercent(percentInBook);
        return p == null ? null : mBook.names.get(p[0]);
    }

    @Implementation
    protected String getChapterNameByPosition(long ptr, String position) {
        int chapter = parse(position)[0];
        return hasChapter(chapter) ? mBook.names.get(chapter) : null;
    }

    @Implementation
    protected int getChapterCatalogIndex(long ptr, int chapIndx) {
        return hasChapter(chapIndx) ? chapIndx : -1;
    }

    @Implementation
    protected boolean hasCatalogChapter(long ptr, int chapIndx) {
        return hasChapter(chapIndx);
    }

    @Implementation
    protected int getChapIndexCur(long ptr) {
        return mChapter;
    }

    @Implementation
    protected int getChapSubPageIndexCur(long ptr) {
        return mBook == null ? 0 : pageIndexInChapter(mChapter, mOffset);
    }

    @Implementation
    protected int getPageIndexCur(long ptr) {
        if (mBook == null) {
            return 0;
        }
        int index = 0;
        for (int c = 0; c < mChapter; c++) {
            index += pages(c).size();
        }
        return index + pageIndexInChapter(mChapter, mOffset);
    }

    @Implementation
    protected int getBookPageCount(long ptr) {
        int count = 0;
        for (int c = 0; mBook != null && c < mBook.chapterCount(); c++) {
            count += pages(c).size();
        }
        return count;
    }

    @Implementation
    protected void clearCatalogList(long ptr) {
        mCatalogue.clear();
    }

    @Implementation
    protected void addCatalogStart(long ptr, int addCnt, int first) {
        mCatalogue.clear();
    }

    /** A catalogue entry as the reader hands it in: name, word count, chapter id, version, deleted. */
    @Implementation
    protected void addCatalogItem(long ptr, String name, int chapIndx, int charOff, int level, boolean isSectionID) {
        mCatalogue.add(name);
    }

    /** A serialized book's chapters become the catalogue's, and the book goes to where it was opened. */
    @Implementation
    protected void addCatalogOver(long ptr) {
        if (mBook == null || !mBook.serialized || mCatalogue.isEmpty()) {
            return;
        }
        mBook.setCatalogue(mCatalogue);
        invalidateLayout();
        mChapter = 0;
        mOffset = 0;
        moveTo(mOpenedAt);
        showPage();
    }

    /** The app has fetched a chapter: the one asked for is shown if its file is there now. */
    @Implementation
    protected void notifyDownloadChapFinish(long ptr, boolean myselfDownload) {
        if (mBook != null && mWaiting >= 0 && chapterReady(mWaiting) && goTo(mWaiting, mWaitOffset)) {
            navigated();
        }
    }

    // ------------------------------------------------------------------ navigation

    @Implementation
    protected boolean hasNextPageThisChap(long ptr) {
        return mBook != null && pageIndexInChapter(mChapter, mOffset) + 1 < pages(mChapter).size();
    }

    @Implementation
    protected boolean hasPrevPageThisChap(long ptr) {
        return mBook != null && pageIndexInChapter(mChapter, mOffset) > 0;
    }

    @Implementation
    protected boolean hasNextChap(long ptr) {
        return mBook != null && mChapter + 1 < mBook.chapterCount();
    }

    @Implementation
    protected boolean hasPrevChap(long ptr) {
        return mBook != null && mChapter > 0;
    }

    @Implementation
    protected boolean hasNextPage(long ptr) {
        return hasNextPageThisChap(ptr) || hasNextChap(ptr);
    }

    @Implementation
    protected boolean hasPrevPage(long ptr) {
        return hasPrevPageThisChap(ptr) || hasPrevChap(ptr);
    }

    @Implementation
    protected void onNextPage(long ptr, int posX, int posY) {
        if (hasNextPageThisChap(ptr)) {
            mOffset = pageStart(mChapter, pageIndexInChapter(mChapter, mOffset) + 1);
        } else if (!hasNextChap(ptr) || !goTo(mChapter + 1, 0)) {
            return;
        }
        navigated();
    }

    @Implementation
    protected void onPrePage(long ptr, int posX, int posY) {
        if (hasPrevPageThisChap(ptr)) {
            mOffset = pageStart(mChapter, pageIndexInChapter(mChapter, mOffset) - 1);
        } else if (!hasPrevChap(ptr) || !goTo(mChapter - 1, Integer.MAX_VALUE)) {
            return;
        }
        navigated();
    }

    @Implementation
    protected void onNextChap(long ptr) {
        if (hasNextChap(ptr) && goTo(mChapter + 1, 0)) {
            navigated();
        }
    }

    @Implementation
    protected void onPreChap(long ptr) {
        if (hasPrevChap(ptr) && goTo(mChapter - 1, 0)) {
            navigated();
        }
    }

    @Implementation
    protected boolean onGotoChap(long ptr, int chapIndx) {
        if (!hasChapter(chapIndx) || !goTo(chapIndx, 0)) {
            return false;
        }
        navigated();
        return true;
    }

    @Implementation
    protected boolean onGotoPage(long ptr, int pageIndex) {
        int[] cp = chapterPageOf(pageIndex);
        if (cp == null) {
            return false;
        }
        mChapter = cp[0];
        mOffset = pageStart(cp[0], cp[1]);
        navigated();
        return true;
    }

    @Implementation
    protected boolean onGotoPercent(long ptr, float percent) {
        int[] p = positionOfPercent(percent);
        if (p == null) {
            return false;
        }
        mChapter = p[0];
        mOffset = pageStart(p[0], pageIndexInChapter(p[0], p[1]));
        navigated();
        return true;
    }

    @Implementation
    protected boolean onGotoPosition(long ptr, String position) {
        if (mBook == null || !hasChapter(parse(position)[0]) || !moveTo(position)) {
            return false;
        }
        navigated();
        return true;
    }

    @Implementation
    protected void onRefreshPage(long ptr, boolean reCalc) {
        if (reCalc) {
            invalidateLayout();
        }
        showPage();
    }

    @Implementation
    protected boolean reloadPage(long ptr) {
        invalidateLayout();
        showPage();
        return mBook != null;
    }

    private boolean moveTo(String position) {
        int[] p = parse(position);
        return hasChapter(p[0]) ? goTo(p[0], p[1]) : goTo(0, 0);
    }

    /**
     * Goes to the page holding the offset in the chapter. A serialized book's chapter is read from
     * its file first; while the file is missing the page stays, and the app is asked for the chapter.
     */
    private boolean goTo(int chapter, int offset) {
        if (!chapterReady(chapter)) {
            mWaiting = chapter;
            mWaitOffset = offset;
            APP.sendMessage(MSG_NEED_DOWN_CHAP, mBook.bookId, chapter);
            return false;
        }
        mWaiting = -1;
        mChapter = chapter;
        mOffset = pageStart(chapter, pageIndexInChapter(chapter, clamp(offset, chapterText(chapter).length())));
        return true;
    }

    /** Whether the chapter's text is there: a serialized book's chapter is read from its file the first time. */
    private boolean chapterReady(int chapter) {
        if (!mBook.unread.contains(chapter)) {
            return true;
        }
        if (!mBook.readChapter(chapter)) {
            return false;
        }
        mLines.remove(chapter);
        mPages.remove(chapter);
        return true;
    }

    /** Shows the new page and tells the reader, as the native core does after a page change. */
    private void navigated() {
        showPage();
        APP.sendMessage(MSG_PAGE_NAVIGATED, 0, 0);
    }

    // ------------------------------------------------------------------ layout settings

    @Implementation
    protected void onSurfaceChange(long ptr, int w, int h) {
        if (w != mWidth || h != mHeight) {
            mWidth = w;
            mHeight = h;
            relayout();
        }
    }

    @Implementation
    protected void onSurfaceDrawFrame(long ptr) {
        showPage();
    }

    @Implementation
    protected void setConfigBg(long ptr, int color, String bgName, boolean forceDefault) {
        mBgColor = color;
    }

    @Implementation
    protected void setConfigFontColor(long ptr, int color) {
        mFontColor = color;
    }

    @Implementation
    protected void setConfigFontSize(long ptr, float size) {
        if (size > 0) {
            mFontSize = size;
        }
    }

    @Implementation
    protected void setConfigLineSpacePer(long ptr, float per) {
        mLineSpacePer = per;
    }

    @Implementation
    protected void setConfigSectSpacePer(long ptr, float per) {
        mSectSpacePer = per;
    }

    @Implementation
    protected void setConfigPadding(long ptr, int iPadLeft, int iPadTop, int iPadRight, int iPadBottom) {
        mPadLeft = iPadLeft;
        mPadTop = iPadTop;
        mPadRight = iPadRight;
        mPadBottom = iPadBottom;
    }

    @Implementation
    protected void setConfigInfobarH(long ptr, int topH, int bottomH) {
        mInfobarTop = topH;
        mInfobarBottom = bottomH;
    }

    @Implementation
    protected void applyConfigChange(long ptr) {
        relayout();
    }

    /** Lays the pages out again and keeps the reader on the page holding the same text. */
    private void relayout() {
        invalidateLayout();
        if (mBook != null) {
            mOffset = pageStart(mChapter, pageIndexInChapter(mChapter, mOffset));
            showPage();
        }
    }

    // ------------------------------------------------------------------ drawing

    @Implementation
    protected void drawPageToCanvas(long ptr, Bitmap bitmap) {
        if (bitmap != null) {
            drawPage(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Implementation
    protected Bitmap getFontBitmap(long ptr) {
        return renderPage();
    }

    @Implementation
    protected Bitmap getBgBitmap(long ptr) {
        int[] size = pageSize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mBgColor);
        return bitmap;
    }

    @Implementation
    protected Bitmap getBackBitmap(long ptr) {
        return getBgBitmap(ptr);
    }

    @Implementation
    protected boolean isFontBitmapContainText(long ptr) {
        return mBook != null && pageEnd() > mOffset;
    }

    private Bitmap renderPage() {
        int[] size = pageSize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap), size[0], size[1]);
        return bitmap;
    }

    /** Background, then the page's lines from the top left of the text area. */
    private void drawPage(Canvas canvas, int width, int height) {
        canvas.drawColor(mBgColor);
        if (mBook == null) {
            return;
        }
        mPaint.setColor(mFontColor);
        mPaint.setTextSize(mFontSize);
        String text = chapterText(mChapter);
        List<int[]> lines = lines(mChapter);
        List<Integer> pages = pages(mChapter);
        int page = pageIndexInChapter(mChapter, mOffset);
        int firstLine = pages.get(page);
        int lastLine = page + 1 < pages.size() ? pages.get(page + 1) : lines.size();
        float y = textTop() - mPaint.ascent();
        for (int i = firstLine; i < lastLine; i++) {
            int[] line = lines.get(i);
            canvas.drawText(text, line[0], line[1], mPadLeft, y, mPaint);
            y += lineAdvance(text, line);
        }
        drawMarks(canvas);
    }

    /** Puts the current page into a page view of the frame layout, on the main thread. */
    private void showPage() {
        if (mFrame == null || mBook == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (mPageView == null) {
                    mPageView = new JNIReadPageView(mFrame.getContext());
                    mFrame.addView(mPageView, 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mPageView.setVisibility(View.VISIBLE);
                mPageView.setBitmap(renderPage(), null, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mFrame.post(show);
        }
    }

    // ------------------------------------------------------------------ taps, selection, highlights

    @Implementation
    protected void setGestureArea(long ptr, int areaType, int[] left, int[] center, int[] right) {
        mLeftAreas = left;
        mRightAreas = right;
    }

    /**
     * A tap while auto scrolling opens its window; on an image's line it opens the chapter's
     * gallery; in a left area it turns back, in a right one on; elsewhere it opens the menu.
     */
    @Implementation
    protected boolean onSingleTap(long ptr, int x, int y) {
        if (mBook == null) {
            return false;
        }
        if (mScrolling) {
            APP.sendMessage(MSG_SHOW_MENU_AUTOSCROLL, 0, 0);
            return true;
        }
        String text = chapterText(mChapter);
        int at = offsetAt(x, y);
        int line = text.lastIndexOf('\n', Math.max(0, at)) + 1;
        if (at >= 0 && text.startsWith(PlainBook.IMAGE_MARK, line)) {
            int image = 0;
            for (int i = text.indexOf(PlainBook.IMAGE_MARK); i >= 0 && i < line; i = text.indexOf(PlainBook.IMAGE_MARK, i + 1)) {
                image++;
            }
            RectF r = rectsOnPage(mChapter, line, line + PlainBook.IMAGE_MARK.length()).get(0);
            APP.sendMessage(android.os.Message.obtain(null, MSG_ACTION_RECT, (int) r.left, (int) r.top,
                    new JNIMessageInts((int) r.right, (int) r.bottom)));
            APP.sendMessage(MSG_GALLERY_CLICK, mChapter, image);
            return true;
        }
        int[] size = pageSize();
        int rows = Math.max(mLeftAreas.length, 1);
        int area = Math.min(rows - 1, y * rows / size[1]) * 3 + Math.min(2, x * 3 / size[0]) + 1;
        if (contains(mLeftAreas, area)) {
            onPrePage(ptr, x, y);
        } else if (contains(mRightAreas, area)) {
            onNextPage(ptr, x, y);
        } else {
            APP.sendMessage(MSG_SHOW_MENU, 0, 0);
        }
        return true;
    }

    @Implementation
    protected void setConfigScrollSpeed(long ptr, int speed) {
        if (speed > 0) {
            mScrollSpeed = speed;
        }
    }

    @Implementation
    protected void onTryStartAutoScroll(long ptr) {
        if (mBook != null && !mScrolling) {
            mScrolling = true;
            mScrollSuspended = false;
            APP.sendMessage(MSG_AUTOSCROLL_START, 0, 0);
            mMain.postDelayed(mScrollTurn, mScrollSpeed * 100L);
        }
    }

    @Implementation
    protected void onStopAutoScroll(long ptr) {
        if (mScrolling) {
            mScrolling = false;
            mMain.removeCallbacks(mScrollTurn);
            APP.sendMessage(MSG_AUTOSCROLL_STOP, 0, 0);
        }
    }

    @Implementation
    protected void onSuspendAutoScroll(long ptr) {
        mScrollSuspended = true;
    }

    @Implementation
    protected void onResumeAutoScroll(long ptr) {
        mScrollSuspended = false;
    }

    /** The images of the chapter numbered by the request. */
    @Implementation
    protected boolean getGalleryInfo(long ptr, JNIGalleryImageInfo info) {
        List<String> images = mBook == null ? null : mBook.images.get(info.mRequest);
        if (images == null) {
            return false;
        }
        for (String image : images) {
            info.getGalleryImages().add(image);
            info.getGalleryMainTitles().add("");
            info.getGallerySubTitles().add("");
        }
        return true;
    }

    private static boolean contains(int[] areas, int area) {
        for (int a : areas) {
            if (a == area) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected void setCoreDrawCallback(long ptr, ICoreDrawCallback callback) {
        mDraw = callback;
    }

    /** Selects the word under the finger and asks the app to show the selection. */
    @Implementation
    protected boolean onLongPress(long ptr, int x, int y) {
        if (mDraw == null || !selectWord(x, y)) {
            return false;
        }
        mDraw.showHighLightView();
        selectionChanged(x, y);
        return true;
    }

    @Implementation
    protected boolean highlightPoint(long ptr, float x, float y) {
        return selectWord(x, y) && selectionChanged(x, y);
    }

    @Implementation
    protected boolean highlightRect(long ptr, float x1, float y1, float x2, float y2, boolean nightMode) {
        int a = offsetAt(x1, y1);
        int b = offsetAt(x2, y2);
        if (a < 0 || b < 0) {
            return false;
        }
        select(Math.min(a, b), Math.max(a, b) + 1);
        return selectionChanged(x2, y2);
    }

    @Implementation
    protected boolean highlightTo(long ptr, float x, float y, boolean cursor) {
        int b = offsetAt(x, y);
        if (b < 0 || mSelStart < 0) {
            return false;
        }
        if (b >= mSelStart) {
            mSelEnd = b + 1;
        } else {
            mSelStart = b;
        }
        return selectionChanged(x, y);
    }

    /** Ends the selection and has the app take its selection view away. */
    @Implementation
    protected void exitHighlight(long ptr) {
        mSelStart = -1;
        if (mDraw != null) {
            mDraw.hideHighLightView();
        }
    }

    /** The selection's start (markAll) or end position. */
    @Implementation
    protected String getHighlightPosition(long ptr, boolean markAll) {
        return mSelStart < 0 ? null : createPosition(mSelChapter, markAll ? mSelStart : mSelEnd, false);
    }

    /** The text of the selection (start -1) or of the highlight with that id. */
    @Implementation
    protected String getHighlightContent(long ptr, long start, int maxLen) {
        int[] m = start == -1 ? (mSelStart < 0 ? null : new int[]{0, mSelChapter, mSelStart, mSelEnd}) : mMarks.get(start);
        return m == null || !hasChapter(m[1]) ? null : chapterText(m[1]).substring(m[2], m[3]);
    }

    @Implementation
    protected int getHighlightParagraphChapterIndex(long ptr) {
        return mSelStart < 0 ? mChapter : mSelChapter;
    }

    @Implementation
    protected float getHighlightStartPercentInChapter(long ptr) {
        return mSelStart < 0 ? 0 : Math.min(1f, mSelStart / (float) Math.max(1, chapterText(mSelChapter).length()));
    }

    @Implementation
    protected void createHighlight(long ptr, long id, int type, int len, int[] color, MarkResult result) {
        if (mSelStart >= 0) {
            mMarks.put(id, new int[]{type, mSelChapter, mSelStart, mSelEnd});
            result.mMarkPosS = getHighlightPosition(ptr, true);
            result.mMarkPosE = getHighlightPosition(ptr, false);
        }
    }

    @Implementation
    protected void addHighlightItem(long ptr, long id, int type, String start, String end) {
        int[] a = parse(start);
        int[] b = parse(end);
        if (a[0] >= 0 && a[0] == b[0]) {
            mMarks.put(id, new int[]{type, a[0], a[1], b[1]});
        }
    }

    @Implementation
    protected void deleteHighlightItem(long ptr, long id, int type) {
        mMarks.remove(id);
    }

    @Implementation
    protected void clearHighlightItems(long ptr) {
        mMarks.clear();
    }

    private void select(int start, int end) {
        mSelChapter = mChapter;
        mSelStart = start;
        mSelEnd = end;
    }

    /** Selects the letters and digits around the character at (x, y), or that one character. */
    private boolean selectWord(float x, float y) {
        int at = offsetAt(x, y);
        if (at < 0) {
            return false;
        }
        String text = chapterText(mChapter);
        int start = at;
        int end = at + 1;
        if (Character.isLetterOrDigit(text.charAt(at)) && text.charAt(at) < 0x2E80) {
            while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)) && text.charAt(start - 1) < 0x2E80) {
                start--;
            }
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) < 0x2E80) {
                end++;
            }
        }
        select(start, end);
        return true;
    }

    /** Records the selection into the app's picture and tells it where the selection's ends are. */
    private boolean selectionChanged(float x, float y) {
        List<RectF> rects = rectsOnPage(mSelChapter, mSelStart, mSelEnd);
        if (mDraw == null || rects.isEmpty()) {
            return false;
        }
        int[] size = pageSize();
        Picture picture = mDraw.getPicture();
        Canvas canvas = picture.beginRecording(size[0], size[1]);
        for (RectF r : rects) {
            mDraw.drawSelectRend(canvas, r, r, 0);
        }
        picture.endRecording();
        MarkLineInfo info = new MarkLineInfo();
        info.topMarkRect.set(rects.get(0));
        info.topLineRect.set(rects.get(0));
        info.bottomMarkRect.set(rects.get(rects.size() - 1));
        info.bottomLineRect.set(rects.get(rects.size() - 1));
        mDraw.setPoints(new PointF(x, y), info, 3);
        mDraw.requestRefreshView();
        return true;
    }

    /** Offset in the chapter of the character at (x, y) on the page shown, or -1 off the text. */
    private int offsetAt(float x, float y) {
        if (mBook == null) {
            return -1;
        }
        String text = chapterText(mChapter);
        float top = textTop();
        for (int[] line : pageLines()) {
            float advance = lineAdvance(text, line);
            if (y >= top && y < top + advance) {
                for (int c = line[0]; c < line[1]; c++) {
                    if (x < mPadLeft + measure(text, line[0], c + 1)) {
                        return x < mPadLeft ? -1 : c;
                    }
                }
                return -1;
            }
            top += advance;
        }
        return -1;
    }

    /** The lines of the page shown. */
    private List<int[]> pageLines() {
        List<int[]> lines = lines(mChapter);
        List<Integer> pages = pages(mChapter);
        int page = pageIndexInChapter(mChapter, mOffset);
        return lines.subList(pages.get(page), page + 1 < pages.size() ? pages.get(page + 1) : lines.size());
    }

    /** One rectangle per line of the page shown for the chapter's text [start, end). */
    private List<RectF> rectsOnPage(int chapter, int start, int end) {
        List<RectF> rects = new ArrayList<RectF>();
        if (mBook == null || chapter != mChapter || start < 0) {
            return rects;
        }
        String text = chapterText(mChapter);
        mPaint.setTextSize(mFontSize);
        float top = textTop();
        for (int[] line : pageLines()) {
            int from = Math.max(start, line[0]);
            int to = Math.min(end, line[1]);
            if (from < to) {
                rects.add(new RectF(mPadLeft + measure(text, line[0], from), top,
                        mPadLeft + measure(text, line[0], to), top + mPaint.descent() - mPaint.ascent()));
            }
            top += lineAdvance(text, line);
        }
        return rects;
    }

    /** Has the app draw each highlight on the page: a line or marker pen mark, or a note's line. */
    private void drawMarks(Canvas canvas) {
        if (mDraw == null) {
            return;
        }
        for (Map.Entry<Long, int[]> mark : mMarks.entrySet()) {
            int[] m = mark.getValue();
            for (RectF r : rectsOnPage(m[1], m[2], m[3])) {
                MarkRenderDrawParam param = new MarkRenderDrawParam();
                param.markType = m[0];
                param.markId = mark.getKey();
                param.markRect.set(r);
                if (m[0] >= 2) {
                    param.lineMarkCount = 1;
                    param.markRects = new RectF[]{r};
                    param.markIDs = new long[]{mark.getKey()};
                    param.lineStates = new int[]{0};
                }
                mDraw.drawAfterRend(canvas, param);
            }
        }
    }

    // ------------------------------------------------------------------ search

    @Implementation
    protected void setSearchCallback(long ptr, JNISearchCallback callback) {
        mSearchCallback = callback;
    }

    @Implementation
    protected void setSearchSummaryMaxLen(long ptr, int nMaxLen) {
        if (nMaxLen > 0) {
            mSummaryMaxLen = nMaxLen;
        }
    }

    @Implementation
    protected void exitSearch(long ptr) {
        mSearchStopped = true;
    }

    /**
     * Reports each match from startPosition to the end of the book, or with the backward flag to
     * its start, nearest first, until the end or until exitSearch.
     */
    @Implementation
    protected void searchText(long ptr, String text, String startPosition, int maxCount, boolean forward) {
        JNISearchCallback callback = mSearchCallback;
        if (callback == null) {
            return;
        }
        mSearchStopped = false;
        callback.onSearchStart();
        int found = 0;
        if (mBook != null && text != null && text.length() > 0) {
            boolean backward = maxCount == SEARCH_FLAG_BACKWARD;
            int[] start = parse(startPosition);
            if (!hasChapter(start[0])) {
                start = backward ? new int[]{mBook.chapterCount() - 1, Integer.MAX_VALUE} : new int[]{0, 0};
            }
            int c = start[0];
            while (!mSearchStopped && c >= 0 && c < mBook.chapterCount()) {
                String chapter = chapterText(c);
                int from = c == start[0] ? clamp(start[1], chapter.length()) : (backward ? chapter.length() : 0);
                int idx = backward ? chapter.lastIndexOf(text, from - text.length()) : chapter.indexOf(text, from);
                while (idx >= 0 && !mSearchStopped) {
                    found++;
                    callback.onFind(createPosition(c, idx, false), createPosition(c, idx + text.length(), false),
                            summary(chapter, idx, text.length()));
                    idx = backward ? (idx == 0 ? -1 : chapter.lastIndexOf(text, idx - 1))
                            : chapter.indexOf(text, idx + text.length());
                }
                c += backward ? -1 : 1;
            }
        }
        callback.onSearchEnd(mSearchStopped, found);
    }

    private String summary(String chapter, int idx, int len) {
        int from = Math.max(0, idx - mSummaryMaxLen / 4);
        int to = Math.min(chapter.length(), Math.max(idx + len, from + mSummaryMaxLen));
        return chapter.substring(from, to).replace('\n', ' ');
    }

    // ------------------------------------------------------------------ file helpers (static)

    @Implementation
    protected static BookInfo getFileBookInfo(String path) {
        try {
            return bookInfo(PlainBook.open(path, null));
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static String getFileMD5(String path) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(PlainBook.readAll(new java.io.FileInputStream(path)));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static int guessTxtFileEncoding(String path, int mode) {
        try {
            return PlainBook.guessEncoding(PlainBook.readAll(new java.io.FileInputStream(path)));
        } catch (IOException e) {
            return PlainBook.ENC_UTF8;
        }
    }

    /** Writes an EPUB's cover image to savepath; false when the book has none. */
    @Implementation
    protected static boolean extractCover(String filepath, String savepath) {
        try {
            if (filepath == null || !PlainBook.isEpub(filepath)) {
                return false;
            }
            byte[] cover = PlainBook.open(filepath, null).coverBytes();
            if (cover == null) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(savepath);
            try {
                out.write(cover);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** No simplified/traditional table stands in for the native one: the text is kept as it is. */
    @Implementation
    protected static String convertStrFanJian(String str, int modeConvert) {
        return str;
    }

    @Implementation
    protected static String escHtmlText(String html) {
        if (html == null) {
            return null;
        }
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static BookInfo bookInfo(PlainBook book) {
        BookInfo info = new BookInfo();
        info.mTitle = book.title;
        info.mAuthor = book.author;
        info.mBookID = book.bookId;
        info.mBookType = book.serialized ? 24 : 0;
        return info;
    }

    // ------------------------------------------------------------------ pagination

    private boolean hasChapter(int index) {
        return mBook != null && index >= 0 && index < mBook.chapterCount();
    }

    private String chapterText(int chapter) {
        return mBook.texts.get(chapter);
    }

    private ChapterItem chapterItem(int index) {
        ChapterItem item = new ChapterItem();
        item.mId = index;
        item.mName = mBook.names.get(index);
        item.mPosition = createPosition(index, 0, false);
        return item;
    }

    private JNICatalogProgress catalogProgress(int offset) {
        if (mBook == null) {
            return null;
        }
        JNICatalogProgress progress = new JNICatalogProgress();
        progress.catalogName = mBook.names.get(mChapter);
        progress.progress = percentInChapter(offset);
        return progress;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private float percentInChapter(int offset) {
        if (mBook == null) {
            return 0;
        }
        int len = chapterText(mChapter).length();
        return len == 0 ? 1f : Math.min(1f, offset / (float) len);
    }

    private float percentInBook(int chapter, int offset) {
        if (mBook == null) {
            return 0;
        }
        int total = mBook.totalLength();
        if (total == 0) {
            return 0;
        }
        int before = 0;
        for (int c = 0; c < chapter; c++) {
            before += chapterText(c).length();
        }
        return Math.min(1f, (before + offset) / (float) total);
    }

    /** {chapter, offset} of a fraction of the whole text. */
    private int[] positionOfPercent(float percent) {
        if (mBook == null || percent < 0 || percent > 1) {
            return null;
        }
        int target = (int) (percent * mBook.totalLength());
        for (int c = 0; c < mBook.chapterCount(); c++) {
            int len = chapterText(c).length();
            if (target < len || c == mBook.chapterCount() - 1) {
                return new int[]{c, clamp(target, len)};
            }
            target -= len;
        }
        return null;
    }

    /** {chapter, page in chapter} of a page index of the whole book. */
    private int[] chapterPageOf(int pageIndex) {
        if (mBook == null || pageIndex < 0) {
            return null;
        }
        for (int c = 0; c < mBook.chapterCount(); c++) {
            int count = pages(c).size();
            if (pageIndex < count) {
                return new int[]{c, pageIndex};
            }
            pageIndex -= count;
        }
        return null;
    }

    private int pageStart(int chapter, int page) {
        List<Integer> pages = pages(chapter);
        List<int[]> lines = lines(chapter);
        page = Math.max(0, Math.min(page, pages.size() - 1));
        int line = pages.get(page);
        return line < lines.size() ? lines.get(line)[0] : 0;
    }

    private int pageEnd() {
        if (mBook == null) {
            return 0;
        }
        List<Integer> pages = pages(mChapter);
        int page = pageIndexInChapter(mChapter, mOffset);
        return page + 1 < pages.size() ? pageStart(mChapter, page + 1) : chapterText(mChapter).length();
    }

    private int pageIndexInChapter(int chapter, int offset) {
        List<Integer> pages = pages(chapter);
        List<int[]> lines = lines(chapter);
        int page = 0;
        for (int p = 1; p < pages.size(); p++) {
            if (pages.get(p) < lines.size() && lines.get(pages.get(p))[0] <= offset) {
                page = p;
            }
        }
        return page;
    }

    private void invalidateLayout() {
        mLines.clear();
        mPages.clear();
    }

    private int[] pageSize() {
        int w = mWidth;
        int h = mHeight;
        if ((w <= 0 || h <= 0) && mFrame != null) {
            w = mFrame.getWidth();
            h = mFrame.getHeight();
        }
        if (w <= 0 || h <= 0) {
            android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        return new int[]{Math.max(w, 1), Math.max(h, 1)};
    }

    private float textTop() {
        return mPadTop + mInfobarTop;
    }

    private float textHeight() {
        float h = pageSize()[1] - textTop() - mPadBottom - mInfobarBottom;
        return h < mFontSize * 2 ? pageSize()[1] : h;
    }

    private float textWidth() {
        float w = pageSize()[0] - mPadLeft - mPadRight;
        return w < mFontSize * 2 ? pageSize()[0] : w;
    }

    private float lineAdvance(String text, int[] line) {
        float advance = mFontSize * (1 + mLineSpacePer);
        boolean paragraphEnd = line[1] >= text.length() || text.charAt(line[1]) == '\n';
        return paragraphEnd ? advance + mFontSize * mSectSpacePer : advance;
    }

    /** Width of text[start, end); an estimate when Paint measures no real glyphs. */
    private float measure(String text, int start, int end) {
        mPaint.setTextSize(mFontSize);
        float probe = mPaint.measureText("\u4e2d");
        if (probe >= mFontSize / 4) {
            return mPaint.measureText(text, start, end);
        }
        float w = 0;
        for (int i = start; i < end; i++) {
            w += text.charAt(i) >= 0x2E80 ? mFontSize : mFontSize * 0.55f;
        }
        return w;
    }

    /** The chapter's paragraphs wrapped to the text width: the most characters that fit. */
    private List<int[]> lines(int chapter) {
        List<int[]> lines = mLines.get(chapter);
        if (lines != null) {
            return lines;
        }
        lines = new ArrayList<int[]>();
        String text = chapterText(chapter);
        float width = textWidth();
        int start = 0;
        while (start < text.length()) {
            int paraEnd = text.indexOf('\n', start);
            paraEnd = paraEnd < 0 ? text.length() : paraEnd;
            while (start < paraEnd) {
                int lo = start + 1;
                int hi = paraEnd;
                while (lo < hi) {
                    int mid = (lo + hi + 1) / 2;
                    if (measure(text, start, mid) <= width) {
                        lo = mid;
                    } else {
                        hi = mid - 1;
                    }
                }
                lines.add(new int[]{start, lo});
                start = lo;
            }
            start = paraEnd + 1;
        }
        if (lines.isEmpty()) {
            lines.add(new int[]{0, 0});
        }
        mLines.put(chapter, lines);
        return lines;
    }

    /** Index of the first line of each page: as many lines as the text height holds. */
    private List<Integer> pages(int chapter) {
        List<Integer> pages = mPages.get(chapter);
        if (pages != null) {
            return pages;
        }
        pages = new ArrayList<Integer>();
        String text = chapterText(chapter);
        List<int[]> lines = lines(chapter);
        float height = textHeight();
        float y = 0;
        pages.add(0);
        for (int i = 0; i < lines.size(); i++) {
            float advance = lineAdvance(text, lines.get(i));
            if (y > 0 && y + mFontSize > height) {
                pages.add(i);
                y = 0;
            }
            y += advance;
        }
        mPages.put(chapter, pages);
        return pages;
    }
}

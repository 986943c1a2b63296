/*
 * Builds a reader's table-of-contents panel: a header with cover, name, author and read time, the
 * chapter list, and a download button that shows progress. The constructor inflates the layout and
 * fills the header. The list gets its adapter, listeners and chapter count only when
 * setChapterList is called, and updateEmptyView needs that adapter. A download tap calls
 * downloadChapters, which starts a pack download with PackCallback and DownloadProgressListener;
 * progress returns through onDownloadProgress and moves onto the UI thread in
 * DownloadProgressUpdater, which updates the button text and the visible rows. The helper listener
 * classes read and write the package-private fields directly.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.View.box.NightView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.PercentUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.BookCoverView;

import chapterlist.BaseListAdapter;
import chapterlist.ChapterListViewAdapter;
import chapterlist.ItemActionCallback;
import download3.ChapPackDownloadTask;
import download3.DownloadOrderManager;
import download3.ReadOrderManager;
import app.epub.SerializedEpubHelper;
import task.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录列表，包含下载及下载进度
 */
public class ChapterListLayout extends LinearLayout {
    private BookCoverView coverView;
    private TextView bookNameView;
    private TextView authorView;
    private TextView readTimeView;
    ListView chapterListView;
    private TextView chapterCountView;
    TextView downloadView;

    BaseListAdapter chapterAdapter;
    /**
     * May be null; downloads, the header text and the detail tap are then skipped.
     */
    BaseBook book;
    /**
     * When set, the download button also appears for non-ordered books that still have a missing
     * chapter after the first.
     */
    private boolean forceDownload;

    public int fontColor;
    private RenderConfig renderConfig;
    /**
     * Latest scroll state reported by ChapterScrollListener; it starts idle.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    @Deprecated
    public ChapterListLayout(Context context, BaseBook book, RenderConfig renderConfig) {
        this(context, book, renderConfig, false);
    }

    /**
     * renderConfig must be non-null because initView reads its font color, and the fields are
     * assigned before initView so the header and initData can use book and forceDownload.
     */
    public ChapterListLayout(Context context, BaseBook book, RenderConfig renderConfig, boolean
            forceDownload) {
        super(context, null);
        this.renderConfig = renderConfig;
        this.book = book;
        this.forceDownload = forceDownload;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.layout_read_chapter, this);

        coverView = (BookCoverView) findViewById(R.id.book_iv);
        bookNameView = (TextView) findViewById(R.id.bookname_tv);
        authorView = (TextView) findViewById(R.id.author_tv);
        readTimeView = (TextView) findViewById(R.id.readtime_tv);
        chapterListView = (ListView) findViewById(R.id.list_id);
        chapterCountView = (TextView) findViewById(R.id.chapter_count_tv);
        downloadView = (TextView) findViewById(R.id.download_tv);

        fontColor = renderConfig.getFontColor();
        downloadView.setOnClickListener(new DownloadClickListener(this));

        if (book != null && book.getBookItem() != null) {
            BookItem bookItem = book.getBookItem();
            bookNameView.setText(bookItem.mName);
            authorView.setText(bookItem.mAuthor);

            coverView.setStyle(13);
            coverView.setCover(bookItem.mType, bookItem.mBookID);
        }

        findViewById(R.id.book_layout).setOnClickListener(new BookDetailClickListener(this));

        // initData runs last because it updates downloadView, which must already be bound.
        initData();
    }

    /**
     * Must run before updateEmptyView or a download, since it creates chapterAdapter; chapter is
     * the entry the list scrolls to once the posted selection runs.
     */
    public void setChapterList(ChapterItem chapter, List<ChapterItem> list) {
        // This local color, chosen by night mode, shadows the fontColor field and is the one the
        // adapter receives.
        int fontColor = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? getResources()
                .getColor(R.color.nightReadMenuText) : getResources().getColor(R.color
                .colorTextLightBody);
        chapterAdapter = new ChapterListViewAdapter(list, chapter, fontColor, book);

        String chapCountDesc;
        // Ordered books use the finished or the updating wording depending on mBookOverStatus
        // being 1; other books use the plain count wording.
        if (isOrderedBook()) {
            if (book.getBookItem().mBookOverStatus == 1) {
                chapCountDesc = getResources().getString(R.string
                        .read_chapter_count_desc_finish);
            } else {
                chapCountDesc = getResources().getString(R.string
                        .read_chapter_count_desc_update);
            }
        } else {
            chapCountDesc = getResources().getString(R.string.read_chapter_count_desc);
        }

        chapterCountView.setText(String.format(chapCountDesc, chapterAdapter.getCount()));
        chapterListView.setAdapter(chapterAdapter);
        // The footer is appended after the chapters, so positions at or past the list size hit it,
        // and the item listeners skip those positions.
        chapterListView.addFooterView(createFooterView());

        chapterListView.setOnItemClickListener(new ChapterItemClickListener(this, list));
        chapterListView.setOnItemLongClickListener(new ChapterItemLongClickListener(this, list));
        chapterListView.setOnScrollListener(new ChapterScrollListener(this));
        // Posted to the list's message queue so the selection runs after the current work, once
        // the new adapter is in place.
        chapterListView.post(new SelectChapterTask(this, chapter, list));

        updateEmptyView();
    }

    private View createFooterView() {
        NightView view = new NightView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.setNightBackground(getResources().getColor(R.color.nightReadLayout));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, Util.dipToPixel(88)));
        return view;
    }

    public void updateEmptyView() {
        TextView textView = (TextView) findViewById(R.id.list_null_show_content_id);
        ImageView imageView = (ImageView) findViewById(R.id.list_null_show_img_id);

        // An empty adapter swaps the list for the empty-state panel and tints its icon in night
        // mode; otherwise the list is shown and the panel hidden.
        if (chapterAdapter.getCount() == 0) {
            findViewById(R.id.list_id).setVisibility(GONE);
            findViewById(R.id.list_scrooll).setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.book_directory_empty_icon);
            if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                imageView.setColorFilter(Util.getNightShadowColor());
            }
            textView.setText(R.string.tip_book_no_chap);
        } else {
            findViewById(R.id.list_id).setVisibility(VISIBLE);
            findViewById(R.id.list_scrooll).setVisibility(GONE);
        }

        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by id, not by reference; a null chapter or list, or no match, yields 0, so the list
     * falls back to the top. For ids 4, 7, 9 and a chapter with id 7 the result is 1.
     */
    final int indexOfChapter(ChapterItem chapter, List<ChapterItem> list) {
        if (chapter != null && list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                if (list.get(i).getId() == chapter.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setChapterListener(ItemActionCallback chapterListener) {
        this.chapterListener = chapterListener;
    }

    final void downloadChapters() {
        // Checks run in order: network, book presence and type, an existing task, then the start
        // index and request; any failed check returns before the adapter or download manager is
        // touched.
        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return;
        }

        if (book == null) {
            return;
        }

        BookItem bookItem = book.getBookItem();

        // Only a ChapterBook can report missing chapters, so other book types never start a pack
        // download here.
        if (!(book instanceof ChapterBook)) {
            return;
        }

        ChapterBook chapterBook = (ChapterBook) book;

        int bookId = bookItem.mBookID;
        // Both key forms built from the book id are checked, so a pack download already registered
        // under either one blocks a second start and shows the in-progress toast.
        String key = SerializedEpubHelper.chapPackTaskKey1(bookId + "");
        boolean hasTask = ReadOrderManager.getInstance().hasTask(key);

        if (!hasTask) {
            key = SerializedEpubHelper.chapPackTaskKey2(bookId + "");
            hasTask = ReadOrderManager.getInstance().hasTask(key);
        }

        if (hasTask) {
            APP.showToast(R.string.chap_download_ing);
            return;
        }

        int willDownloadStartIndex = 0;

        // Ordered books start scanning at the reader's current chapter index, other books at
        // chapter 0.
        if (isOrderedBook()) {
            willDownloadStartIndex = book.getChapterIndex();
        }

        // 跳到第一个缺失的章节
        for (; willDownloadStartIndex < book.getPageNumber()
                && !chapterBook.isCatalogChapterMissing(willDownloadStartIndex); willDownloadStartIndex++) {
        }

        // The scan stops at the first missing chapter or at getPageNumber, and the result is
        // raised by one. With current index 3 and chapter 5 the first missing one, startIndex
        // becomes 6; if none is missing it becomes getPageNumber plus one.
        willDownloadStartIndex++;

        chapterAdapter.notifyDataSetChanged();

        ChapPackFeeInfo chapterInfo = new ChapPackFeeInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.bookName = bookItem.mName;
        chapterInfo.startIndex = willDownloadStartIndex;
        String url = buildDownloadUrl(bookId);

        // The same lazily created callback and progress listener are reused for every download
        // started from this layout.
        DownloadOrderManager.getInstance()
                .startChapPackDownload(1, url,
                        chapterInfo, getDownloadCallback(), getProgressListener());
    }

    /**
     * Builds the pack URL: the key-download path plus the book id goes through URL.appendURLParam,
     * then bookId, usr when a user name exists and the signing parameters are encoded by
     * PluginRely and appended with '&' if a query already exists, else '?'. An empty base URL is
     * returned unchanged, without parameters.
     */
    public String buildDownloadUrl(int bookId) {
        String baseUrl = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + bookId);
        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("bookId", String.valueOf(bookId));
        String userName = PluginRely.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            paramsMap.put("usr", userName);
        }
        PluginRely.addSignParam(paramsMap);
        String paramStr = PluginRely.getUrledParamStr(paramsMap, "usr", "bookId");
        if (!TextUtils.isEmpty(baseUrl)) {
            if (baseUrl.contains("?")) {
                baseUrl = baseUrl + "&" + paramStr;
            } else {
                baseUrl = baseUrl + "?" + paramStr;
            }
        }
        return baseUrl;
    }

    public ChapPackDownloadTask.ProgressListener getProgressListener() {
        // Created once per layout and kept for later downloads.
        if (progressListener == null) {
            progressListener = new DownloadProgressListener(this);
        }
        return progressListener;
    }

    private ChapPackDownloadTask.ProgressListener progressListener;

    public void onDownloadProgress(final boolean finish, final int endIndex, final int
            startIndex, final int currentIndex) {
        // Views are touched only through the current activity's UI thread; with no current
        // activity the report is dropped.
        if (APP.getCurrActivity() == null) {
            return;
        }

        APP.getCurrActivity().runOnUiThread(new DownloadProgressUpdater(this, finish, endIndex, startIndex, currentIndex));
    }

    final String formatProgress(int endIndex, int startIndex, int currentIndex) {
        // Passes the span and the done count to PercentUtil.getPercent and appends '%'; for end
        // 20, start 10 and current 15 it passes 10 and 5.
        return PercentUtil.getPercent(endIndex - startIndex, currentIndex - startIndex) + "%";
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ChapterCallback
    // ///////////////////////////////////////////////////////////////////////////
    ItemActionCallback chapterListener;

    // ///////////////////////////////////////////////////////////////////////////
    // Data Loader
    // ///////////////////////////////////////////////////////////////////////////

    private void initData() {
        // Runs before the null check so the button state is set even without a book; with
        // forceDownload set and no book the button still shows, because allChaptersLocked returns
        // false then.
        updateDownloadButton();
        if (book == null) {
            return;
        }

        BookItem bookItem = book.getBookItem();
        // Only books of type 24 whose getChapters(true) is non-null register a progress listener
        // under their id.
        if (bookItem != null &&
                bookItem.mType == 24 && book.getChapters(true) != null) {
            checkBookInfo();
        }
    }

    /**
     * bookItem is dereferenced without a null check here, so a non-null book must carry an item;
     * the listener is registered under the book id as a string.
     */
    public void checkBookInfo() {
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            if (bookItem.mType == 24) {
                DownloadOrderManager.getInstance().attachListenerByKey(bookItem.mBookID +
                        "", new ChapterDownloadProgressListener(this));
            }
        }
    }

    /**
     * Repaints only rows currently on screen. The first row holding a chapter picks the mode: for
     * SerialEpubChapterItem rows only the row whose id plus one equals currentIndex is refreshed,
     * so currentIndex 4 repaints id 3; otherwise every visible chapter row is refreshed. Rows
     * whose tag is not a ChapterViewHolder, such as the footer whose tag is never set here, are
     * skipped.
     */
    public void refreshChapterState(int currentIndex) {
        int phase = -1;
        int count = chapterListView.getChildCount();
        ChapterListViewAdapter.ChapterViewHolder chapHolder;

        for (int i = 0; i < count; i++) {
            View itemView = chapterListView.getChildAt(i);
            Object object = itemView.getTag();
            if (object instanceof ChapterListViewAdapter.ChapterViewHolder) {
                chapHolder = (ChapterListViewAdapter.ChapterViewHolder) object;
                if (chapHolder.chapterItem != null) {
                    if (phase == -1) {
                        if (chapHolder.chapterItem instanceof SerialEpubChapterItem) {
                            phase = 1;
                        } else {
                            phase = 0;
                        }
                    }

                    if (phase == 1) {
                        if ((chapHolder.chapterItem.getId() + 1) == currentIndex) {
                            chapHolder.refreshColors();
                        }
                    } else {
                        chapHolder.refreshColors();
                    }
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Download
    // ///////////////////////////////////////////////////////////////////////////
    private TaskCallback downloadCallback;

    /**
     * Created once and reused; PackCallback reacts only to non-pack results.
     */
    public TaskCallback getDownloadCallback() {
        if (downloadCallback == null) {
            downloadCallback = new PackCallback(this);
        }
        return downloadCallback;
    }

    /**
     * 从第二章起是否没有缺失的章节
     */
    private boolean allChaptersLocked() {
        if (this.book == null) {
            return false;
        }
        for (int i = 1; i < book.getPageNumber(); i++) {
            // book must be a ChapterBook here, or the cast fails.
            if (((ChapterBook) book).isCatalogChapterMissing(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowDownload() {
        // Ordered books always show the button; other books only when forced and some chapter
        // after the first is still missing.
        return isOrderedBook() || (forceDownload && !allChaptersLocked());
    }

    @Deprecated
    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        updateDownloadButton();
    }

    @VersionCode(10500)
    final void updateDownloadButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (shouldShowDownload()) {
            downloadView.setVisibility(View.VISIBLE);
            // false selects the accent color used while no progress is shown.
            updateDownloadTextColor(false);

            if (isOrderedBook()) {
                downloadView.setText(R.string.chap_download_ordered);
            } else {
                downloadView.setText(R.string.download_all);
            }
        } else {
            downloadView.setVisibility(View.INVISIBLE);
        }
    }

    @VersionCode(10500)
    void updateDownloadTextColor(boolean download) {
        if (downloadView == null) {
            return;
        }
        int color;
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            if (download) {
                color = getResources().getColor(R.color.common_text_hint_night);
            } else {
                color = getResources().getColor(R.color.common_accent_night);
            }
        } else {
            if (download) {
                color = getResources().getColor(R.color.common_text_hint);
            } else {
                color = getResources().getColor(R.color.common_accent);
            }
        }

        downloadView.setTextColor(color);
    }

    @VersionCode(10500)
    private boolean isOrderedBook() {
        // A null book or item counts as not ordered; otherwise ordered means mFeeUnit is 20.
        return book != null && book.getBookItem() != null && 20 ==
                book.getBookItem().mFeeUnit;
    }

    @VersionCode(10400)
    public void setReadTime(String desc) {
        if (readTimeView != null) {
            readTimeView.setText(desc);
        }
    }
}

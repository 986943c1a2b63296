/*
 * Builds a chapter catalogue inside an e-ink page dialog, with an optional entry that downloads
 * chapter packs for the book. showCatalogue must run first: show, dismiss and setOnDismissListener
 * do nothing while dialog is null. The inner CatalogueView inflates the list, fills a
 * ChapterListAdapter, scrolls to the current chapter and starts downloads through
 * DownloadOrderManager. Progress listeners post DownloadProgressRunnable to the UI thread, which
 * rewrites the button with a percentage or shows a finished toast. Chapter taps reach the panel's
 * ItemActionCallback through ChapterClickListener.
 */
package app.notes2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.eink.EinkPageDialog;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

import app.epub.SerializedEpubHelper;
import chapterlist.ChapterListAdapter;
import chapterlist.ItemActionCallback;
import download3.ChapPackDownloadTask;
import download3.DownloadOrderManager;
import download3.ReadOrderManager;
import reader.helper.BookFormatUtils;
import task.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CataloguePanel {
    private Context context;
    private BaseBook book;
    private ChapterItem chapter;
    private RenderConfig renderConfig;
    private EinkPageDialog dialog;
    /**
     * For books not in ordered mode, the download entry appears only when this is true and some
     * catalogue chapter is missing. Ordered books show it regardless of this flag.
     */
    private boolean allowDownload;
    /**
     * Created lazily by getProgressListener and reused for every download started from this panel.
     */
    private ChapPackDownloadTask.ProgressListener progressListener;
    private TaskCallback downloadCallback;
    /**
     * Receives chapter selections. While it is null, taps on rows are ignored.
     */
    ItemActionCallback callback;
    /**
     * Set by showCatalogue, and DownloadProgressListener reads it, so it must exist before any
     * progress from panel-started downloads arrives.
     */
    CatalogueView catalogueView;

    public class CatalogueView extends FrameLayout {

        // Lets the top-level listeners reach the enclosing panel
        final CataloguePanel panel = CataloguePanel.this;
        private EinkScrollContainer scrollContainer;
        private RecyclerView recyclerView;
        private TextView emptyView;
        public int currentIndex;
        ChapterListAdapter chapterAdapter;
        /**
         * The view keeps its own copy of the book reference, and all of its download and mode
         * checks use it.
         */
        private BaseBook book;
        /**
         * Stays null unless shouldShowDownload was true during init.
         */
        TextView downloadButton;
        LinearLayoutManager layoutManager;

        public CatalogueView(Context context, BaseBook book) {
            super(context, null);
            this.book = book;
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.layout_read_catalogue, this);
            scrollContainer = (EinkScrollContainer) findViewById(R.id.view_scroll_container);
            recyclerView = (RecyclerView) findViewById(R.id.rv_content);
            emptyView = (TextView) findViewById(R.id.tv_empty);

            scrollContainer.initStyle(1, false, true);
            // The download entry is added only if shouldShowDownload holds at inflation time.
            // Otherwise downloadButton stays null and later button updates skip it.
            if (shouldShowDownload()) {
                String downloadTxt = isOrderedMode() ? APP.getString(R.string.chap_download_ordered) : APP.getString(R.string.download_all);
                scrollContainer.addItem(downloadTxt, new DownloadAllRunnable(this));
                downloadButton = scrollContainer.getItemOne();

            }
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // refresh runs after the button is set up, so its call to updateDownloadButton can see
            // the button.
            refresh();
        }

        public void setChapters(ChapterItem chapterItem, List<ChapterItem> chapters) {
            // Ordered books choose between a finished and an updating count text, where
            // mBookOverStatus 1 selects finished; other books use the plain count text. A null
            // list is formatted as 0 chapters.
            String template = isOrderedMode() ?
                    (book.getBookItem().mBookOverStatus == 1 ?
                            getResources().getString(R.string.read_chapter_count_desc_finish) :
                            getResources().getString(R.string.read_chapter_count_desc_update)) :
                    getResources().getString(R.string.read_chapter_count_desc);
            ChapterListAdapter adapter = new ChapterListAdapter(
                    context,
                    book,
                    String.format(template, chapters == null ? 0 : chapters.size()),
                    chapterItem, chapters);
            this.chapterAdapter = adapter;
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new ChapterClickListener(this, chapters));
            // The scroll is posted so it runs after the RecyclerView has taken the new adapter.
            recyclerView.post(new ScrollToChapterRunnable(this, chapterItem, chapters));
            updateEmptyState();
        }

        public void onSelected(int position) {
        }

        /**
         * Shows the empty text in place of the scroll container when the adapter has no rows. It
         * needs setChapters to have set chapterAdapter first.
         */
        public void updateEmptyState() {
            if (chapterAdapter.getItemCount() == 0) {
                scrollContainer.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                emptyView.setText(R.string.tip_book_no_chap);
            } else {
                scrollContainer.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }
            chapterAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the position of the first chapter whose id matches; a null argument or no match
         * gives 0, the top of the list. For example, ids [5, 8, 9] with a chapter of id 8 gives 1.
         */
        final int indexOfChapter(ChapterItem chapterItem, List<ChapterItem> chapters) {
            if (chapterItem == null || chapters == null) {
                return 0;
            }
            ChapterItem item;
            for (int index = 0, count = chapters.size(); index < count; ++index) {
                item = chapters.get(index);
                if (item.getId() == chapterItem.getId()) {
                    return index;
                }
            }
            return 0;
        }

        /**
         * Stops with a toast when the network is invalid or a pack task for this book already
         * exists. It stops silently when there is no book or the book is not a ChapterBook.
         * Otherwise it starts a chap pack download one past the first missing catalogue chapter.
         */
        final void downloadAll() {
            int currentChapter;
            ChapPackFeeInfo bookInfo;
            BookItem bookItem;
            String url;
            if (PluginRely.isNetInvalid()) {
                APP.showToast(R.string.network_general_error);
                return;
            }
            if (book == null) {
                return;
            }
            bookItem = book.getBookItem();
            // Only ChapterBook instances can be downloaded, and the cast in the loop below relies
            // on this check.
            if (!(book instanceof ChapterBook)) {
                return;
            }
            int bookId = bookItem.mBookID;
            // A pack task for this book may be registered under either of two keys, so both are
            // checked before a new download starts.
            boolean checkDownloadTask = ReadOrderManager.getInstance().hasTask(SerializedEpubHelper.chapPackTaskKey1("" + bookId));

            if (!checkDownloadTask) {
                checkDownloadTask = ReadOrderManager.getInstance().hasTask(SerializedEpubHelper.chapPackTaskKey2("" + bookId));
            }
            if (checkDownloadTask) {
                APP.showToast(R.string.chap_download_ing);
                return;
            }
            // Scanning starts at the current chapter in ordered mode and at 0 otherwise. For
            // example, with a current index of 3, chapters 3 and 4 present and 5 missing, the loop
            // stops at 5 and startIndex becomes 6. With nothing missing, startIndex becomes
            // getPageNumber() + 1.
            currentChapter = isOrderedMode() ? book.getChapterIndex() : 0;
            for (; currentChapter < book.getPageNumber(); ++currentChapter) {
                if (((ChapterBook) book).isCatalogChapterMissing(currentChapter)) {
                    break;
                }
            }
            currentChapter++;
            chapterAdapter.notifyDataSetChanged();
            bookInfo = new ChapPackFeeInfo();
            bookInfo.bookId = bookId;
            bookInfo.bookName = bookItem.mName;
            bookInfo.startIndex = currentChapter;
            url = buildDownloadUrl(bookId);
            DownloadOrderManager.getInstance().startChapPackDownload(1, url, bookInfo,
                    getDownloadCallback(), getProgressListener());
        }

        /**
         * Adds usr (only when a user name exists), bookId and sign parameters to the download URL.
         * It joins them with & when the base already has a query and with ? otherwise; an empty
         * base URL is returned with no parameters.
         */
        public String buildDownloadUrl(int pBookID) {
            String url = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + pBookID);
            Map<String, String> map = new HashMap<>();
            map.put("bookId", String.valueOf(pBookID));
            String name = PluginRely.getUserName();
            if (!TextUtils.isEmpty(name)) {
                map.put("usr", name);
            }
            PluginRely.addSignParam(map);
            String url2 = PluginRely.getUrledParamStr(map, "usr", "bookId");
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += "&" + url2;
                } else {
                    url += "?" + url2;
                }
            }
            return url;
        }

        /**
         * The update is posted to the current activity's UI thread and dropped when no activity is
         * current.
         */
        public void onDownloadProgress(boolean finished, int endIndex, int startIndex, int lastDoneIndex) {
            if (APP.getCurrActivity() == null) return;
            APP.getCurrActivity().runOnUiThread(new DownloadProgressRunnable(this, finished, endIndex, startIndex, lastDoneIndex));
        }

        /**
         * Percentage of the way from startIndex to endIndex reached at index, e.g. index 15,
         * startIndex 10, endIndex 20 gives percentOf(5, 10).
         */
        final String formatPercent(int index, int startIndex, int endIndex) {
            return StringUtil.percentOf(index - startIndex, endIndex - startIndex) + "%";
        }

        /**
         * Refreshes the button first, then for books with mType 24 and a non-null chapter list
         * attaches a progress listener through loadDownloadState.
         */
        private void refresh() {
            updateDownloadButton();
            if (book == null) {
                return;
            }
            BookItem bookItem = book.getBookItem();
            if (bookItem == null || bookItem.mType != 24) {
                return;
            }
            List chapters = book.getChapters(true);
            if (chapters != null) {
                loadDownloadState();
            }
        }

        /**
         * Registers a ViewDownloadProgressListener under the book id string. It expects a non-null
         * book item, which refresh checks before calling.
         */
        public void loadDownloadState() {
            if (book == null) {
                return;
            }
            BookItem bookItem = book.getBookItem();
            if (bookItem.mType != 24) {
                return;
            }
            DownloadOrderManager.getInstance().attachListenerByKey("" + bookItem.mBookID, new ViewDownloadProgressListener(this));
        }

        /**
         * True when BookFormatUtils.isSupportedType accepts the item's id, or when a ChapterBook
         * has no missing catalogue chapter from index 1 onward; index 0 is never checked. A book
         * that is not a ChapterBook counts as fully purchased, and a null book does not.
         */
        private boolean isAllPurchased() {
            if (book == null) {
                return false;
            }
            if (book.getBookItem() != null && BookFormatUtils.isSupportedType(book.getBookItem().mBookID)) {
                return true;
            }
            if (book instanceof ChapterBook) {
                for (int index = 1; index < book.getPageNumber(); ++index) {
                    if (((ChapterBook) book).isCatalogChapterMissing(index)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * For example, a book not in ordered mode, with allowDownload true and chapter 4 missing,
         * shows the entry. With allowDownload false, such a book never does.
         */
        private boolean shouldShowDownload() {
            return isOrderedMode() || (allowDownload && !isAllPurchased());
        }

        @VersionCode(10500)
        final void updateDownloadButton() {
            if (downloadButton != null) {
                if (shouldShowDownload()) {
                    downloadButton.setVisibility(VISIBLE);
                    if (isOrderedMode()) {
                        downloadButton.setText(R.string.chap_download_ordered);
                    } else {
                        downloadButton.setText(R.string.download_all);
                    }
                } else {
                    downloadButton.setVisibility(INVISIBLE);
                    downloadButton.setEnabled(false);
                }
            }
        }

        @VersionCode(10500)
        private boolean isOrderedMode() {
            return book != null && book.getBookItem() != null && 20 == book.getBookItem().mFeeUnit;
        }
    }

    /**
     * Only stores its arguments; no views or dialog exist until showCatalogue runs.
     */
    public CataloguePanel(Context context, BaseBook book, ChapterItem chapter, RenderConfig renderConfig, boolean allowDownload) {
        this.context = context;
        this.book = book;
        this.chapter = chapter;
        this.renderConfig = renderConfig;
        this.allowDownload = allowDownload;
    }

    public void showCatalogue() {
        dialog = new EinkPageDialog(context, true, 0);
        catalogueView = new CatalogueView(context, book);

        List chapters = book.getChapters(true);
        // With no chapter given, the first chapter becomes the current one, so the list has a row
        // to scroll to.
        if (chapter == null) {
            if (chapters != null && chapters.size() > 0) {
                chapter = (ChapterItem) chapters.get(0);
            }
        }
        catalogueView.setChapters(chapter, book.getChapters(true));
        dialog.setView(catalogueView, "目录");
    }

    public void setCallback(ItemActionCallback callback) {
        this.callback = callback;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Creates one listener on first use and returns that same instance to every later download.
     */
    public ChapPackDownloadTask.ProgressListener getProgressListener() {
        if (progressListener == null) {
            progressListener = new DownloadProgressListener(this);
        }
        return progressListener;
    }

    /**
     * Like getProgressListener, this creates one callback on first use and then returns the same
     * one.
     */
    public TaskCallback getDownloadCallback() {
        if (downloadCallback == null) {
            downloadCallback = new DownloadTaskCallback(this);
        }
        return downloadCallback;
    }
}

/*
 * Drives the chapter-selection screen for batch downloads. onCreate resolves the book parameters
 * from the fragment arguments, falling back to query parameters of a url argument, creates the
 * download controller and registers the broadcast receivers. onActivityCreated attaches to the
 * shared BatchDownloaderManager and either restores chapters from saved state or calls loadData.
 * Pages arrive through ChapterLoadListener into chapterMap and the data manager's flat list, and
 * showChapters marks and displays them. downloadSelectedChapters turns checked chapters into
 * downloads, and onDestroy undoes the registrations.
 */
package app.batch.selection;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.core.download.logic.BatchDownloadTask;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadController;
import com.torbedor.iReader.core.download.logic.TaskControllerFactory;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.message.data.Page;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionsPresenter<T extends DownloadData> extends FragmentPresenter<SelectionsFragment> implements Serializable {
    /**
     * Starts empty; BookInfoLoadListener or saved state sets it, and startDownload calls pass it
     * on.
     */
    String author;
    int bookId;
    String bookName;
    /**
     * Maps a page number, starting at 1, to that page's chapters. ChapterLoadListener fills it, or
     * saved state rebuilds it, and loadData reads it to move to the next page without a request.
     */
    Map<Integer, List<ChapterBean>> chapterMap;
    BatchDownloaderManager downloaderManager;
    /**
     * Created in onCreate and may be null; every use in this presenter and its listeners checks it
     * first.
     */
    DownloadController downloadTask;
    /**
     * Holds the mTotalRecord seen at the last updatePageInfo call; it starts at -1, so the first
     * page seen normally counts as a change.
     */
    private int lastTotalRecord;
    /**
     * Registered on the activity for action_login in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver;
    private int mContentType;
    private String mProgramList;
    private String mRealCounts;
    private int mTotalCount;
    public Page page;
    /**
     * Labels built by buildPageRanges: one per page plus a leading entry, or none below 30
     * records.
     */
    public List<String> pageRanges;
    int reqType;
    public static final String TAG = "j";
    public static final int DEFAULT_TYPE = 0;
    /**
     * Holds the flat chapter list, check states and selection counts; it stays null until
     * onActivityCreated runs.
     */
    DownloadDataManager dataManager;
    private ActionObservable.ActionReceiver actionReceiver = new ActionBroadcastReceiver(this);
    /**
     * BookInfoLoadListener clears this on its first result; showChapters requests book info only
     * while it is true.
     */
    boolean needLoadBookInfo = true;
    private PluginRely.OnChapterLoadListener chapterLoadListener = new ChapterLoadListener(this);
    private PluginRely.OnLoadBookInfoListener bookInfoLoadListener = new BookInfoLoadListener(this);
    private PluginRely.OnDownloadStateChangedListener downloadStateListener = new DownloadStateListener(this);
    private BatchDownloaderManager.TaskEnqueueObserver taskEnqueueListener = new BatchDownloadCallback(this);
    public int selectedCount;
    /**
     * True only after an updatePageInfo call in which mTotalRecord differed from the previous
     * value.
     */
    public boolean totalChanged;

    public SelectionsPresenter(SelectionsFragment selectionsFragment) {
        super(selectionsFragment);
        this.lastTotalRecord = -1;
        this.author = "";
        this.loginReceiver = new BackClickListener(this);
    }

    public int getBookId() {
        return this.bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public int getReqType() {
        return this.reqType;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Arguments take priority. Below, each value still at its default (0 for numbers, empty
        // for strings) is filled from the query parameter of the same name in the url argument.
        // For example, reqType 0 in the arguments and a query of reqType=26 give reqType 26.
        if (getView() != null && getView().getArguments() != null) {
            this.bookName = getView().getArguments().getString("name");
            this.reqType = getView().getArguments().getInt("reqType");
            this.mContentType = getView().getArguments().getInt("type");
            this.mProgramList = getView().getArguments().getString("programList");
            this.mTotalCount = getView().getArguments().getInt("totalCount");
            this.mRealCounts = getView().getArguments().getString("realCounts");
            this.bookId = getView().getArguments().getInt("id");
            String string = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(string)) {
                Uri parse = Uri.parse(string);
                if (this.reqType == DEFAULT_TYPE) {
                    String queryParameter = parse.getQueryParameter("reqType");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric query
                        // value, and nothing in this method catches it.
                        this.reqType = Integer.parseInt(queryParameter);
                    }
                }
                if (this.bookId == 0) {
                    String queryParameter = parse.getQueryParameter("id");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        this.bookId = Integer.parseInt(queryParameter);
                    }
                }
                if (this.mContentType == 0) {
                    String queryParameter = parse.getQueryParameter("type");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        this.mContentType = Integer.parseInt(queryParameter);
                    }
                }
                if (this.mTotalCount == 0) {
                    String queryParameter = parse.getQueryParameter("totalCount");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        this.mTotalCount = Integer.parseInt(queryParameter);
                    }
                }
                if (TextUtils.isEmpty(this.bookName)) {
                    this.bookName = parse.getQueryParameter("name");
                }
                if (TextUtils.isEmpty(this.mProgramList)) {
                    this.mProgramList = parse.getQueryParameter("programList");
                }
                if (TextUtils.isEmpty(this.mRealCounts)) {
                    this.mRealCounts = parse.getQueryParameter("realCounts");
                }
            }
        }
        // The controller is created after the parameters are resolved, so it gets the final
        // reqType and bookId; with no view or arguments both stay 0.
        this.downloadTask = TaskControllerFactory.create(this.reqType, this.bookId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_batch_download_check");
        intentFilter.addAction("action_batch_download_query_asset");
        intentFilter.addAction("action_batch_download_add_bookshelf");
        intentFilter.addAction("action_cartoon_check");
        // These are the four actions that ActionBroadcastReceiver tests for.
        ActionManager.registerBroadcastReceiver(this.actionReceiver, intentFilter);
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().registerReceiver(this.loginReceiver, new IntentFilter("action_login"));
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // downloaderManager is set here, so loadData, downloadSelectedChapters and onDestroy rely
        // on onActivityCreated having run first.
        this.downloaderManager = BatchDownloaderManager.instance();
        this.downloaderManager.addDownloadObserver(this.downloadStateListener);
        this.downloaderManager.addTaskEnqueuObserver(this.taskEnqueueListener);
        // A non-null bundle means a restore. The keys read here are the ones onSaveInstanceState
        // writes, and loadData is not called on this path.
        if (bundle != null) {
            List list = (List) bundle.getSerializable("data");
            this.dataManager = new DownloadDataManager(list);
            this.dataManager.setSelectCount(bundle.getInt("SelectCount"));
            this.dataManager.setNeedBuyCount(bundle.getInt("NeedBuyCount"));
            this.dataManager.setSelectStorageSpace(bundle.getLong("SelectStorageSpace"));
            this.author = bundle.getString("author");
            this.page = (Page) bundle.getParcelable("page");
            int selectPage = bundle.getInt("selectPage", 0);
            getView().setChapterIndex(selectPage);
            // The data manager builds chapterMap from the saved page and the saved flat list.
            this.chapterMap = this.dataManager.getDataMap(this.page, list);
            if (isViewAttached()) {
                Map<Integer, List<ChapterBean>> map = this.chapterMap;
                if (map == null || map.isEmpty()) {
                    getView().onLoadResult(false, true);
                    return;
                }
                ArrayList arrayList = new ArrayList();
                // selectPage 0 shows every loaded page together: pages 1 through mCurrentPage, or
                // only page 1 when mCurrentPage is 0. For example, mCurrentPage 3 joins pages 1, 2
                // and 3. Any other value shows just that page.
                if (selectPage == 0) {
                    int lastPage = this.page.mCurrentPage != 0 ? this.page.mCurrentPage : 1;
                    for (int pageNo = 1; pageNo <= lastPage; pageNo++) {
                        arrayList.addAll(this.chapterMap.get(Integer.valueOf(pageNo)));
                    }
                } else {
                    arrayList.addAll(this.chapterMap.get(Integer.valueOf(selectPage)));
                }
                showChapters(arrayList);
                return;
            }
            return;
        }
        // On a fresh start the data manager begins with an empty list, which ChapterLoadListener
        // then fills.
        if (this.dataManager == null) {
            this.dataManager = new DownloadDataManager(new ArrayList());
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        super.onSaveInstanceState(bundle);
        bundle.putString("author", this.author);
        // Values are saved under the keys onActivityCreated reads. Everything except author is
        // skipped when there is no data manager.
        DownloadDataManager downloadDataManager = this.dataManager;
        if (downloadDataManager != null) {
            if (downloadDataManager.getChapterList() != null) {
                bundle.putSerializable("data", (ArrayList) this.dataManager.getChapterList());
            }
            if (this.page != null) {
                bundle.putParcelable("page", this.page);
            }
            bundle.putInt("SelectCount", this.dataManager.getSelectCount());
            bundle.putInt("NeedBuyCount", this.dataManager.getNeedBuyCount());
            bundle.putLong("SelectStorageSpace", this.dataManager.getSelectStorageSpace());
            // getView() is used here without a check, so the view must still exist whenever a data
            // manager does.
            bundle.putInt("selectPage", getView().getChapterIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume calls onStart on the controller, and onPause and onDestroyView below call
        // onPause and onDestroy.
        DownloadController downloadController = this.downloadTask;
        if (downloadController != null) {
            downloadController.onStart();
        }
        DownloadDataManager downloadDataManager = this.dataManager;
        // Statuses are recomputed and the list redrawn only once chapters have been loaded.
        if (downloadDataManager != null && downloadDataManager.getChapterList().size() != 0) {
            this.dataManager.updateDownloadStatusOnResume();
            getView().refreshList();
        }
        // Downloaded assets are queried again on every resume, and AssetActionCallback applies the
        // result.
        queryAssets();
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadController downloadController = this.downloadTask;
        if (downloadController != null) {
            downloadController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().unregisterReceiver(this.loginReceiver);
        }
        ActionManager.unregisterBroadcastReceiver(this.actionReceiver);
        // Removing the observers relies on downloaderManager having been set in onActivityCreated.
        this.downloaderManager.removeDownloadObserver(this.downloadStateListener);
        this.downloaderManager.removeTaskEnqueuObserver(this.taskEnqueueListener);
    }

    public void loadData() {
        // Only reqType 26 and 27 load anything; any other type leaves the screen unchanged.
        switch (this.reqType) {
            case 26:
            case 27:
                if (this.page == null) {
                    this.page = new Page();
                }
                if (this.chapterMap == null) {
                    this.chapterMap = new HashMap();
                }
                // When the next page is already cached from an earlier multi-page result, it is
                // shown directly, with no request and no bubble update. For example, with pages 1
                // to 3 cached and mCurrentPage 1, the call moves to page 2.
                if (this.chapterMap.containsKey(Integer.valueOf(this.page.mCurrentPage + 1))) {
                    this.page.mCurrentPage++;
                    showChapters(this.chapterMap.get(Integer.valueOf(this.page.mCurrentPage)));
                    return;
                }
                // With a program list, the controller loads chapters from that list, passing
                // mRealCounts as a number or -1 when it is empty. Otherwise it loads the page that
                // page describes. Both calls use the cache-else-network policy and report to
                // chapterLoadListener.
                if (!StringUtil.isEmpty(this.mProgramList)) {
                    DownloadController downloadController = this.downloadTask;
                    if (downloadController != null) {
                        downloadController.loadChapter(HttpChannel.CachePolicy.CACHE_ELSE_NET.getValue(), StringUtil.isEmpty(this.mRealCounts) ? -1 : Integer.parseInt(this.mRealCounts), this.mProgramList, this.chapterLoadListener);
                    }
                } else if (this.downloadTask != null) {
                    this.downloadTask.loadChapterForPage(HttpChannel.CachePolicy.CACHE_ELSE_NET.getValue(), this.chapterLoadListener, this.page, null);
                }
                // After a request starts, the bubble shows the manager's count of unfinished
                // tasks.
                int noneFinishTaskCount = this.downloaderManager.getNoneFinishTaskCount();
                getView().updateBubble(noneFinishTaskCount);
                return;
            default:
                return;
        }
    }

    final void queryAssets() {
        if (this.downloadTask != null) {
            // Each query gets a new callback, whose success path passes the result to
            // dataManager.updateAsset.
            this.downloadTask.queryDownloaded(new AssetActionCallback(this));
        }
    }

    public String getTitle() {
        return getView().getActivity().getString(R.string.selections_title);
    }

    public void downloadChecked() {
        downloadSelectedChapters();
    }

    private void downloadSelectedChapters() {
        List<ChapterBean> chapterList;
        DownloadDataManager downloadDataManager = this.dataManager;
        if (downloadDataManager == null || (chapterList = downloadDataManager.getChapterList()) == null) {
            return;
        }
        // First pass: checked chapters (status 1) that are not assets are collected by id, and
        // checked assets are marked canDownload. Chapters that showChapters set to status 2 are
        // never included.
        ArrayList arrayList = new ArrayList();
        for (DownloadData downloadData : chapterList) {
            if (downloadData.getCheckedStatus() == 1) {
                if (!downloadData.isAsset()) {
                    arrayList.add(Integer.valueOf(downloadData.getChapterId()));
                } else if (downloadData instanceof ChapterBean) {
                    ((ChapterBean) downloadData).canDownload = true;
                }
            }
        }
        // If any non-asset chapter is checked and a controller exists, the ids and the full
        // chapter list go to multiFeeWithCheckNetwork, and no tasks are built here. For example,
        // checked chapters A (an asset) and B (not an asset) send only B's id.
        if (!arrayList.isEmpty() && this.downloadTask != null) {
            this.downloaderManager.multiFeeWithCheckNetwork(this.downloadTask, arrayList, this.dataManager.getChapterList());
            return;
        }
        // Otherwise each checked chapter becomes an auto-starting BatchDownloadTask sized from its
        // file size. With only asset A checked, one task for A is queued.
        ArrayList arrayList2 = new ArrayList();
        for (DownloadData downloadData2 : chapterList) {
            if (downloadData2.getCheckedStatus() == 1) {
                BatchDownloadTask batchDownloadTask = new BatchDownloadTask(this.bookId, this.bookName, downloadData2.getChapterId(), downloadData2.getChapterName(), this.reqType, Long.valueOf(downloadData2.getFileSize()).longValue());
                batchDownloadTask.autoStart = true;
                arrayList2.add(batchDownloadTask);
            }
        }
        if (Device.getCurrentNetType() == 3) {
            PluginRely.showToast(R.string.response_download_task_added);
        }
        this.downloaderManager.startDownloadListWithCheckNetwork(arrayList2);
        DownloadController downloadController = this.downloadTask;
        if (downloadController != null) {
            // After queuing, the controller's startDownload gets the book fields and the author
            // that BookInfoLoadListener stored.
            downloadController.startDownload(this.bookId, this.bookName, this.reqType, this.author);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int i = message.what;
        return super.handleMessage(message);
    }

    final void updateNoneFinishCount() {
        if (!isViewAttached()) {
            return;
        }
        // The count refresh is posted to the UI thread, and UpdateCountRunnable checks attachment
        // again when it runs.
        getView().getActivity().runOnUiThread(new UpdateCountRunnable(this));
    }

    public void showDownloadFragment() {
        if (!isViewAttached()) {
            return;
        }
        DownloadFragment downloadFragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        // DownloadFragment receives only reqType from this presenter.
        bundle.putInt("reqType", this.reqType);
        downloadFragment.setArguments(bundle);
        getView().getCoverFragmentManager().startFragment(downloadFragment);
    }

    public void setAllChecked(int pageIndex, boolean checked) {
        if (this.dataManager != null) {
            // The checked state changes for the given page index before the view's closeFragment
            // is called.
            this.dataManager.checkAll(pageIndex, checked);
            getView().closeFragment();
        }
    }

    public int getCheckedStatus(int pageIndex) {
        DownloadDataManager downloadDataManager = this.dataManager;
        if (downloadDataManager != null) {
            return downloadDataManager.getCheckedStatus(pageIndex);
        }
        return 0;
    }

    public int getSelectCount() {
        DownloadDataManager downloadDataManager = this.dataManager;
        if (downloadDataManager != null) {
            return downloadDataManager.mSelectCount;
        }
        return 0;
    }

    public int getNeedBuyCount() {
        return this.dataManager != null ? this.dataManager.getNeedBuyCount() : 0;
    }

    public int[] getSelectCounts() {
        DownloadDataManager downloadDataManager = this.dataManager;
        // With no data manager these getters return zero, and getSelectCounts returns a
        // two-element array of zeros.
        return downloadDataManager != null ? downloadDataManager.getHotFixSelectCount() : new int[]{0, 0};
    }

    public long getSelectStorageSpace() {
        DownloadDataManager downloadDataManager = this.dataManager;
        if (downloadDataManager != null) {
            return downloadDataManager.getHotFixSelectStorageSpace();
        }
        return 0L;
    }

    void showChapters(List<ChapterBean> list) {
        // Each chapter gets the book name. Downloaded chapters become FINISH, and both downloaded
        // and already queued chapters get check status 2, which keeps them out of
        // downloadSelectedChapters.
        for (ChapterBean chapterBean : list) {
            chapterBean.mBookName = this.bookName;
            boolean isDownloaded = BatchDownloaderManager.instance().isDownloaded(chapterBean.mBookId, chapterBean.mChapterId, chapterBean.mType);
            boolean isTaskExist = BatchDownloaderManager.instance().isTaskExist(chapterBean.mBookId, chapterBean.mChapterId, chapterBean.mType);
            if (isDownloaded || isTaskExist) {
                if (isDownloaded) {
                    chapterBean.mStatus = DownloadStatus.FINISH;
                }
                chapterBean.mCheckStatus = 2;
            }
        }
        boolean showMax = false;
        // showMax becomes true once paging has moved past page 1.
        if (this.page != null && this.page.mCurrentPage > 1) {
            showMax = true;
        }
        // Page info is updated before setData, so totalChanged and pageRanges are current when the
        // view receives the list.
        updatePageInfo();
        getView().setData(list, showMax);
        getView().onLoadResult(false, false);
        // Book info is requested with the first chapter's id, and only until BookInfoLoadListener
        // clears needLoadBookInfo.
        if (list.size() > 0 && this.needLoadBookInfo && this.downloadTask != null) {
            this.downloadTask.loadBookInfo(list.get(0).mChapterId, this.bookInfoLoadListener);
        }
    }

    private void updatePageInfo() {
        // A null page leaves totalChanged false. Otherwise ranges are rebuilt only when the record
        // total differs from the last one seen.
        if (this.page != null && this.page.mTotalRecord != this.lastTotalRecord) {
            this.lastTotalRecord = this.page.mTotalRecord;
            this.totalChanged = true;
            buildPageRanges();
            return;
        }
        this.totalChanged = false;
    }

    private List<String> buildPageRanges() {
        this.pageRanges = new ArrayList();
        // Below 30 records the list stays empty. Each range runs from pageSize*i+1 to the end of
        // page i, and the last page ends at mTotalRecord. With 95 records, page size 30 and 4
        // pages this gives 1-30, 31-60, 61-90 and 91-95, and the label entry inserted first makes
        // 5 entries.
        if (this.page.mTotalRecord >= 30) {
            for (int i = 0; i < this.page.mTotalPage; i++) {
                String range = ((this.page.mPageSize * i) + 1) + "-" + (i == this.page.mTotalPage - 1 ? this.page.mTotalRecord : (i + 1) * this.page.mPageSize);
                this.pageRanges.add(range);
            }
            this.pageRanges.add(0, "全部");
        }
        return this.pageRanges;
    }

    public Page getPage() {
        return this.page;
    }

    @Override
    public void onDestroyView() {
        // The controller is destroyed before the superclass tears down the view.
        if (this.downloadTask != null) {
            this.downloadTask.onDestroy();
        }
        super.onDestroyView();
    }
}

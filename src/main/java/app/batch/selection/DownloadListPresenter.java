/*
 * Drives the download-management screen, which shows a downloaded list and a downloading list
 * backed by two voice models created in onCreate. Lifecycle calls fan out to the models: resume
 * forwards to the downloading model and reloads both lists, and pause and destroy forward to the
 * downloading model only. Saved state keeps the downloaded data and the storage text. Item clicks
 * are routed by download status to fee loading, stop or restart. Status changes are posted to the
 * UI thread as StatusUpdateTask instances, and deletes go through confirmation dialogs whose
 * listeners receive this presenter.
 */
package app.batch.selection;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.adapter.BatchViewManager;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadedModel;
import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.batch.model.VoiceDownloadedModel;
import com.torbedor.iReader.batch.model.VoiceDownloadingModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.download.track.DownloadEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 管理页下载列表相关管理器
 */

public class DownloadListPresenter<T extends DownloadData> extends FragmentPresenter<DownloadFragment> {
    public static final String TAG = "d";
    private static final int DELAY_MS = 1000;
    private boolean editMode;
    private long lastRefreshTime = 0;
    /**
     * StatusUpdateTask reads both models and requestType directly, so they stay package-private.
     */
    DownloadedModel downloadedModel;
    DownloadingModel downloadingModel;
    private DownloadedModel.IDownloadListener downloadedListener = new DownloadedModelListener(this);
    private DownloadingModel.IDownloadingListener downloadingListener = new DownloadingModelListener(this);
    int requestType;
    /**
     * Storage text shown with the downloaded list; it is saved under "storagespace" and read back
     * in onActivityCreated.
     */
    String storageSpace;
    private String title;

    public DownloadListPresenter(DownloadFragment view) {
        super(view);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no view or no arguments, requestType stays 0 and title stays null, but both models
        // below are still created.
        if (getView() == null || getView().getArguments() == null) {
        } else {
            requestType = getView().getArguments().getInt("reqType");
            title = getView().getArguments().getString("title");
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(title)) {
                    title = uri.getQueryParameter("name");
                }
                // The query reqType is used only while requestType is 0; a non-numeric value makes
                // parseInt throw.
                if (requestType == 0) {
                    String bizType = uri.getQueryParameter("reqType");
                    if (!StringUtil.isEmpty(bizType)) {
                        requestType = Integer.parseInt(bizType);
                    }
                }
            }
        }
        downloadedModel = new VoiceDownloadedModel(downloadedListener); // 语音下载完成列表model
        downloadingModel = new VoiceDownloadingModel(downloadingListener); // 语音下载中列表model
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on re-creation. The saved downloaded list, or the empty view, is shown at once, and
        // loadBookList then fetches the current data.
        if (savedInstanceState != null) {

            storageSpace = savedInstanceState.getString("storagespace");
            // 恢复下载完成列表数据
            List downloadedData = downloadedModel.restoreData(savedInstanceState);
            if (downloadedData == null || downloadedData.isEmpty()) {
                getView().showDownloadedEmpty();
            } else {
                getView().showDownloadedList(downloadedData, storageSpace);
            }

            downloadedModel.loadBookList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the state that restoreData reads back from the same bundle in onActivityCreated.
        downloadedModel.onSaveInstanceState(outState);

        outState.putString("storagespace", storageSpace);
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadingModel.onResume();
        // Both lists reload on every resume, including the first one after creation.
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadingModel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadingModel.onDestroy();
    }
    
    /**
     * @Description: 重新加载下载完成和下载中列表
     */
    private void reloadData() {
        downloadedModel.loadBookList();
        downloadingModel.loadDownloadingList();
    }

    /**
     * Records an album click unless isSingle is set. It then builds a detail fragment whose
     * argument keys (id, reqType, title) match what DownloadDetailPresenter reads, and opens it
     * only while the view is attached and edit mode is off. The click is recorded even when
     * nothing opens.
     */
    public void openDetail(String bookId, String bookName, int type, boolean isSingle) {
        /** 统计点击下载完成的书 */
        if(!isSingle){
            DownloadEvents.clickAlbumResource(type, bookId, bookName);
        }
        DownloadDetailFragment detailFragment = new DownloadDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", bookId);
        bundle.putInt("reqType", type);
        bundle.putString("title", bookName);
        detailFragment.setArguments(bundle);

        if (!isViewAttached()) return;

        if (!editMode) {
            getView().getCoverFragmentManager().startFragment(detailFragment);
        }
    }

    /**
     * The int id becomes the string bookKey, and isPlaying is always false on this path.
     */
    final void updateItemStatus(int id, int itemId, int status) {
        postItemStatus(String.valueOf(id), itemId, status, false);
    }

    /**
     * 在主线程刷新Item状态
     * @param bookKey
     * @param itemId
     * @param status
     * @param isPlaying
     */
    private void postItemStatus(String bookKey, int itemId, int status, boolean isPlaying) {
        if (!isViewAttached()) return;

        // The task checks isViewAttached again when it runs, because the view may detach before
        // the UI thread reaches it.
        getView().getActivity().runOnUiThread(new StatusUpdateTask(this, bookKey, itemId, status, isPlaying));
    }

    public BatchViewManager getAdapter() {
        return getView().getDownloadAdapter();
    }

    final void updateEmptyView() {
        if (!isViewAttached()) return;

        getView().showDownloadingEmpty();
    }

    /**
     * Status 8 loads the fee; -2, 1 and 3 stop the download; -1, 0 and 2 restart it. Any other
     * status does nothing.
     */
    public void handleItemClick(DownloadData data) {
        if (data == null) return;
        switch (data.downloadStatus) {
            case 8:
                downloadingModel.loadFee(data);
                break;
            case -2:
            case 1:
            case 3:
                downloadingModel.stopDownload(data);
                break;
            case -1:
            case 0:
            case 2:
                downloadingModel.restartDownload(data);
                break;
        }
    }

    /**
     * 
     * @param data
     *            某一个任务
     */
    public void clearItem(DownloadData data) {
        downloadingModel.onClearDownload(data);
        // The empty view appears only for the voice model and only when the manager reports zero
        // unfinished tasks. For example, clearing the last remaining task leaves 0.
        if (downloadingModel instanceof VoiceDownloadingModel && BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
            updateEmptyView();
        }
    }

    public void clearAllTasks() {
        downloadingModel.clearAllRunningTasks();
        if (downloadingModel instanceof VoiceDownloadingModel && BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
            updateEmptyView();
        }
    }

    public void showSelectMode(boolean visible) {
        if (!isViewAttached()) return;

        getView().setSelectMode(visible);
    }

    public void updateSelectCount(int count) {
        if (!isViewAttached()) return;

        getView().setSelectedCount(count);
    }

    /**
     * 删除item确认对话框
     * @param data
     *            删除的数据
     */
    public void confirmDeleteItem(final DownloadData data) {
        if (data == null) return;
        if (!isViewAttached()) return;
        // The dialog title is empty; the listener gets this presenter and the item so it can act
        // on the chosen button.
        APP.showDialog("", getView().getActivity().getResources().getString(R.string.download_delete_items), R.array.alert_btn_delete, new DeleteBookDialogListener(this, data), null);
    }

    /**
     * 删除items确认对话框
     * @param data
     *            删除的数据
     */
    public void confirmDeleteItems(List<DownloadData> data) {
        if (data == null) return;
        if (!isViewAttached()) return;

        // Only items whose checked status is 1 are collected, and no dialog appears if none are
        // checked. The count is put into the message, e.g. 3 checked out of 10 gives the
        // three-item text.
        List<DownloadData> datas = new ArrayList<DownloadData>();
        for (DownloadData downloadData : data) {
            if (downloadData.getCheckedStatus() == 1) {
                datas.add(downloadData);
            }
        }
        if (datas.isEmpty()) return;
        APP.showDialog("", getView().getResources().getString(R.string.download_delete_items_num, datas.size()), R.array.alert_btn_delete, new DeleteBookListDialogListener(this, datas), null);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int msgId = msg.what;
        return super.handleMessage(msg);
    }

    public void pauseAllTasks() {
        // Pause-all and start-all act on the downloading model only; the downloaded list is
        // untouched.
        downloadingModel.onPauseAllTasks();
    }

    public void startAllTasks() {
        downloadingModel.onStartAllTasks();
    }

    public int getRequestType() {
        return requestType;
    }
}

package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.adapter.AlbumListAdapter;
import com.torbedor.iReader.batch.adapter.BatchViewManager;
import com.torbedor.iReader.batch.adapter.DownloadItemActions;
import com.torbedor.iReader.batch.adapter.DownloadPagerAdapter;
import com.torbedor.iReader.batch.adapter.DownloadingAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

import app.batch.selection.DownloadListPresenter;

/**
 * The download screen: the downloaded albums and the running downloads, one tab each.
 */
public class DownloadFragment extends BaseFragment<DownloadListPresenter> {
    private BatchViewManager downloadedPage;
    private BatchViewManager downloadingPage;
    private AlbumListAdapter albumAdapter;
    private DownloadingAdapter downloadingAdapter;
    private ViewPager viewPager;
    private boolean noRunningTasks = true;

    public DownloadFragment() {
        setPresenter(new DownloadListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadedPage = new BatchViewManager(getActivity(), APP.getString(R.string.download_text_downloaded));
        downloadingPage = new BatchViewManager(getActivity(), APP.getString(R.string.download_text_downloading));
        albumAdapter = new AlbumListAdapter(new AlbumActions(this));
        downloadedPage.setAdapter(albumAdapter);
        downloadedPage.getManageView().setEditMode(true);
        downloadedPage.getManageView().setListener(new PageManageListener(this));
        downloadedPage.getDeleteView().setSelectionListener(new SelectAllListener(this));
        downloadedPage.getDeleteView().deleteButton.setOnClickListener(new DeleteSelectedListener(this));
        downloadingAdapter = new DownloadingAdapter(downloadingPage);
        downloadingAdapter.setActionListener(new DownloadingActions(this));
        downloadingPage.setAdapter(downloadingAdapter);
        downloadingPage.getManageView().setEditMode(false);
        downloadingPage.getManageView().setListener(new PageManageListener(this));
        List<BatchViewManager> pages = new ArrayList<BatchViewManager>();
        pages.add(downloadedPage);
        pages.add(downloadingPage);
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new DownloadPagerAdapter(pages, DownloadPagerAdapter.TAB_DOWNLOADED));
        return viewPager;
    }

    public BatchViewManager getDownloadAdapter() {
        return downloadingPage;
    }

    public void showDownloadedList(List list, String storageSpace) {
        albumAdapter.setItems(list);
        downloadedPage.getManageView().updateBookInfo(list.size(), storageSpace, albumAdapter.getSelectedItems().size());
        downloadedPage.showEmpty(list.isEmpty());
    }

    public void showDownloadedEmpty() {
        albumAdapter.setItems(null);
        downloadedPage.showEmpty(true);
    }

    public void showDownloadingList(List list) {
        downloadingAdapter.setData(list);
        downloadingPage.showEmpty(list.isEmpty());
    }

    public void showDownloadingEmpty() {
        downloadingAdapter.clear();
        downloadingPage.showEmpty(true);
    }

    public void setNoRunningTasks(boolean noRunning) {
        noRunningTasks = noRunning;
    }

    public void updateAllTasksState(boolean noRunning) {
        noRunningTasks = noRunning;
    }

    public void updateItemStatus(String bookKey, int itemId, int status, int count) {
        downloadingAdapter.updateItemStatus(bookKey, itemId, status, count);
    }

    /**
     * In select mode the albums can be checked and the delete bar is shown.
     */
    public void setSelectMode(boolean visible) {
        albumAdapter.setEditMode(visible);
        downloadedPage.getDeleteView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelectedCount(int count) {
        downloadedPage.getDeleteView().updateSelection(count, 1);
    }

    public void showDeleting(boolean deleting) {
        if (deleting) {
            showProgressDialog(APP.getString(R.string.download_delete_items));
        } else {
            hideProgressDialog();
        }
    }

    void deleteSelected() {
        mPresenter.confirmDeleteItems(new ArrayList<DownloadData>(albumAdapter.getSelectedItems()));
    }

    static final class AlbumActions implements AlbumListAdapter.AlbumActions {
        private final DownloadFragment fragment;

        AlbumActions(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAlbumClick(VoiceAlbumInfo album) {
            fragment.mPresenter.openDetail(album.mVoiceAlbumId, album.mAlbumName, album.getType(), false);
        }

        @Override
        public void onSelectionChanged(int count) {
            fragment.mPresenter.updateSelectCount(count);
        }
    }

    static final class DownloadingActions implements DownloadItemActions.DownloadActionListener {
        private final DownloadFragment fragment;

        DownloadingActions(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(DownloadData data) {
            fragment.mPresenter.handleItemClick(data);
        }

        @Override
        public void onItemDelete(DownloadData data) {
            fragment.mPresenter.clearItem(data);
        }
    }

    /**
     * The bar above a list: selecting all albums, clearing, pausing or starting all downloads.
     */
    static final class PageManageListener implements ManageView.ManageListener {
        private final DownloadFragment fragment;

        PageManageListener(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAllSelected() {
            fragment.mPresenter.showSelectMode(true);
            fragment.albumAdapter.selectAll(true);
        }

        @Override
        public void onAllDeselected() {
            fragment.albumAdapter.selectAll(false);
        }

        @Override
        public void onClear() {
            fragment.mPresenter.clearAllTasks();
        }

        @Override
        public void onPauseAll() {
            fragment.mPresenter.pauseAllTasks();
        }

        @Override
        public void onStartAll() {
            fragment.mPresenter.startAllTasks();
        }
    }

    /**
     * The select-all box of the delete bar.
     */
    static final class SelectAllListener implements DeleteView.OnSelectionChangedListener {
        private final DownloadFragment fragment;

        SelectAllListener(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSelectionChanged(boolean selected) {
            fragment.albumAdapter.selectAll(selected);
        }
    }

    /**
     * The delete button deletes the checked albums after a confirmation.
     */
    static final class DeleteSelectedListener implements View.OnClickListener {
        private final DownloadFragment fragment;

        DeleteSelectedListener(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.deleteSelected();
        }
    }
}

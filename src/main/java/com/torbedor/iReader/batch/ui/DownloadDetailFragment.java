package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.adapter.ChapterListAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.List;

import app.batch.selection.DownloadDetailPresenter;

/**
 * The downloaded chapters of one album: a tap on a row deletes it after a confirmation; in
 * manage mode several can be checked and deleted at once.
 */
public class DownloadDetailFragment extends BaseFragment<DownloadDetailPresenter> {
    ChapterListAdapter adapter;
    RecyclerView recyclerView;
    private ManageView manageView;
    private DeleteView deleteView;

    public DownloadDetailFragment() {
        setPresenter(new DownloadDetailPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        manageView = new ManageView(getActivity());
        manageView.setEditMode(true);
        manageView.setListener(new DownloadManageListener(this));
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChapterListAdapter();
        adapter.setDeleteMode(false);
        adapter.setActions(new DetailActions(this));
        recyclerView.setAdapter(adapter);
        deleteView = new DeleteView(getActivity());
        deleteView.setSelectionListener(new DeleteListener(this));
        deleteView.deleteButton.setOnClickListener(new DeleteClickListener(this));
        deleteView.setVisibility(View.GONE);
        root.addView(manageView);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(deleteView);
        return root;
    }

    public void updateDownloadList(List<DownloadData> data, int reqType, String title) {
        adapter.setChapters(data);
        long space = 0;
        for (DownloadData item : data) {
            try {
                space += Long.parseLong(item.getFileSize());
            } catch (Exception e) {
                // size unknown
            }
        }
        manageView.updateChapterInfo(data.size(), Util.fastFileSizeToM(space),
                adapter.getSelectedItems().size());
    }

    public void handleException(Exception e) {
        LOG.E("DownloadDetail", "load chapters failed " + (e == null ? "" : e.getMessage()));
        APP.showToast(R.string.network_general_error);
    }

    public void closeFragment() {
        finish();
    }

    /**
     * Edit mode shows the check boxes and the delete bar.
     */
    public void setEditMode(boolean edit) {
        adapter.setDeleteMode(edit);
        adapter.notifyDataSetChanged();
        deleteView.setVisibility(edit ? View.VISIBLE : View.GONE);
        setSelectedCount(adapter.getSelectedItems().size());
    }

    void showManageMode() {
        mPresenter.setEditMode(true);
    }

    void hideManageMode() {
        mPresenter.setEditMode(false);
    }

    public void setSelectedCount(int count) {
        deleteView.updateSelection(count, 2);
    }

    public void confirmDelete(DownloadData data) {
        APP.showDialog("", getResources().getString(R.string.download_detail_delete_items_num, 1),
                R.array.alert_btn_delete, new SingleDeleteListener(this, data), null);
    }

    public void showDeleteProgress(boolean show) {
        if (show) {
            showProgressDialog(APP.getString(R.string.download_delete_items));
        } else {
            hideProgressDialog();
        }
    }

    static final class DetailActions implements ChapterListAdapter.ChapterActions {
        private final DownloadDetailFragment fragment;

        DetailActions(DownloadDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckChanged(int selectedCount) {
            fragment.setSelectedCount(selectedCount);
        }

        @Override
        public void onItemClick(DownloadData data) {
            if (fragment.deleteView.getVisibility() != View.VISIBLE) {
                fragment.mPresenter.openChapter(data);
            }
        }

        @Override
        public void onItemDelete(DownloadData data) {
            fragment.mPresenter.openChapter(data);
        }
    }

    /**
     * Deletes one chapter when the dialog is confirmed (event 11).
     */
    static final class SingleDeleteListener implements IDefaultFooterListener {
        private final DownloadDetailFragment fragment;
        private final DownloadData data;

        SingleDeleteListener(DownloadDetailFragment fragment, DownloadData data) {
            this.fragment = fragment;
            this.data = data;
        }

        @Override
        public void onEvent(int msgID, Object obj) {
            if (msgID == 11) {
                fragment.mPresenter.deleteChapter(data);
            }
        }
    }
}

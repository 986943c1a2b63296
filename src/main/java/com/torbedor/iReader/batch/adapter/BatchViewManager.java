package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;

/**
 * One tab of the download screen: its list, the bar above it, the delete bar and the empty view,
 * with the tab's label. It is also the page host of the lists it shows.
 */
public class BatchViewManager implements DownloadPageContract.DownloadPageHost {
    private final String tabLabel;
    private final ManageView manageView;
    private final RecyclerView recyclerView;
    private final DeleteView deleteView;
    private final EmptyView emptyView;

    public BatchViewManager(Context context, String tabLabel) {
        this.tabLabel = tabLabel;
        manageView = new ManageView(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deleteView = new DeleteView(context);
        deleteView.setVisibility(View.GONE);
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public ManageView getManageView() {
        return manageView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public DeleteView getDeleteView() {
        return deleteView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public BatchViewManager getView() {
        return this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Shows the empty view instead of the list, or the list again.
     */
    public void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}

package com.torbedor.iReader.batch.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter rows with check boxes. On the selection screen a check change is broadcast
 * ("action_batch_download_check") so the screen counts the selection again; a screen that sets
 * ChapterActions gets the row events itself and can hide the boxes (delete mode off).
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterItemRenderer>
        implements DownloadItemViewHolder.ItemListener<ChapterBean> {
    private final List<DownloadData> chapters = new ArrayList<DownloadData>();
    private ChapterActions actions;
    private boolean deleteMode = true;

    public interface ChapterActions {
        void onCheckChanged(int selectedCount);

        void onItemClick(DownloadData data);

        void onItemDelete(DownloadData data);
    }

    public void setActions(ChapterActions actions) {
        this.actions = actions;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        for (DownloadData data : chapters) {
            if (data.getCheckedStatus() != 2) {
                data.setCheckStatus(deleteMode ? 1 : 0);
            }
        }
    }

    public List<DownloadData> getSelectedItems() {
        List<DownloadData> list = new ArrayList<DownloadData>();
        for (DownloadData data : chapters) {
            if (data.getCheckedStatus() == 1) {
                list.add(data);
            }
        }
        return list;
    }

    public void setChapters(List<DownloadData> list) {
        chapters.clear();
        if (list != null) {
            chapters.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<DownloadData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = chapters.size();
        chapters.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public ChapterItemRenderer onCreateViewHolder(ViewGroup parent, int viewType) {
        ChapterItemRenderer holder = new ChapterItemRenderer(parent.getContext(), new DownloadItemLayout(parent.getContext()));
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChapterItemRenderer holder, int position) {
        holder.bindItem(holder, (ChapterBean) chapters.get(position), deleteMode);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onCheckChanged() {
        if (actions != null) {
            actions.onCheckChanged(getSelectedItems().size());
        } else {
            ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
        }
    }

    @Override
    public void onItemClick(ChapterBean item) {
        if (actions != null) {
            actions.onItemClick(item);
        } else {
            onCheckChanged();
        }
    }

    @Override
    public void onItemDelete(ChapterBean item) {
        if (actions != null) {
            actions.onItemDelete(item);
        }
    }
}

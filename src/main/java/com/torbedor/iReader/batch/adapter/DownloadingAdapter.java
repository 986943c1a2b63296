/*
 * RecyclerView adapter for active downloads, keeping its own copy of the items. setData replaces
 * that copy. updateItemStatus removes a row when status is 4, or else updates the status and
 * rebinds the matching visible row directly and through notifyItemChanged. Holders are inflated
 * from item_downloading, tagged with themselves so updateVisibleHolder can find them among the
 * RecyclerView's children, and given the action listener current at creation.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.adapter.DownloadItemActions.DownloadActionListener;
import com.torbedor.iReader.batch.adapter.DownloadPageContract.DownloadPageHost;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter<T extends DownloadData> extends RecyclerView.Adapter {
    public static final String TAG = "h";
    /**
     * The adapter's own list: setData copies into it, so later changes to the caller's list don't
     * reach it.
     */
    private List<T> items = new ArrayList<>();
    private DownloadPageHost host;
    private DownloadActionListener actionListener;

    public void setActionListener(DownloadActionListener listener) {
        this.actionListener = listener;
    }

    public DownloadingAdapter(DownloadPageHost host) {
        this.host = host;
    }

    public void setData(List<T> list) {
        // A null or empty list returns early and keeps the current items, so clear is the only way
        // to empty the adapter.
        if (list == null || list.isEmpty()) {
            return;
        }
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }
        // The whole data set is signalled as changed, so a new list of any length is announced.
        notifyDataSetChanged();
    }

    public void updateItemStatus(String bookId, int chapterId, int status, int count) {
        if (items.isEmpty()) return;
        // Status 4 removes the first row matching the book and chapter and announces the removal
        // at that index. The loop breaks at once, so shifted indices never matter.
        if (4 == status) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).checkEquals(bookId, chapterId)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            // The size can be cached here because this branch never removes an item. Only the
            // first matching row is updated.
            for (int i = 0, size = items.size(); i < size; i++) {
                DownloadData data = items.get(i);
                if (items.get(i).checkEquals(bookId, chapterId)) {
                    data.downloadStatus = status;
                    // The visible row is rebound at once, and notifyItemChanged also has the
                    // RecyclerView rebind it from the list.
                    updateVisibleHolder((T) data);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Scans only the children currently attached to the host's RecyclerView and rebinds the first
     * one whose holder data matches. Rows scrolled off screen are left to normal binding. The host
     * must have its view available when this is called.
     */
    public void updateVisibleHolder(T t) {
        RecyclerView rv = host.getView().getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child != null && child.getTag() instanceof DownloadViewHolder) {
                DownloadViewHolder viewHolder = (DownloadViewHolder) child.getTag();
                if (viewHolder.data.checkEquals(t)) {
                    viewHolder.bind(t, viewHolder);
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first matching item and announces that one removal. Null data is ignored.
     */
    public void removeItem(DownloadData data) {
        if (data == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checkEquals(data)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    private DownloadViewHolder createItemHolder(final Context context) {
        View v = View.inflate(context, R.layout.item_downloading, null);
        // The holder is stored as the view tag so updateVisibleHolder can reach it from a child
        // view. The action listener is copied in now, so setActionListener must come before
        // holders are created.
        v.setBackgroundDrawable(Util.getItemBackground());
        DownloadViewHolder holder = new DownloadViewHolder(v);
        v.setTag(holder);
        holder.setActionListener(actionListener);
        return holder;
    }

    private void bindItem(DownloadViewHolder holder, int position) {
        holder.bind(items.get(position), holder);
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent.getContext());
    }

    public void bindHolder(DownloadViewHolder viewHolder, int index) {
        bindItem(viewHolder, index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((DownloadViewHolder) holder, position);
    }

    /**
     * The second argument is the view type, despite its name here, and is passed straight through.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return this.createHolder(parent, position);
    }

}

package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.vellelor.iReaderFree.R;

/**
 * A row of the batch download lists, on a DownloadItemLayout; subclasses fill it for one kind of
 * item. The listener gets the check changes, taps and delete taps of the row.
 */
abstract class DownloadItemViewHolder<T extends DownloadData> extends RecyclerView.ViewHolder {
    static final int SPACING_LARGE = PluginRely.getDimen(R.dimen.dp_16);
    static final int SPACING_SMALL = PluginRely.getDimen(R.dimen.dp_8);
    static final int MANAGE_VIEW_HEIGHT = PluginRely.getDimen(R.dimen.dp_35);
    static final int LINE_LIMIT = PluginRely.getDimen(R.dimen.dp_1);

    final Context context;
    final View itemLayout;
    final ThreeStateCheckBox checkBox;
    final BookCoverView coverView;
    final TextView titleView;
    final TextView subtitleView;
    final TextView statusView;
    final TextView sizeView;
    final ImageView iconView;
    final ImageView progressView;
    final View divider;
    ItemListener<T> listener;

    interface ItemListener<T> {
        void onCheckChanged();

        void onItemClick(T item);

        void onItemDelete(T item);
    }

    DownloadItemViewHolder(Context context, DownloadItemLayout layout) {
        super(layout);
        this.context = context;
        itemLayout = layout.contentLayout;
        checkBox = layout.checkBox;
        coverView = layout.coverView;
        titleView = layout.titleView;
        subtitleView = layout.nameView;
        statusView = layout.statusView;
        sizeView = layout.countView;
        iconView = layout.moreView;
        progressView = layout.downloadingIcon;
        divider = layout.divider;
    }

    void setListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    abstract void bindItem(DownloadItemViewHolder holder, T item, boolean inEditMode);
}

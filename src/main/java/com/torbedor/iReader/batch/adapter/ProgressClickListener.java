package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Click handler for a downloading row's progress ring: it reports the row's data to the holder's
 * action listener as an item click, just as a row click does.
 */
class ProgressClickListener implements View.OnClickListener {
    final DownloadViewHolder holder;
    final DownloadData data;

    ProgressClickListener(DownloadViewHolder holder, DownloadData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        holder.actionListener.onItemClick(data);
    }
}

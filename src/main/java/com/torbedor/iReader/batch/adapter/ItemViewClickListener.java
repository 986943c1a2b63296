/*
 * Row click handler for a downloading item: it reports the row's data to the holder's action
 * listener as an item click, reading that listener at click time.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

class ItemViewClickListener implements View.OnClickListener {
    final DownloadViewHolder holder;
    final DownloadData data;

    ItemViewClickListener(DownloadViewHolder holder, DownloadData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        holder.actionListener.onItemClick(data);
    }
}

/*
 * Click handler for a downloading row's clear button: it reports the row's data to the holder's
 * action listener as a deletion, and the listener is read at click time.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.DownloadData;

class ClearClickListener implements View.OnClickListener {
    final DownloadViewHolder holder;
    final DownloadData data;

    ClearClickListener(DownloadViewHolder holder, DownloadData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        holder.actionListener.onItemDelete(data);
    }
}

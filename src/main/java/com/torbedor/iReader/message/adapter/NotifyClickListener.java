/*
 * Handles a click on one notification row: it keeps the adapter, the bound item and its position,
 * and passes them to the adapter's item click listener with the fixed third argument 1.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;

import com.torbedor.iReader.message.data.MessageItem;

class NotifyClickListener implements View.OnClickListener {

    final NotifyAdapter adapter;
    final MessageItem item;
    final int position;

    NotifyClickListener(NotifyAdapter adapter, MessageItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while no listener is set.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(item, position, 1);
        }
    }
}

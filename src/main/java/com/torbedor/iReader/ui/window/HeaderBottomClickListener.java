/*
 * Handles clicks on the bubble's header/bottom holder by forwarding code 1, with no note and
 * position -1, to the adapter's click listener.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

class HeaderBottomClickListener implements View.OnClickListener {
	final WindowPublicNoteBubble.NoteBubbleAdapter.HeaderBottomHolder holder;
	final WindowPublicNoteBubble.NoteBubbleAdapter adapter;

	HeaderBottomClickListener(WindowPublicNoteBubble.NoteBubbleAdapter.HeaderBottomHolder holder, WindowPublicNoteBubble.NoteBubbleAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		holder.adapter.onClickListener.onClick(1, null, -1);
	}
}

package com.torbedor.iReader.ui.window;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Default note-item click; reports action 1 with no bean and position -1, like the header click.
 */
class NoteItemDefaultClickListener implements View.OnClickListener {
	final WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
	final WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener;

	NoteItemDefaultClickListener(WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder, WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener) {
		this.holder = holder;
		this.listener = listener;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onClick(View v) {
		listener.onClick(1, null, -1);
	}
}

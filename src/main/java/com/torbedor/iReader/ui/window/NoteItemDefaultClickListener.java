/*
 * Handles a click on a note row by reporting code 1 to the listener, with a null bean and position
 * -1, the same signal the header/bottom click sends.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

class NoteItemDefaultClickListener implements View.OnClickListener {
	final WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
	final WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener;

	NoteItemDefaultClickListener(WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder, WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener) {
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(1, null, -1);
	}
}

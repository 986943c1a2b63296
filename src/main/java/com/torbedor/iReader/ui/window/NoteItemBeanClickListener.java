/*
 * Handles a click on one note row by reporting code 2 to the bubble's listener, together with that
 * row's bean and its position.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.model.PublicNoteBean;

class NoteItemBeanClickListener implements View.OnClickListener {
	final WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
	final WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener;
	final PublicNoteBean bean;
	final int position;

	NoteItemBeanClickListener(WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder, WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener, PublicNoteBean bean, int position) {
		this.holder = holder;
		this.listener = listener;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Code 2 carries the clicked note, unlike code 1, which passes a null bean and -1, and
		// code 3, which is sent after a like toggle.
		listener.onClick(2, bean, position);
	}
}

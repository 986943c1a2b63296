/*
 * Receives one page of public notes for the bubble. It stores the info, sets the list's
 * no-more-data flag from the page, appends the reversed items to the adapter and ends the
 * load-more state. A failure marks a load-more error.
 */
package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import java.util.Collections;

class NoteListCallback implements IRequestCallback<PublicNoteInfo> {
	final WindowPublicNoteBubble bubble;

	NoteListCallback(WindowPublicNoteBubble bubble) {
		this.bubble = bubble;
	}

	@Override
	public void onSuccess(PublicNoteInfo info, boolean fromNet) {
		// Both callbacks return early once the bubble is dismissed, so its views are not touched.
		if (bubble.isDismissed) return;
		bubble.noteInfo = info;
		if (info != null && info.page != null) {
			bubble.noteListView.setIsNoMoreData(!info.page.hasMore());
		} else {
			// A null info or page counts as the last page.
			bubble.noteListView.setIsNoMoreData(true);
		}

		// the list shows the notes in reverse order of the response
		if (info != null && info.items != null) {
			// The reversal happens in place, so bubble.noteInfo.items holds the reversed order
			// too.
			Collections.reverse(info.items);
			bubble.noteAdapter.addData(info.items);
		}

		bubble.noteListView.notifyMoreFinish();
	}

	@Override
	public void onFailed(NetException e) {
		if (bubble.isDismissed) return;
		bubble.noteListView.notifyMoreError();
	}
}

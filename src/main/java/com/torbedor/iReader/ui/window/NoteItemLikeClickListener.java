/*
 * Starts a like tap on a note row. When NetworkInfoUtil reports an unknown device it shows a
 * network error toast and stops. Otherwise it passes a LikeActionRunnable to PluginRely's login
 * check, and that runnable reads this listener's holder, bean, listener and position.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.ui.model.PublicNoteBean;

class NoteItemLikeClickListener implements View.OnClickListener {
	final WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
	final PublicNoteBean bean;
	final WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener;
	final int position;

	NoteItemLikeClickListener(WindowPublicNoteBubble.NoteBubbleAdapter.NoteItemHolder holder, PublicNoteBean bean, WindowPublicNoteBubble.OnReadNoteBubbleClickListener listener, int position) {
		this.holder = holder;
		this.bean = bean;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (NetworkInfoUtil.isUnknownDevice()) {
			APP.showToast(R.string.network_general_error);
			return;
		}
		// The toggle itself runs in the runnable handed to doWithCheckLogin along with the current
		// activity, not here.
		PluginRely.doWithCheckLogin(PluginRely.getCurrActivity(), new LikeActionRunnable(this));
	}
}

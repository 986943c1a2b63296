/*
 * Translates footer events into the four-argument ListenerDialogEvent callback. Event 11 sends (1,
 * true, data, 0), event 12 sends (1, false, data, 1) and any other event sends (2, false, data,
 * 1). A null listener drops the event.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DialogFooterAdapter implements IDefaultFooterListener {

	final ListenerDialogEvent listener;

	DialogFooterAdapter(ListenerDialogEvent listener) {
		this.listener = listener;
	}

	@Override
	public void onEvent(int event, Object data) {
		if (listener == null) {
			return;
		}

		int id = 2;
		boolean state = false;
		int state2 = 1;

		switch (event) {
		case 11:
			id = 1;
			state = true;
			state2 = 0;
			break;
		case 12:
			id = 1;
			break;
		}
		listener.onEvent(id, state, data, state2);
	}

}

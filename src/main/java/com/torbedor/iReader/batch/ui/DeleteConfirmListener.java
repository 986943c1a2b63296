/*
 * Receives the delete dialog's button event. Message 11 asks the detail fragment's presenter to
 * delete the held items; 12 or any other message deletes nothing.
 */
package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

/*package*/ class DeleteConfirmListener implements IDefaultFooterListener {
	final DeleteClickListener owner;
	final List items;
	DeleteConfirmListener(DeleteClickListener owner,List list){
		this.owner = owner;
		this.items = list;
	}
	@Override public void onEvent(int msgID, Object obj) {
		if (msgID == 12) {
			return;
		}
		if (msgID == 11) {
			owner.fragment.mPresenter.deleteChapters(items);
		}
	}
}

/*
 * Maps the manage view's callbacks onto the detail fragment. Selecting everything enters manage
 * mode and deselecting everything leaves it, while start, pause and clear do nothing.
 */
package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.ui.view.ManageView;

class DownloadManageListener implements ManageView.ManageListener {

	final DownloadDetailFragment fragment;
	DownloadManageListener(DownloadDetailFragment fragment){
		this.fragment = fragment;
	}
	/** 全部已选 */
	@Override public void onAllSelected() {
		fragment.showManageMode();
	}

	/** 全部未选 */
	@Override public void onAllDeselected() {
		fragment.hideManageMode();
	}

	/** 全部开始 */
	@Override public void onStartAll() {

	}

	/** 全部暂停 */
	@Override public void onPauseAll() {

	}

	/** 清空任务 */
	@Override public void onClear() {

	}
}

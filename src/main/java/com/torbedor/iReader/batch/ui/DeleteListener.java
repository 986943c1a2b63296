/*
 * Switches the download detail list into or out of delete mode. The adapter flag changes first,
 * then the checkbox of each on-screen row is set at once. A NotifyDataRunnable posted 200 ms later
 * rebinds the whole list through the adapter.
 */
package com.torbedor.iReader.batch.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;

/*package*/ class DeleteListener implements DeleteView.OnSelectionChangedListener {
	final DownloadDetailFragment fragment;
	DeleteListener(DownloadDetailFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onSelectionChanged(boolean isDeleteMode) {
		fragment.adapter.setDeleteMode(isDeleteMode);
		LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.recyclerView.getLayoutManager();
		int firstPosition = layoutManager.findFirstVisibleItemPosition();
		int lastPosition = layoutManager.findLastVisibleItemPosition();
		// Only rows inside the visible range have views, and a null view for a position is
		// skipped. Rows off screen get their new state from the delayed refresh.
		for (int i = firstPosition; i <= lastPosition; i ++) {
			View view = layoutManager.findViewByPosition(i);
			if (view != null) {
				ThreeStateCheckBox checkBox = (ThreeStateCheckBox) view.findViewById(R.id.cb_download);
				checkBox.setState(
					isDeleteMode ?
						1
						: 0);
			}
		}
		// 延迟 200ms 刷新列表
		fragment.getHandler().postDelayed(new NotifyDataRunnable(this), 200);
	}
}

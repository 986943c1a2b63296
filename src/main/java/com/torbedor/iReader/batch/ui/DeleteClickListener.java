/*
 * On a tap, takes the detail fragment's selected items and, if there are any, shows a dialog whose
 * message carries their count. Deletion waits for the DeleteConfirmListener, which holds the same
 * list.
 */
package com.torbedor.iReader.batch.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

/*package*/ class DeleteClickListener implements View.OnClickListener {
	final DownloadDetailFragment fragment;
	DeleteClickListener(DownloadDetailFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onClick(View view) {
		final List data = fragment.adapter.getSelectedItems();
		if (data.isEmpty()) {
			return;
		}
		APP.showDialog("",
			   fragment.getResources().getString(R.string.download_detail_delete_items_num, data.size()),
			   R.array.alert_btn_delete,
			   new DeleteConfirmListener(this, data),
			   null);
	}
}

/*
 * Runs after a purchase request. It hides the progress dialog, then either refreshes the owner's
 * order or shows a toast chosen by the owner's mAssetStatus, and forwards the result to the
 * wrapped callback. On failure it only hides the dialog.
 */
package com.torbedor.iReader.ui.presenter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.IRequestCallback;

class BuyResultCallback implements IRequestCallback {
	final ChapterFeePresenter owner;
	final IRequestCallback callback;

	BuyResultCallback(ChapterFeePresenter chapterFeePresenter, IRequestCallback iRequestCallback) {
		this.owner = chapterFeePresenter;
		this.callback = iRequestCallback;
	}

	@Override
	public void onSuccess(Object data) {
		handleResult((Integer) data);
	}

	public void handleResult(Integer num) {
		PluginRely.hideProgressDialog();
		// A value of -1 triggers a refresh. Otherwise status 1 or 2 toasts the already-bought tip,
		// 0 toasts the free tip, and any other status shows nothing. The wrapped callback receives
		// num in every case, including -1.
		if (num.intValue() == -1) {
			owner.refreshOrder();
		} else if (owner.mAssetStatus == 2 || owner.mAssetStatus == 1) {
			APP.showToast(R.string.tips_already_buy_book);
		} else if (owner.mAssetStatus == 0) {
			APP.showToast(R.string.tips_buy_free);
		}
		if (callback != null) {
			callback.onSuccess(num);
		}
	}

	@Override
	public void onFailed(int statusCode, String errorMsg) {
		PluginRely.hideProgressDialog();
	}
}

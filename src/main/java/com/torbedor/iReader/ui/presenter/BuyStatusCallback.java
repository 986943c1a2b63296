/*
 * Listens for an asset status reply. On a successful string reply with a body, it stores the
 * status in the owner's mAssetStatus, saves assetId with RefundManager when the status is 2, and
 * posts a StatusNotifyTask to the UI thread. Every other event or reply is ignored.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.IRequestCallback;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import lannoria.ApiResponse;

class BuyStatusCallback implements HttpEventListener {
	final ChapterFeePresenter owner;
	final int assetId;
	final IRequestCallback callback;

	BuyStatusCallback(ChapterFeePresenter chapterFeePresenter, int n, IRequestCallback iRequestCallback) {
		this.owner = chapterFeePresenter;
		this.assetId = n;
		this.callback = iRequestCallback;
	}

	@Override
	public void onHttpEvent(HttpRequest httpRequest, int n, Object object) {
		switch (n) {
		case 0: {
			break;
		}
		case 5: {
			if (object == null) break;
			if (!(object instanceof String)) break;
			ApiResponse apiResponse = ApiResponse.parseObjectBody(object.toString());
			if (!apiResponse.isSuccess()) break;
			if (apiResponse.objectBody == null) break;
			// optInt yields 0 when status is missing, so the owner's status becomes 0.
			owner.mAssetStatus = apiResponse.objectBody.optInt("status");
			if (2 == owner.mAssetStatus) {
				RefundManager.saveAsset(assetId);
			}
			// The task reads owner.mAssetStatus when it runs, so it passes on the field's value at
			// that moment.
			PluginRely.runOnUiThread(new StatusNotifyTask(this));
			break;
		}
		}
	}
}

/*
 * Handles a read-config reply. A successful body is parsed with fastjson into a CommonReadResponse
 * stored on the owner. When that response has no commonReadInfo, requestId is removed from
 * ShelfBookIds. Other events, non-string replies and unsuccessful replies leave the owner
 * untouched.
 */
package com.torbedor.iReader.ui.presenter;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.ui.model.CommonReadResponse;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import app.cloudsync.ShelfBookIds;
import lannoria.ApiResponse;

class ConfigResponseCallback implements HttpEventListener {
	final ChapterFeePresenter owner;
	/**
	 * Passed to ShelfBookIds.removeBookId, so it is used as a book id.
	 */
	final int requestId;

	ConfigResponseCallback(ChapterFeePresenter chapterFeePresenter, int n) {
		this.owner = chapterFeePresenter;
		this.requestId = n;
	}
	
	@Override
	public void onHttpEvent(HttpRequest request, int event, Object response) {
		if (event != 0) {
			if (event == 5) {
				if (response != null) {
					if (response instanceof String) {
						ApiResponse apiReponse = ApiResponse.parseObjectBody(response.toString());
						if (apiReponse.isSuccess() && apiReponse.objectBody != null) {
							if (owner.mOrderModel == null) {
								owner.mOrderModel = new CommonReadResponse();
							}
							owner.mOrderModel = JSON.parseObject(apiReponse.objectBody.toString(), CommonReadResponse.class);
							 if (owner.mOrderModel.commonReadInfo == null) {
								 ShelfBookIds.removeBookId(requestId);
							 }
						}
					}
				}
			}
		}
	}
}

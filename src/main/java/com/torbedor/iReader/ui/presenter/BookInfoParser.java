/*
 * Parses a JSON reply string and copies fields from its body object into the presenter's shared
 * fields, then calls showRefundSuccess, or shows the reply's msg when the code is not 0. The
 * nested bookInfo, readInfo, noteInfo and marvellousInfo objects are optional, and their fields
 * are only overwritten when present. Any parse or cast failure ends in showMessage with an empty
 * string.
 */
package com.torbedor.iReader.ui.presenter;

import org.json.JSONArray;
import org.json.JSONObject;

class BookInfoParser implements Runnable {
	final RefundPresenter presenter;
	final Object response;

	BookInfoParser(RefundPresenter refundPresenter, Object obj) {
		this.presenter = refundPresenter;
		this.response = obj;
	}
	
	@Override
	public void run() {
		try {
			JSONObject jsonObj = new JSONObject((String) response);
			// A missing code defaults to -1, so only an explicit 0 counts as success.
			if (jsonObj.optInt("code", -1) == 0) {
				// If body is absent, info is null and the next line throws, which the catch turns
				// into showMessage("").
				JSONObject info = jsonObj.optJSONObject("body");
				JSONObject bookInfo = info.optJSONObject("bookInfo");
				if (bookInfo != null) {
					presenter.refundNo = bookInfo.optString("picUrl");
					presenter.refundReason = bookInfo.optString("displayBookName");
					presenter.refundAccount = bookInfo.optString("bookAuthor");
				}
				JSONObject readInfo = info.optJSONObject("readInfo");
				if (readInfo != null) {
					presenter.refundType = readInfo.optInt("readWordNum");
					presenter.refundCount = readInfo.optInt("rtTime");
					presenter.refundState = readInfo.optInt("readingSpeed");
				}
				presenter.readReportId = info.optString("reportUrl");
				JSONObject noteInfo = info.optJSONObject("noteInfo");
				if (noteInfo != null) {
					presenter.refundPage = noteInfo.optInt("totalNum");
				}
				JSONObject marvellousInfo = info.optJSONObject("marvellousInfo");
				if (marvellousInfo != null) {
					presenter.refundStatus = marvellousInfo.optString("content");
				}
				JSONArray array = info.optJSONArray("noticeList");
				// The list is cleared even when noticeList is missing, so such a reply leaves it
				// empty. A non-string element makes the cast throw and leaves the list partly
				// filled.
				presenter.refundList.clear();
				if (array != null) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						presenter.refundList.add((String) array.get(i));
					}
				}
				presenter.showRefundSuccess();
			} else {
				String msg = jsonObj.optString("msg");
				presenter.showMessage(msg);
			}
		} catch (Exception e) {
			presenter.showMessage("");
		}
	}
}

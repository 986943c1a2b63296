/*
 * Parses the JSON returned by the book-city window and stores its "url" field as feeUrl.
 * pendingFeeReturn is set only when that URL is non-empty.
 */
package com.torbedor.iReader.read.ui;

import android.text.TextUtils;

import com.torbedor.iReader.ui.view.bookCityWindow.OnTextInputListener;

import org.json.JSONObject;

class PayUrlCallback implements OnTextInputListener {
	final BookBrowserFragment fragment;

	PayUrlCallback(BookBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCallback(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			fragment.feeUrl = json.optString("url", "");
			if (TextUtils.isEmpty(fragment.feeUrl)) {
				fragment.isActive2 = false;
				fragment.pendingFeeReturn = false;
			} else {
				fragment.pendingFeeReturn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

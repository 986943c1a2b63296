package com.torbedor.iReader.ui.activity;

import android.text.TextUtils;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;

class TitleWebViewListener implements
		OnWebViewEventListener {
	@SuppressWarnings("unused")
	final ActivityNotFullScreen activity;

	TitleWebViewListener(ActivityNotFullScreen activity) {
		this.activity = activity;
	}

	@Override
	public void onWebViewEvent(CustomWebView view, int type, Object msg) {
		switch (type) {
		// Type 1 is ignored.
		case 1:
			break;
		case 4:
			// page title changed
			String value = (String) msg;
			// Blank titles and titles containing "torbedor.com" are skipped, so the current title
			// stays.
			if (!TextUtils.isEmpty(value) && !value.contains("torbedor.com")) {
				if (activity.titleName != null)
					activity.titleName.setText(value);
			}
			break;
		}
	}
}

/*
 * Handles update-check HTTP events: event 0 hides the progress dialog and shows a network error,
 * and event 5 hides it and parses the response text as a manual check.
 */
package com.torbedor.iReader.core.softUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class SoftUpdateHttpListener implements HttpEventListener {
	@Override
	public void onHttpEvent(HttpRequest req, int event, Object data) {
		switch (event) {
		case 0:
			APP.hideProgressDialog();
			SoftUpdateManager.showNetworkError();
			break;
		case 5:
			APP.hideProgressDialog();
			SoftUpdateManager.parseUpdateResponse((String) data, false);
		default:
			break;
		}
	}
}

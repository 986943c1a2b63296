/*
 * Cancels the held HTTP request when the progress dialog it is attached to is cancelled; a null
 * request is ignored.
 */
package com.torbedor.iReader.core.softUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

final class SoftUpdateCancelListener implements APP.CancelListener {

	final HttpChannel request;

	SoftUpdateCancelListener(HttpChannel req) {
		this.request = req;
	}

	@Override
	public void onCancel(Object tag) {
		if (request != null) {
			request.cancel();
		}
	}

}

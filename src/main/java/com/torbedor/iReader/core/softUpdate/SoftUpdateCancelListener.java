package com.torbedor.iReader.core.softUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

final class SoftUpdateCancelListener implements APP.CancelListener {

	final HttpRequest2 request;

	SoftUpdateCancelListener(HttpRequest2 req) {
		this.request = req;
	}

	@Override
	public void onCancel(Object tag) {
		if (request != null) {
			request.cancel();
		}
	}

}

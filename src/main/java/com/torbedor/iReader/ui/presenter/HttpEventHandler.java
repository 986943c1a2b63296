/*
 * Routes HTTP events for a RefundPresenter: event 5 passes the response to onRefundResult, event 0
 * shows an empty message, and any other event is ignored.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class HttpEventHandler implements HttpEventListener {
	final RefundPresenter presenter;

	HttpEventHandler(RefundPresenter refundPresenter) {
		this.presenter = refundPresenter;
	}
	
	@Override
	public void onHttpEvent(HttpRequest request, int event, Object response) {
		if (event != 0) {
			if (event == 5) {
				presenter.onRefundResult(response);
			}
		} else {
			presenter.showMessage("");
		}
	}
}

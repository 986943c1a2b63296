/*
 * Calls the page's named JS function with no arguments, e.g. the name "done" loads
 * "javascript:done()" into the stored WebView.
 */
package com.torbedor.iReader.account.Login.model;

class JsCallbackTask implements Runnable {

	final ThirdPartyLoginCallback owner;

	JsCallbackTask(ThirdPartyLoginCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		owner.owner.webView.loadUrl("javascript:" + owner.owner.jsCallbackName + "()");
	}
}

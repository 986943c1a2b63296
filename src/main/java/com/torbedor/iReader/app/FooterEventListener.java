/*
 * Handles footer dialog events whose argument is a file path, installing from assets or posting an
 * app message code.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {
	final HandlerMessageHelper helper;

	FooterEventListener(HandlerMessageHelper handlermessagehelper) {
		super();
		helper = handlermessagehelper;
	}

	@Override
	public void onEvent(int what, Object arg) {
		// A non-null argument is cast to String, so it must be one.
		if (arg == null) {
			return;
		}
		String path = (String) arg;
		if (what == 11) {
			helper.installFromAssets(path);
		}else if (path.equals("alipay.apk")) {
			APP.sendEmptyMessage(615);
		} else {
			APP.sendEmptyMessage(603);
		}
	}
}

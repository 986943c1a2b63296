/*
 * Android Handler that passes every message to HandlerMessageHelper.handleMessage, on the looper
 * of the thread that constructs it.
 */
package com.torbedor.iReader.app;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final HandlerMessageHelper helper;

	MessageHandler(HandlerMessageHelper handlermessagehelper) {
		super();
		helper = handlermessagehelper;
	}

	@Override
	public void handleMessage(Message message) {
		helper.handleMessage(message);
	}
}

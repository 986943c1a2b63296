package com.torbedor.iReader.app;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;

/**
 * Forwards every message unchanged to the helper, so all handling logic lives in
 * HandlerMessageHelper.
 */
class MessageHandler extends Handler {
	final HandlerMessageHelper helper;

	MessageHandler(HandlerMessageHelper handlermessagehelper) {
		super();
		helper = handlermessagehelper;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void handleMessage(Message message) {
		helper.handleMessage(message);
	}
}

/*
 * Receiver for the login-finished action that turns the intent's two boolean extras into one call
 * on a LoginFinishListener.
 */
package com.torbedor.iReader.account.Login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

public class LoginBroadReceiver extends ActionObservable.ActionReceiver{

	public static final String ACTION_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";

	public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess";
	public static final String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation";
	private LoginFinishListener listener;

	public LoginBroadReceiver(LoginFinishListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener drops the broadcast; both extras default to false when absent, so a bare
		// intent reports onLoginFinished(false).
		if (listener != null) {
			boolean success = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
			if (intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION, false)) {
				listener.onFinishWithAnimation(success);
			} else {
				listener.onLoginFinished(success);
			}
		}
	}

	/**
	 * Exactly one of these is called per broadcast, chosen by the animation extra.
	 */
	public interface LoginFinishListener {
		void onFinishWithAnimation(boolean success);
		void onLoginFinished(boolean success);
	}

}

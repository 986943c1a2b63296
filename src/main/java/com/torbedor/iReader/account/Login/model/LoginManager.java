/*
 * Front door for account actions: each public request method builds a fresh requester, attaches
 * one of the callback objects created with this instance, and starts it. Callbacks report back
 * through the shared handler, which is bound to the main looper, and through codeListener and
 * loginListener, so those listeners must be set before a request finishes. A sent SMS code starts
 * a countdown thread whose ticks read countdownEnd and whose last tick cancels countdownTimer.
 * Static helpers check input and open the agreement and register pages.
 */
package com.torbedor.iReader.account.Login.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.account.AuthRequestListener;
import com.torbedor.iReader.account.AuthResultCallback;
import com.torbedor.iReader.account.ExtendedAuthCallback;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.SimpleAuthCallback;
import com.torbedor.iReader.account.ThirdAuthorLogin;
import com.torbedor.iReader.account.ThirdAuthorLoginTask;
import com.torbedor.iReader.account.AccountRequester;
import com.torbedor.iReader.account.SmsCodeSender;
import com.torbedor.iReader.account.PwdResetManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

/**
 * @履职描述 进行帐号密码相关操作
 * @对外提供 登录 注册 验证码 修改密码 第三方账号等
 * 
 */
public class LoginManager {
	private Context context;
	/**
	 * Package-visible so the callback classes here can post work onto the main looper.
	 */
	Handler handler;
	private SmsCodeSender smsRequest;
	private ThirdAuthorLoginTask accountRequest;
	private PwdResetManager thirdPartyRequest;
	private AccountRequester passwordRequest;
	/**
	 * These callback objects are created once per manager and reused by every request it starts.
	 */
	private AuthResultCallback loginCallback = new LoginStateCallback(this);
	/**
	 * Set only by setAccountCallback; both account login methods pass it on as it is, so it stays
	 * null until set.
	 */
	private AuthRequestListener accountCallback;
	private IAccountChangeCallback accountChangeCallback = new AccountChangeAdapter(this);
	private SimpleAuthCallback registerCallback = new ChangePasswordCallback(this);
	private ExtendedAuthCallback smsCallback = new SmsRequestCallback(this);
	/**
	 * Holds the running countdown thread so that a new SMS result can cancel it; countdownEnd is
	 * the uptimeMillis deadline its ticks compare against.
	 */
	CountdownTimer countdownTimer;
	long countdownEnd;
	/**
	 * Static, so the last sent code is shared by every LoginManager instance.
	 */
	static String lastSmsCode;
	CodeListener codeListener;
	LoginListener loginListener;

	public LoginManager(Context c) {
		context = c;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Each request method returns early, sending nothing, when Util.inQuickClick(200L) is true.
	 */
	public void loginByAccount(String action) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		accountRequest = new ThirdAuthorLoginTask();
		accountRequest.setListener(accountCallback);
		accountRequest.setChangeCallback(accountChangeCallback);
		new ThirdAuthorLogin(accountRequest).login(context, action);
	}

	/**
	 * Same as loginByAccount but with the quick login type, and no account-change callback is
	 * attached.
	 */
	public void loginByAccountQuick(String action) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		accountRequest = new ThirdAuthorLoginTask();
		accountRequest.setLoginType(ThirdAuthorLoginTask.LOGIN_TYPE_QUICK);
		accountRequest.setListener(accountCallback);
		new ThirdAuthorLogin(accountRequest).login(context, action);
	}

	public void loginByPassword(boolean isUser, String account, String password) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		passwordRequest = new AccountRequester();
		passwordRequest.setListener(loginCallback);
		passwordRequest.setChangeCallback(accountChangeCallback);
		passwordRequest.login(isUser, account, password);
	}

	/**
	 * Calls registerByPhone, reporting through the same loginCallback as password login.
	 */
	public void loginByCredentials(String phoneNum, String pwd, String smsCode) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		passwordRequest = new AccountRequester();
		passwordRequest.setListener(loginCallback);
		passwordRequest.setChangeCallback(accountChangeCallback);
		passwordRequest.registerByPhone(phoneNum, pwd, smsCode);
	}

	/**
	 * A successful send with a mode other than 1 starts the countdown in SmsRequestCallback;
	 * failures reach codeListener.onCodeError.
	 */
	public void sendSmsCode(String phoneNum, int mode, int callMode) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		smsRequest = new SmsCodeSender();
		smsRequest.setListener(smsCallback);
		smsRequest.sendPhoneCode(phoneNum, mode, callMode);
	}

	/**
	 * The result path is ChangePasswordCallback, then ChangePasswordResultTask.
	 */
	public void loginByThirdParty(boolean bindMode, String provider, String pwd, String nick) {
		if (Util.inQuickClick(200L)) {
			return;
		}
		thirdPartyRequest = new PwdResetManager();
		thirdPartyRequest.setListener(registerCallback);
		thirdPartyRequest.submitPassword(bindMode, provider, pwd, nick);
	}

	/**
	 * Only -1 is replaced, by the generic network error string; any other code returns message
	 * unchanged, null included.
	 */
	String getErrorMessage(int errorCode, String message) {
		switch (errorCode) {
		case -1: {
			message = APP.getString(R.string.network_general_error);
			break;
		}
		}
		return message;
	}

	public void setAccountCallback(AuthRequestListener accountCallback) {
		this.accountCallback = accountCallback;
	}

	public void setCodeListener(CodeListener codeListener) {
		this.codeListener = codeListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * Exact match against the static last code; a null argument never matches, even when no code
	 * has been stored.
	 */
	public boolean isLastSmsCode(String smsCode) {
		return smsCode != null && smsCode.equals(lastSmsCode);
	}

	//检查手机号码是否有效
	public static boolean isValidPhone(String phoneNum) {
		return !TextUtils.isEmpty(phoneNum) && Util.isPhoneNumber(phoneNum);
	}

	//检查用户名是否有效，用户名不能为空，且须多于3位
	public static boolean isValidUsername(String username) {
		return !TextUtils.isEmpty(username) && username.length() > 3;
	}

	//检查密码是否有效，密码不能为空，也不能小于8位
	public static boolean isValidPassword(String pwd) {
		return !TextUtils.isEmpty(pwd) && pwd.length() >= 8;
	}

	public static void openAgreement() {
		String url = URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html";
		OnlineLauncher.openUrl(url);
	}

	/**
	 * Does nothing unless activity is an ActivityBase, which also rules out null; the dialog has
	 * an empty body, and RegisterDialogListener opens the register page with phone.
	 */
	public static void showRegisterDialog(Activity activity, String title, final String phone) {
		if (activity != null && activity instanceof ActivityBase) {
			AlertDialogController dialog = ((ActivityBase)activity).getAlertDialogController();
			String cancel = APP.getString(R.string.cancel);
			String check = APP.getString(R.string.account_regist_now);
			dialog.setListenerResult(new RegisterDialogListener(activity, phone));
			dialog.showDialog(activity, title, "", cancel, check, true, false);
		}
	}

	public static void openRegisterPage(Activity activity, String phone) {
		Bundle bundle = new Bundle();
		// An invalid or empty phone is left out, so the page opens with an empty bundle.
		if (isValidPhone(phone)) {
			bundle.putString("phoneNum", phone);
		}
		PluginRouter.openUrl(activity, PluginRouter.buildPageUrl("LoginRegisterFragment"), bundle);
	}

	// 每秒向主线程投递一次任务，直到被取消
	class CountdownTimer extends Thread {

		private Runnable task;
		private boolean stopped;

		@Override
		public void run() {
			// Posts first, then sleeps, so the first tick comes at once and the following ones
			// about a second apart.
			while (!stopped) {
				handler.post(task);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Calls Thread.start, so each timer instance can be started only once; SmsRequestCallback
		 * makes a new one for each sent code.
		 */
		public void startTask(Runnable task) {
			this.task = task;
			stopped = false;
			start();
		}

		/**
		 * Only sets the flag, which the loop checks again after its current sleep.
		 */
		public void cancel() {
			stopped = true;
		}
	}

	/**
	 * onCountdownTick gets the retry text each second, and onCodeError also marks the end of the
	 * countdown with code -2.
	 */
	public interface CodeListener {
		void onCountdownTick(boolean active, boolean timeout, String text);
		void onCodeSent(String code);
		void onCodeError(int errorCode, String message);
	}

	public interface LoginListener {
		void onSuccess(boolean pending);
		void onFailure(int errorCode, String message, String action);
		void onPending(boolean reg);
	}
}

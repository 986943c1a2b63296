/*
 * Starts a bind-mode third-party login for a WebView page and keeps the page, the JS function name
 * and the provider key, so that AccountBindCallback and ThirdPartyLoginCallback can read them when
 * results arrive. getProviderName turns the key into the display name used in their conflict
 * toasts.
 */
package com.torbedor.iReader.account.Login.model;

import android.webkit.WebView;

import com.torbedor.iReader.account.AuthRequestListener;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.ThirdAuthorLogin;
import com.torbedor.iReader.account.ThirdAuthorLoginTask;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

/**
 * @履职描述 第三方账号登录/绑定
 * @对外提供 绑定成功后回调页面的JS方法
 * 
 */

public class ThirdPartyLoginHelper {
	private IAccountChangeCallback accountChangeCallback = new AccountBindCallback(this);
	private AuthRequestListener accountCallback = new ThirdPartyLoginCallback(this);
	private ThirdAuthorLoginTask accountRequest;
	private String provider;
	String jsCallbackName;
	WebView webView;

	/**
	 * The three fields are stored before the quick-click check, so a skipped call still replaces
	 * the page and callback name that a result still to come will use.
	 */
	public void bindProvider(WebView webView, String provider, String jsCallbackName) {
		this.webView = webView;
		this.jsCallbackName = jsCallbackName;
		this.provider = provider;

		if (Util.inQuickClick(200L)) {
			return;
		}
		accountRequest = new ThirdAuthorLoginTask();
		accountRequest.setListener(accountCallback);
		accountRequest.setChangeCallback(accountChangeCallback);
		accountRequest.setBindMode(true);
		new ThirdAuthorLogin(accountRequest).login(APP.getAppContext(), provider);
	}


	/**
	 * Returns an empty string for an empty or unrecognised key, and the callers then show no
	 * toast.
	 */
	final String getProviderName() {
		String str = "";
		if (!StringUtil.isEmpty(provider)) {
			switch (provider) {
			case "weixin":
				str = "微信";
				break;
			case "weibo":
				str = "微博";
				break;
			case "qq":
				str = "QQ";
				break;
			}
		}
		return str;
	}

}

/*
 * Result hook for ThirdPartyLoginHelper.bindProvider: it reports a provider that is already bound
 * elsewhere, or on success runs the page's JS callback through the application handler.
 */
package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.AuthRequestListener;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;

class ThirdPartyLoginCallback implements AuthRequestListener {

	final ThirdPartyLoginHelper owner;

	ThirdPartyLoginCallback(ThirdPartyLoginHelper parent) {
		owner = parent;
	}

	@Override
	public void onStart() {}
	@Override
	public void onError() {}

	/**
	 * Code 30000 is checked before the success flag, so it toasts whatever that flag says and
	 * never calls the JS function.
	 */
	@Override
	public void onResult(boolean success, int code, String message) {
		// 30000：该第三方账号已绑定其他账号
		if (code == 30000) {
			String provider = owner.getProviderName();
			if (!StringUtil.isEmpty(provider)) {
				PluginRely.showToast("该" + provider + "已绑定其他账号");
			}
		} else if (success && owner.webView != null && !StringUtil.isEmpty(owner.jsCallbackName)) {
			IreaderApplication.getInstance().getHandler().post(new JsCallbackTask(this));
		}
	}
}

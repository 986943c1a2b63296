/*
 * Account-change hook used by ThirdPartyLoginHelper while binding; it only tells the user about a
 * conflict and answers false from both hooks.
 */
package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;

class AccountBindCallback implements IAccountChangeCallback {

	final ThirdPartyLoginHelper owner;

	AccountBindCallback(ThirdPartyLoginHelper parent) {
		owner = parent;
	}

	@Override
	public boolean onBeforeAccountChange(String before, String after) {
		// A conflict needs both ids present and different; e.g. "a" to "b" toasts, but "a" to "a"
		// or "" to "b" stays silent, and an empty provider name also suppresses the toast.
		if (!StringUtil.isEmpty(before) && !StringUtil.isEmpty(after) && !before.equals(after)) {
			String provider = owner.getProviderName();
			if (!StringUtil.isEmpty(provider)) {
				PluginRely.showToast("该" + provider + "已绑定其他账号");
			}
		}
		return false;
	}

	@Override
	public boolean onAfterAccountChange(String before, String after) {
		return false;
	}
}

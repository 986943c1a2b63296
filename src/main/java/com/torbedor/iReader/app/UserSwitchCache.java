/*
 * Remembers, for each URL, which user's session id it was last issued for, and rewrites the user
 * parameters when the signed-in user changes. refreshUrlForUser compares the cached id with the
 * current zysid. On a mismatch, or when APP's switch-user flag is set, it strips the user
 * parameters and re-adds the auth query, then records the current user for the returned URL.
 */
package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.StringUtil;

import dns.DnsManager;

import java.util.HashMap;
import java.util.Map;

public class UserSwitchCache {
	
	private static Map<String, String> cache = new HashMap<String, String>();
	
	public static final void clearAll() {
		if (cache != null) {
			cache.clear();
		}
	}
	
	public static final void removeKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		
		if (cache != null) {
			cache.remove(key);
		}
		
	}
	
	public static final String refreshUrlForUser(String url) {
	    try {
            if (StringUtil.isEmpty(url)) {
                return "";
            }

            // URLs on other hosts come back unchanged and are not cached.
            if (!URL.isIreaderHost(url)) {
                return url;
            }

			if (hasUserState(url) || DnsManager.getInstance().isMappedHost(url)) {
				// 1. 取出usr信息: 如果usr信息为空,则链接上无usr信息
				String lastUserId = cache.get(url);
				// A missing entry, possible for a mapped host, counts as an empty id.
				lastUserId = TextUtils.isEmpty(lastUserId) ? "" : lastUserId;
				// 2. 比较是否为相同用户登录: usrInfo
				String usrInfo = currentUserKey();
				if (!lastUserId.equals(usrInfo)) {
					APP.setSwitchUser(false);
					removeKey(url);
					url = stripUserParams(url);
				}
			} else {
				if (APP.isSwitchUser()) {
					APP.setSwitchUser(false);
					removeKey(url);
					url = stripUserParams(url);
				}
			}
			// Caches the URL as returned, so later calls look up the rewritten form.
			storeUserState(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return url;
	}
	
	public static boolean needsRefresh(String url){
		
		if(StringUtil.isEmpty(url)){
			return false;
		}
		String lastUserId=cache.get(url);
	
		String usrInfo = currentUserKey();
		
		lastUserId= StringUtil.isEmpty(lastUserId)?"":lastUserId;
		
		// Only a non-empty current id can trigger a refresh; for example, cached "" and current
		// "abc" gives true.
		if(!TextUtils.isEmpty(usrInfo)){
			if(!lastUserId.equals(usrInfo)){
				return true;
			}
		}
		return false;
	}
	
	private static void storeUserState(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String userIdentifier = currentUserKey();
		// Without credentials the URL is recorded with an empty user.
		userIdentifier = StringUtil.isEmpty(userIdentifier) 
				|| !Account.getInstance().hasCredentials() ? "" : userIdentifier;
		cache.put(url, userIdentifier);
	}

	private static String currentUserKey() {
		return nonNull(Account.getInstance().getZysid());
	}

	private static boolean hasUserState(String url) {
		return !TextUtils.isEmpty(url) && cache.containsKey(url);
	}
	
	
	public static String stripUserParams(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			// Without "?", idx is -1, substring throws and the catch returns the URL unchanged.
			int idx = url.indexOf("?");
			int n = url.length();
			sb.append(url.substring(0, idx)).append("?").append(Account.getInstance().getAuthQuery());
			if (idx > 0) {
				String[] split = url.substring(idx + 1, n).split("&");
				for (String part : split) {
					// Matching is by prefix, so any parameter beginning with usr, rgt, zysid or
					// zyeid is dropped. For example, "h/p?usr=1&bookId=5&p1=x" becomes "h/p?" +
					// auth query + "&bookId=5".
					if (part.startsWith("usr")
							|| part.startsWith("rgt")
							|| part.startsWith("zysid")
							|| part.startsWith("zyeid")
							|| part.startsWith("p1=")) {
						continue;
					}
					sb.append("&").append(part);
				}
			}
		} catch (Exception e) {
			sb.setLength(0);
			sb.append(url);
		}
		return sb.toString();
	}

	public static String nonNull(String s) {
		return s == null ? "" : s;
	}

}

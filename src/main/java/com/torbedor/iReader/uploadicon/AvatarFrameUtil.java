/*
 * Parses avatar frame JSON into an AvatarFrameInfo and builds the cache key that the info is
 * stored under.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class AvatarFrameUtil{
	static final String cacheKeyPrefix = "avatarFrameInfo";
	
	/**
	 * Returns null if the string is not valid JSON. Missing fields take the optLong and optString
	 * defaults, and isFree counts as free only when it equals 1.
	 */
	static AvatarFrameInfo parseInfo(String jsonStr){
		AvatarFrameInfo info = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			info = new AvatarFrameInfo();
			info.deadline = json.optLong("deadline");
			info.avatarId = json.optString("avatarId");
			info.free = json.optInt("isFree", 0) == 1;
			info.avatarIcon = json.optString("avatarIcon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	static String buildCacheKey(){
		//所属用户userId + 宿主app标识
		return cacheKeyPrefix + Account.getInstance().getUserId() + APP.getPackageName().hashCode();
	}
	
	
}

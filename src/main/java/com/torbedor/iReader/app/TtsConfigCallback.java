/*
 * Handles the reply to the TTS configuration request. A readable JSON body stores its "tts" flag,
 * false if absent, under KEY_SHOW_tts_ENTRANCE. A network failure, an empty body or unparsable
 * JSON hides the entrance and schedules another request through the owner.
 */
package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class TtsConfigCallback implements IRequestCallback {

	final TtsEntranceChecker owner;

	TtsConfigCallback(TtsEntranceChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object result, boolean fromCache) {
		String response = (String) result;
		handleResponse(response, fromCache);
	}

	@Override
	public void onFailed(NetException e) {
		owner.hideEntranceAndReschedule();
	}

	public void handleResponse(String response, boolean fromCache) {
		if (TextUtils.isEmpty(response)) {
			owner.hideEntranceAndReschedule();
			return;
		}
		try {
			JSONObject obj = new JSONObject(response);
			boolean hasConfig = obj.optBoolean("tts", false);
			SPHelperTemp sharedPref = SPHelperTemp.getInstance();
			// The success path does not reschedule, so retries stop once a body parses.
			sharedPref.setBoolean("KEY_SHOW_tts_ENTRANCE", hasConfig);
		} catch (Exception e) {
			owner.hideEntranceAndReschedule();
		}
	}

}

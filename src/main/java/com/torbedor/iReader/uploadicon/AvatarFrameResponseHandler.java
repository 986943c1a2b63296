/*
 * Handles the reply to the avatar frame request: on success it saves the data object through the
 * manager and notifies the manager's listener.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class AvatarFrameResponseHandler implements HttpEventListener{
	final AvatarFrameManager manager;
	
	AvatarFrameResponseHandler(AvatarFrameManager manager){
		this.manager = manager;
	}
	
	@Override
    public void onHttpEvent(HttpRequest aHttpReq, int aEventType, Object aEventData) {
		// Only event type 5 carries the response body, so every other event is ignored.
		if(aEventType == 0 || aEventType != 5){
			return;
		}
		String result = (String)aEventData;
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			// A missing code defaults to -1 and counts as failure. Parse errors are caught and
			// printed.
			String code = json.optString("code", "-1");
			if ("0".equals(code)) {
				JSONObject dataObj = json.optJSONObject("data");
				manager.saveInfo(dataObj.toString());
				if (manager.requestListener != null) {
					manager.requestListener.onLoadComplete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Turns the bubble request's HTTP events into a call on BubbleController. Event 5 carries a JSON
 * string that becomes showBubble when its code is 0, while event 0, any other code and any parse
 * failure become dismissBubble.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class BubbleInfoCallback implements HttpEventListener {
	final BubbleController controller;

	BubbleInfoCallback(BubbleController controller) {
		this.controller = controller;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int event, Object body) {
		switch (event) {
		case 0:
			controller.dismissBubble();
			break;
		case 5:
			JSONObject obj = null;
			try {
				obj = new JSONObject((String) body);
				int code = obj.optInt("code", -1);
				// A missing "body" object makes the next line throw, and the catch turns that into
				// dismissBubble.
				if (code == 0) {
					obj = obj.optJSONObject("body");
					int flushTime = obj.optInt("flushTime", 0);

					JSONObject bubbleInfoJSONObject = obj.optJSONObject(
							"bubbleInfo");

					// Defaults used when bubbleInfo or bContent is absent.
					String title = "";
					String content = "";
					String url = "";
					int closeTime = 0;
					int busType = 0;

					if (bubbleInfoJSONObject != null) {
						url = bubbleInfoJSONObject.optString("url", "");
						closeTime = bubbleInfoJSONObject.optInt("closeTime", 0);
						busType = bubbleInfoJSONObject.optInt("busType", 0);
						
						JSONObject bubbleContentJSONObject = bubbleInfoJSONObject
								.optJSONObject("bContent");
						if (bubbleContentJSONObject != null) {
							title = bubbleContentJSONObject.optString("title",
									"");
							content = bubbleContentJSONObject.optString(
									"content", "");
						}
					}
					
					// For busType 1, a title ending in a full-width colon gets a leading space:
					// "Tip：" becomes " Tip：".
					if (1 == busType && title.endsWith("："))
					{
						title = " "+title;
					}
						
					controller.showBubble(title, content, url, closeTime,
							flushTime, busType);
					// Leaving the switch here skips the dismissBubble call below.
					break;
				}
			} catch (Exception e) {
			}
			controller.dismissBubble();
			break;
		default:
			break;
		}
	}
}

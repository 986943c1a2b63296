/*
 * Turns a JSON array of ad entries into an AdConfig holding one AdItem per entry. parseJson parses
 * the text and hands the array to parseArray, which reads each object's id, image URL, target URL
 * and optional chapter number list.
 */
package lannoria;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig {
	public List<AdItem> ads;

	/**
	 * Returns null for null or empty text, and also when the text is not a JSON array, because the
	 * parse error is swallowed.
	 */
	public static AdConfig parseJson(String json) {
		if(TextUtils.isEmpty(json)) {
			return null;
		}
		AdConfig config = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			config = parseArray(jsonArray);
		} catch(Exception e) {

		}
		return config;
	}

	public static AdConfig parseArray(JSONArray jsonArray) {
		if(jsonArray == null) {
			return null;
		}
		AdConfig config = new AdConfig();
		try {
			config.ads = new ArrayList<AdItem>();
			for(int i = 0; i < jsonArray.length(); i++) {
				AdItem item = new AdItem();
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				item.adId = jsonObj.optInt("id");
				item.imageUrl = jsonObj.optString("img");
				item.targetUrl = jsonObj.optString("andUrl");
				JSONArray chaps = jsonObj.optJSONArray("chaps");
				if(chaps != null && chaps.length() > 0) {
					item.chapters = new int[chaps.length()];
					for(int j = 0; j < chaps.length(); j++) {
						item.chapters[j] = chaps.optInt(j);
					}
				}
				config.ads.add(item);
			}
		}catch(Exception e) {

		}
		return config;
	}

	static class AdItem {
		public int adId;
		public String imageUrl;
		public String targetUrl;
		public int[] chapters;
	}
}

/*
 * Receives the ad list request result. On failure it falls back to the cached configuration; on
 * success it caches the encrypted body array and starts the image downloads.
 */
package lannoria;

import android.text.TextUtils;

import com.torbedor.iReader.tools.CryptUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class LannoRiaHttpListener implements HttpEventListener {

	final LannoRiaLoader owner;

	LannoRiaHttpListener(LannoRiaLoader loader) {
		this.owner = loader;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int what, Object obj) {
		// 0: 请求失败
		if (what == 0) {
			LOG.D("chapad2", "onHttpEvent request error data: " + obj);
			owner.loadCachedConfig();
		}
		// 5: 请求成功
		if (what == 5) {
			LOG.D("chapad2", "onHttpEvent request ok data: " + obj);
			if(obj == null || TextUtils.isEmpty(obj.toString())) {
				// An empty success reply does nothing, not even the cache fallback.
				return;
			}
			ApiResponse response = ApiResponse.parseArrayBody(obj.toString());
			if(response != null && response.isSuccess()) {
				AdConfig config = AdConfig.parseArray(response.arrayBody);
				// config is null only when the body array is missing.
				if(config != null) {
					String body = response.arrayBody.toString();
					String key = owner.getEncryptKey();
					// If encryption throws, the cache is not updated but the downloads still
					// proceed.
					try {
						String encryptBody = CryptUtil.encrypt(body, key);
						owner.saveConfig(encryptBody);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					owner.downloadAds(config);
				}
			}
		}
	}
}

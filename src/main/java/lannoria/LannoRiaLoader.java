/*
 * Coordinates chapter-page ads for one book. The ad list comes from an HTTP request or from the
 * encrypted on-disk cache, and each ad's image is fetched or reused. An HTML template is then
 * filled with the ad's id, link and image path, saved per ad, and placed into the layout core by a
 * posted AdInsertTask. The listeners call back into loadCachedConfig, saveConfig, downloadAds and
 * writeLannoRia, and the cache uses the key from getEncryptKey.
 */
package lannoria;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.CryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LannoRiaLoader {

	LayoutCore layoutCore;
	private int bookId;
	private HttpEventListener listener = new LannoRiaHttpListener(
			this);
	

	public LannoRiaLoader(LayoutCore layoutCore, int bookId) {
		this.layoutCore = layoutCore;
		this.bookId = bookId;
	}

	/**
	 * Fallback used when the request fails. Nothing happens when the cache file is empty or cannot
	 * be decrypted, since decyptStr then stays null.
	 */
	final void loadCachedConfig() {
		String adConfPath = PATH.getChapPageAdvConfPath(bookId);
		String sourceStr = FILE.read(adConfPath);
		LOG.D("chapad2", "loadChapterCacheAdv adConfPath: " + adConfPath);
		LOG.D("chapad2", "loadChapterCacheAdv sourceStr: " + sourceStr);
		String decyptStr = null;
		try {
			if(!TextUtils.isEmpty(sourceStr)) {
				String key = getEncryptKey();
				decyptStr = CryptUtil.decrypt(sourceStr, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LOG.D("chapad2", "loadChapterCacheAdv decyptStr: " + decyptStr);
		if(!TextUtils.isEmpty(decyptStr)) {
			AdConfig config = AdConfig.parseJson(decyptStr);
			downloadAds(config);
		}
	}

	private void requestAds(int bookId) {
		String serviceUrl = URL.URL_CHAP_PAGE_ADVERTISE + "?bookID="
				+ bookId;
		HttpChannel request = new HttpChannel();
		request.setListener(listener);
		serviceUrl = URL.appendURLParam(serviceUrl);
		LOG.D("chapad2", "requestChapterAdv url: " + serviceUrl);
		request.get(serviceUrl);
	}

	/**
	 * Synchronized on the loader, so concurrent calls run one at a time.
	 */
	synchronized void downloadAds(AdConfig config) {
		if(config == null || config.ads == null || config.ads.size() <= 0) {
			return;
		}
		for(int i = 0; i < config.ads.size(); i++) {
			AdConfig.AdItem item = config.ads.get(i);
			String url = item.imageUrl;
			if(TextUtils.isEmpty(url)) {
				continue;
			}
			String imagePath = 
					PATH.getChapPageAdvImagePath(bookId, url);
			boolean isExist = FILE.isExist(imagePath);
			LOG.D("chapad2", "processChapAdv isExist: " + isExist);
			// An image already on disk is used directly with isSaved true, so an existing template
			// file is kept.
			if(isExist) {
				writeLannoRia(item.adId, item.targetUrl, imagePath
						, item.chapters, true);
			} else {
				String tempPath = imagePath + ".tmp";
				HttpChannel request = new HttpChannel();
				request.setListener(new AdDownloadListener(
						this, tempPath, imagePath, item));
				// When a .tmp file already exists, no new request is made for this ad in this
				// call.
				if(!FILE.isExist(tempPath)) {
					request.getToFile(url, tempPath);
				}
			}
		}
	}

	/**
	 * Fills the raw template for one ad and posts its insertion; an ad without chapters is
	 * skipped.
	 */
	final void writeLannoRia(int adId, String targetUrl
			, String imagePath, int[] chaps, boolean isSaved) {
		LOG.D("chapad2", "updateChapterPageAdv chaps: " + chaps);
		if(chaps == null) {
			return;
		}
		String templateStr = null;
		InputStream inputStream = null;
		try {
			inputStream = APP.getAppContext().getResources()
					.openRawResource(R.raw.chap_page_adv_template);
			templateStr = Util.readString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.close(inputStream);
		}
		if(TextUtils.isEmpty(templateStr)) {
			return;
		}

		Map<String, String> params = buildTemplateParams(adId, targetUrl, imagePath);
		String path = PATH.getChapPageAdvTemplatePath(bookId, adId);
		if(params != null) {
			String html = TemplateUtil.fill(templateStr, params);
			LOG.D("chapad2", "updateChapterPageAdv path: " + path);
			try {
				// Rewrites the file when it is missing, or when isSaved is false, as after a fresh
				// download.
				if(!FILE.isExist(path) || !isSaved) {
					FILE.writeFile(html.getBytes("utf-8"), path);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		LOG.D("chapad2", "updateChapterPageAdv size: " + chaps.length);

		//通过当前 Handler 插入
		if(FILE.isExist(path)) {
			APP.getCurrHandler().post(new AdInsertTask(
					this, chaps, adId, path));
		}
	}

	void insertAd(String path, int chapterID, int adId) {
		LOG.D("chapad2", "insertChapterPageAdv chapterId: "
				+ chapterID + " adId: " + adId);
		if(layoutCore != null) {
			layoutCore.insertRecomend(path, chapterID, adId);
		}
	}

	public void onAdsReady() {

	}

	/**
	 * Returns null for an empty image path. href maps to null when targetUrl is null, and every
	 * non-null value is HTML-escaped.
	 */
	private Map<String, String> buildTemplateParams(int adId
			, String targetUrl, String imagePath) {
		if(TextUtils.isEmpty(imagePath)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("adId", adId + "");
		params.put("href", targetUrl == null ? null : TextUtils.htmlEncode(targetUrl));
		params.put("material-1", TextUtils.htmlEncode(imagePath));
		return params;
	}

	/**
	 * Writes the given text as UTF-8 to the book's config path, which loadCachedConfig later reads
	 * and decrypts; empty text is ignored.
	 */
	void saveConfig(String decyptStr) {
		if(TextUtils.isEmpty(decyptStr)) {
			return;
		}
		String adConfPath = PATH.getChapPageAdvConfPath(bookId);
		try {
			LOG.D("chapad2", "saveAdConf confPath: " + adConfPath);
			FILE.writeFile(decyptStr.getBytes("utf-8"), adConfPath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener encrypts and loadCachedConfig decrypts with this same key, so both must agree.
	 */
	final String getEncryptKey() {
		return CryptUtil.createKey("dddddddd");
	}
}

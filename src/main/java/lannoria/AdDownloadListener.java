/*
 * Handles the result of one ad image download into a temporary file. On failure the partial file
 * is deleted; on completion it is moved to its final path, and the ad's template is written and
 * inserted through the owning loader.
 */
package lannoria;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class AdDownloadListener implements HttpEventListener {

	final LannoRiaLoader owner;
	final String tempPath, filePath;
	final AdConfig.AdItem item;

	AdDownloadListener(LannoRiaLoader owner
			, String tempPath, String filePath, AdConfig.AdItem item) {
		this.owner = owner;
		this.tempPath = tempPath;
		this.filePath = filePath;
		this.item = item;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int what, Object obj) {
		// 0: 下载失败
		if (what == 0) {
			LOG.D("chapad2", "processChapAdv onHttpEvent load file error, "
					+ "jsonObj: " + obj);
			FILE.delete(tempPath);
		}
		// 7: 文件下载完成
		if (what == 7) {
			LOG.D("chapad2", "processChapAdv onHttpEvent load file done");
			// The rename comes before writeLannoRia, because that method uses filePath as the
			// image path.
			FILE.rename(tempPath, filePath);
			// isSaved false forces the template file to be rewritten even when one already exists
			// for this ad.
			owner.writeLannoRia(item.adId, item.targetUrl
					, filePath, item.chapters, false);
		}
	}
}

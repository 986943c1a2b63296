/*
 * Buffers events in memory and, once enough are pending, appends them as lines to the active cache
 * file mob_analysis.sjbd, XOR-encoded unless plainMode is set. When that file grows past 80 KB it
 * is renamed to a unique .sjbd name, which CacheUploader's scan can pick up, and a fresh active
 * file is started.
 */
package analytics.upload;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class EventCacheWriter {
	public static final int DEFAULT_CACHE_SIZE = 20;
	private Queue<CacheItem> pendingEvents = new LinkedList<CacheItem>();
	private SessionInfo config;
    private int sequence;

	// 80K
	private static final int MAX_CACHE_FILE_BYTES = 80 * 1024;

	public EventCacheWriter() {
	}

	public EventCacheWriter(SessionInfo config) {
		this.config = config;
	}

	public void addEvent(CacheItem item) {
		addEvent(item, false);
	}

	/**
	 * Synchronized so sequence numbers stay unique and increasing; the first event gets 1.
	 */
	public synchronized void addEvent(CacheItem item, boolean forceWrite) {
	    ++sequence;
		//设置事件id
		item.sequence = sequence;
        pendingEvents.offer(item);
		flushPending(forceWrite);
	}

	public void flushPending(boolean forceFlush) {
		try {
			// A config built without setCacheSize gives 0 here, so every event is flushed at once;
			// with 20, the 20th pending event triggers the write.
			int cacheSize = DEFAULT_CACHE_SIZE;
			if(config != null){
				cacheSize = config.getCacheSize();
			}
			LOG.d("forceFlush=" + forceFlush + ", cacheSize=" + cacheSize
					+ ", mEventList=" + pendingEvents.size());
			if (forceFlush || pendingEvents.size() >= cacheSize) {
				String cachePath = null;
				if(config != null && !TextUtils.isEmpty(config.getCacheDir())){
					cachePath = config.getCacheDir() + File.separator + "mob_analysis.sjbd";
				} else {
					cachePath = AnalyticsUtil.getAnalysisDir() + File.separator
							+ "mob_analysis.sjbd";
				}

				File eventLog = new File(cachePath);
				if (eventLog.exists()) {
					LOG.d("cache file exist " + eventLog.getAbsolutePath());
				} else {
					LOG.d("cache file not exist create " + eventLog.getAbsolutePath());
					eventLog.createNewFile();
				}

				// Rotation is checked before writing, so the active file can exceed 80 KB by one
				// batch. After the rename, the new empty file receives this batch, and
				// EventManager.sendDelayed is called with 0L and 2.
				if (eventLog.length() > MAX_CACHE_FILE_BYTES) {
					LOG.d("cache file too large,backUpFile...");
					String backPath = null;
                    if (config != null
                            && !TextUtils.isEmpty(config.getCacheDir())) {

                        backPath = config.getCacheDir() + File.separator + "mob_analysis_"
                                + UUID.randomUUID()
                                + UploadConfig.FILE_SUFFIX;
                    } else {
                        backPath = AnalyticsUtil.getAnalysisDir()
                                + File.separator + "mob_analysis_"
                                + UUID.randomUUID()
                                + UploadConfig.FILE_SUFFIX;
                    }
					FILE.rename(cachePath, backPath);
					eventLog.createNewFile();
					EventManager.sendDelayed(0L, 2,
							config);
				}

				FileOutputStream fos = new FileOutputStream(cachePath, true);
				PrintWriter writer = null;
				if (!UploadConfig.plainMode) {
					XorOutputStream xos = new XorOutputStream(fos);
					writer = new PrintWriter(xos);
				} else {
					writer = new PrintWriter(fos);
				}

				CacheItem cacheItem = null;
				// The queue is drained only here, so if an exception is thrown before this loop
				// the events stay pending for the next flush.
				while ((cacheItem = pendingEvents.poll()) != null) {
					writer.println(cacheItem.toLine());
					writer.flush();
				}
				writer.close();
			}
		} catch (Exception e) {
			LOG.e("flushToFile::", e);
		}
	}
}

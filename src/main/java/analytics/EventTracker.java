/*
 * Sets up an on-disk cache directory and a SessionInfo, then offers several ways to report events.
 * A single event can be uploaded at once through an EventUploader posted to EventManager. It can
 * also be batched through tasks that add it to the EventCacheWriter, or added synchronously for
 * app close and background. An uploader for the cached files can be posted as well. store and
 * sender are built together in initUploader and are shared by every reporting method.
 */
package analytics;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import analytics.upload.EventCacheWriter;
import analytics.upload.SessionInfo;
import analytics.upload.UploadConfig;
import app.startup.AnalyticsStartup;

import java.io.File;

/**
 * 事件的上传
 */
public class EventTracker {
    private SessionInfo store;
    private String cacheDir;
    EventCacheWriter sender; //延迟批量上传器

    public EventTracker() {
        // The external cache dir is tried first and the internal cache dir is the fallback. If
        // both lookups throw, the constructor returns before initUploader, and store and sender
        // stay null.
        try {
            cacheDir = EventManager.getAppContext().getExternalCacheDir()
                    + File.separator + ".mob_analysis_pro";
        } catch (Throwable t) {
            LOG.e("getExternalCacheDir fail", t);
            try {
                cacheDir = EventManager.getAppContext().getCacheDir()
                        + File.separator + ".mob_analysis_pro";
            } catch (Exception e) {
                LOG.e("getCacheDir fail", t);
                return;
            }
        }
        FILE.createDir(cacheDir);
        initUploader();
    }

    private void initUploader() {
        // The builder ties the writer and each uploader built from store to this cache directory
        // and client data.
        store = new SessionInfo.SessionInfoBuilder()
                .setCacheDir(cacheDir)
                .setCacheSize(20)
                .setUploadConfig(UploadConfig.DEFAULT_UPLOAD_INTERVAL)
                .setChannel(4)
                .setClientData(ReportTopics.appReportKey)
                .build();

        sender = new EventCacheWriter(store);
        FILE.createDir(cacheDir);
    }


    /** Writes the events still held in memory to the cache file, so the next upload takes them. */
    public void flushPending() {
        sender.flushPending(true);
    }

    public SessionInfo getStore() {
        return store;
    }

    public void flushCache() {

        AnalyticsStartup uploadFileJob = new AnalyticsStartup();
        EventUploader uploader = new EventUploader(uploadFileJob, store);
        EventManager.post(uploader);
    }

    public void report(EventInfo info) {
        if (null == info) {
            return;
        }
        // The payload goes straight to an uploader in single mode, bypassing the cache writer. If
        // that upload fails on network or HTTP status, EventUploader hands it back to
        // EventManager.sendPayload.
        EventPayload payload = new EventPayload(store.getClientData(), info);
        EventUploader uploader = new EventUploader(payload, store);
        EventManager.post(uploader);
    }

    /***
     *  上传缓存目录中的事件文件
     */
    public void uploadPending() {
        EventUploader uploader = new EventUploader(store);
        EventManager.post(uploader);
    }

    // 延迟队列
    public void reportDeferred(EventInfo info) {
        if (null == info) {
            return;
        }
        EventPayload payload = new EventPayload(store.getClientData(), info);
        // Unlike report, the payload is added to the writer from a task posted to EventManager
        // rather than uploaded at once.
        EventManager.post(new EventQueueTask(this, payload));
    }

    /**
     * 发送event
     */
    public void sendPayload(EventPayload payload) {
        if (null == payload) {
            return;
        }
        EventManager.post(new EventDispatchTask(this, payload));
    }

    public void reportTimestamp(long time) {
        EventManager.sendDelayed(time, 1, store);
    }

    public void reportAppClose() {
        EventInfo close_event = new EventInfo();
        close_event.res_name = "app_close";
        EventPayload payload = new EventPayload(store.getClientData(), close_event);
        // Added on the calling thread rather than posted, so the event is in the writer before
        // this method returns.
        sender.addEvent(payload, true);
    }

    @VersionCode(10800)
    public void reportAppBackground() {
        EventInfo close_event = new EventInfo();
        close_event.res_name = "app_backgroup";
        EventPayload payload = new EventPayload(store.getClientData(), close_event);
        sender.addEvent(payload, true);
    }

}

/*
 * Holds the settings for one analytics session. SessionInfo has no setters, so values come from
 * SessionInfoBuilder, while new SessionInfo() leaves every field at its default. CacheUploader and
 * EventCacheWriter read cacheDir, channel, minFileSize and cacheSize from it.
 */
package analytics.upload;

import com.torbedor.iReader.Platform.Collection.EventInfo;

import java.io.Serializable;

/**
 * Serializable, but serializing throws NotSerializableException if eventInfo or extra holds an
 * object that is not Serializable.
 */
public class SessionInfo implements Serializable
{

    public static final String SHOW_BOOK_STORE_KEY = "SHOW_BOOK_STORE";
    
    public static final int PRIORITY_HIGH     = 2;
    public static final int PRIORITY_MEDIUM   = 3;
    public static final int PRIORITY_CRITICAL = 5;
    
    public static final int RETRY_COUNT = 3;
    public static final int BATCH_SIZE  = 4;
    public static final int MAX_RETRIES = 5;
    
    /**启动该统计系统的app ID*/
    private String appId;
    
    /**启动app的渠道号*/
    private int channel;
    
    /**本地缓存的数据的存储路径*/
    private String cacheDir;
    
    /**获得的检测经过修正的时间戳*/
    private long timestamp;
    private int reserveDays;
    
    /**缓存事件达到该条数时写入文件*/
    private int cacheSize;
    /**缓存文件的上传最小阀值*/
    private long minFileSize;
    
    /** 附加数据 */
    private String clientData;
    /**某一次点击事件的触发对象信息*/
    private EventInfo eventInfo;
    
    /**附加信息*/
    private Object extra;
    /** ms between two uploads of the cached events */
    private long uploadInterval;
    /**该统计系统是否可用*/
    private boolean enabled;

    /**
     * Leaves every field at its Java default: null strings, 0 numbers and enabled false, unlike
     * the builder, where enabled starts true.
     */
    public SessionInfo() {
    }

    public String getAppId() {
        return appId;
    }
    public String getCacheDir() {
        return cacheDir;
    }
    public int getChannel() {
        return channel;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public int getReserveDays() {
        return reserveDays;
    }
    public int getCacheSize() {
        return cacheSize;
    }
    public long getMinFileSize() {
        return minFileSize;
    }
    /**
     * @return 如果之前的具体没有设置，返回为空，或许用户自定义
     */
    public String getClientData() {
        return clientData;
    }
    /**
     * @return 如果之前的具体没有设置，返回为空，或许用户自定义
     */
    public Object getExtra() {
        return extra;
    }
    
    /**
     * @return the eventInfo
     */
    public EventInfo getEventInfo()
    {
        return eventInfo;
    }
    public long getUploadInterval() {
        return uploadInterval;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Mirrors SessionInfo's fields; each setter returns the builder for chaining. Object
     * references such as eventInfo and extra are passed into the built SessionInfo, not copied.
     */
    public static class SessionInfoBuilder implements Serializable
    {
        /**启动该统计系统的app ID*/
        private String appId;
        /**本地缓存的数据的存储路径*/
        private String cacheDir;
        /**启动app的渠道号*/
        private int channel;
        /**获得的检测经过修正的时间戳*/
        private long timestamp;
        private int reserveDays;
        /**缓存事件达到该条数时写入文件*/
        private int cacheSize;
        /**缓存文件的上传最小阀值*/
        private long minFileSize;
        /**附加数据*/
        private String clientData;
        /**某一次点击事件的触发对象信息*/
        private EventInfo eventInfo;
        /**附加信息*/
        private Object extra;
        /**该统计系统是否可用*/
        private boolean enabled = true;
        /**
         * Set through setUploadConfig; 0 when never set.
         */
        private long uploadInterval;

        public SessionInfoBuilder setAppId(String appId)
        {
            this.appId = appId;
            return this;
        }
        
        /**
         * A null or empty path makes the writer and uploader use AnalyticsUtil.getAnalysisDir()
         * instead.
         */
        public SessionInfoBuilder setCacheDir(String cacheDir)
        {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * Only a positive channel changes the key under which CacheUploader stores delete
         * failures.
         */
        public SessionInfoBuilder setChannel(int channel)
        {
            this.channel = channel;
            return this;
        }

        public SessionInfoBuilder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public SessionInfoBuilder setReserveDays(int reservedays)
        {
            this.reserveDays = reservedays;
            return this;
        }

        /**
         * The writer flushes when pending events reach this count, so 0 or a negative value writes
         * on every addEvent.
         */
        public SessionInfoBuilder setCacheSize(int cacheSize)
        {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * Takes an int and widens it to long, so the threshold can be at most about 2 GB; left
         * unset it is 0, which lets CacheFileFilter queue any non-empty .sjbd file.
         */
        public SessionInfoBuilder setMinFileSize(int minFileSize)
        {
            this.minFileSize = minFileSize;
            return this;
        }

        public SessionInfoBuilder setClientData(String clientData)
        {
            this.clientData = clientData;
            return this;
        }

        public SessionInfoBuilder setEventInfo(EventInfo info)
        {
            this.eventInfo = info;
            return this;
        }

        public SessionInfoBuilder setExtra(Object extra)
        {
            this.extra = extra;
            return this;
        }

        public SessionInfoBuilder setUploadConfig(long uploadInterval)
        {
            this.uploadInterval = uploadInterval;
            return this;
        }

        /**
         * enabled starts true in the builder, so a built session is disabled only when this is
         * called with false.
         */
        public SessionInfoBuilder setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }
        
        public SessionInfo build()
        {
            // A new instance on each call, so later setter calls do not change SessionInfo objects
            // already built, and one builder can produce several snapshots.
            SessionInfo info = new SessionInfo();
            info.appId = this.appId;
            info.cacheDir = this.cacheDir;
            info.channel = this.channel;
            info.timestamp = this.timestamp;
            info.reserveDays = this.reserveDays;
            info.cacheSize = this.cacheSize;
            info.minFileSize = this.minFileSize;
            info.clientData = this.clientData;
            info.eventInfo = this.eventInfo;
            info.extra = this.extra;
            info.enabled = this.enabled;
            info.uploadInterval = this.uploadInterval;
            return info;
        }
        
    }
    
}

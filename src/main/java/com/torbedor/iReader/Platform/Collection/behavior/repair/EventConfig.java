/*
 * Bundles the settings for one logging task into an object made through the nested Builder:
 * adapter and log path, scene, delay, data type, size limits, topic, listener, a parameter object
 * and an app-start flag. EventConfig itself has only getters, and its fields are filled solely by
 * Builder.build. A config from the public no-arg constructor therefore keeps Java defaults,
 * including runOnAppStart false, whereas the Builder starts that flag at true.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.Serializable;

/**
 * @deprecated 已过时
 */
@Deprecated
public class EventConfig implements Serializable {
    private String logAdapter;// 日志执行类
    private String logPath;// LOG path
    private int scene; // 场景
    private long delayTime; // 延迟时间
    private int dataType; //数据类型
    private int cacheSize;//最大上传数据量
    private long minFileSize;//最小上传文件大小限制
    private String topic;// 主题名称
    private UploadListener uploadListener;
    private Object paramData; //执行参数
    private boolean runOnAppStart;//是否需要在app启动时执行

    /**
     * APP启动数据收集
     */
    public static final int SCENE_COLLECT_APP = 3;
    /**
     * 展示书城icon事件
     */
    public static final int SCENE_BOOKSTORE_SHOW = 2;
    /**
     * 实时修复
     */
    public static final int SCENE_REALTIME_REPAIR = 5;

    /**
     * UC投放事件
     */
    public static final int SCENE_UC_EVENT = 4;

    /**
     * The DATA_TYPE_ values share numbers with the matching SCENE_ constants: 2 for book store, 3
     * for app collection, 5 for real-time repair. Scene 4 has no data type here.
     */
    public static final int DATA_TYPE_BOOKSTORE = 2;//书城数据
    public static final int DATA_COLLECT_APP = 3; //采集应用包名版本
    public static final int DATA_REALTIME_REPAIR = 5; //实时修复

    public static final String SHOW_BOOK_STORE = "SHOW_BOOK_STORE";

    /**
     * Leaves every field at its Java default; use Builder to set values.
     */
    public EventConfig() {
    }

    public String getLogAdapter() {
        return logAdapter;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getScene() {
        return scene;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public int getDataType() {
        return dataType;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public long getMinFileSize() {
        return minFileSize;
    }

    public String getTopic() {
        return topic;
    }

    public Object getParamData() {
        return paramData;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }

    public boolean runOnAppStart() {
        return this.runOnAppStart;
    }

    /**
     * Serializable like EventConfig itself, but serializing either one succeeds only when the
     * listener and paramData objects are serializable too, since Java writes every non-transient
     * field.
     */
    public static class Builder implements Serializable{
        private String logAdapter;
        private String logPath;
        private int scene; // 场景
        private long delayTime; // 延迟时间
        private int dataType; //数据类型
        private int cacheSize;//最大上传数据量
        private long minFileSize;//最小上传文件大小限制
        private String topic;// 主题名称
        private UploadListener uploadListener;
        private Object paramData;
        private boolean runOnAppStart = true;

        public Builder setLogAdapter(String adapter) {
            this.logAdapter = adapter;
            return this;
        }

        public Builder setLogPath(String path) {
            this.logPath = path;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setDataType(int type) {
            this.dataType = type;
            return this;
        }

        public Builder setCacheSize(int size) {
            this.cacheSize = size;
            return this;
        }

        /**
         * Takes an int and widens it into the long field, so values above Integer.MAX_VALUE cannot
         * be set through this method.
         */
        public Builder setMinFileSize(int size) {
            this.minFileSize = size;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }


        public Builder setUploadListener(UploadListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public Builder setParamData(Object object) {
            this.paramData = object;
            return this;
        }

        public Builder runOnAppStart(boolean runOnAppStart) {
            this.runOnAppStart = runOnAppStart;
            return this;
        }

        /**
         * Copies each field into a fresh EventConfig, so later setter calls on the same Builder do
         * not change configs already built. The listener and paramData objects are shared by
         * reference, not copied.
         */
        public EventConfig build() {
            EventConfig config = new EventConfig();
            config.logAdapter = this.logAdapter;
            config.logPath = this.logPath;
            config.scene = this.scene;
            config.delayTime = this.delayTime;
            config.dataType = this.dataType;
            config.cacheSize = this.cacheSize;
            config.minFileSize = this.minFileSize;
            config.topic = this.topic;
            config.uploadListener = this.uploadListener;
            config.paramData = this.paramData;
            config.runOnAppStart = this.runOnAppStart;
            return config;
        }
    }
}

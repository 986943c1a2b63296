/*
 * Plain data holder for one entry of the message list. ResponseParser.parseMessageList creates one
 * per JSON list element and fills it through the setters, except messageType, which it assigns
 * directly.
 */
package com.torbedor.iReader.message.data;

public class Message {
    public static final String OFF_MORE = "off_more";
    private int id;
    private String title;
    private String content;
    private String icon;
    private String url;
    private String source;
    /**
     * Read flag kept as an int, copied unchanged from the item's is_read value; optInt gives 0
     * when that key is absent.
     */
    private int read;
    private String publishTime;
    /**
     * desc and bannerUrl stay null unless the item carries an ext object; when ext exists but
     * lacks a key, optString stores an empty string instead.
     */
    private String desc;
    private String bannerUrl;
    /**
     * Public field written directly by the parser from the item's type key, not through a setter.
     */
    public String messageType;

    public Message() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}

/*
 * Fastjson-bound row shown by both message fragments, which flag isRead on click and pass id on.
 */
package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageItem {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "content")
    public String content;
    /**
     * Bound to the JSON key spelled publichTime, so the reply must use that spelling.
     */
    @JSONField(name = "publichTime")
    public String publishTime;
    @JSONField(name = "isRead")
    public boolean isRead;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "id")
    public int id;
}

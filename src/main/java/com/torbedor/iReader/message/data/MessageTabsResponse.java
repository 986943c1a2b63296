/*
 * Fastjson target holding the tab list from navList together with the message items under data.
 */
package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageTabsResponse {
    @JSONField(name = "navList")
    public List<NavTab> navList;

    @JSONField(name = "data")
    public List<MessageItem> data;
}

/*
 * Fastjson target for a paged list reply: the JSON data array becomes items, and page carries the
 * paging block.
 */
package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageResponse {
    @JSONField(name = "data")
    public List<MessageItem> items;
    @JSONField(name = "page")
    public PageInfo page;
}

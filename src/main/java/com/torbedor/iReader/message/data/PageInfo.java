package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.annotation.JSONField;

public class PageInfo {
    @JSONField(name = "hasNext")
    public int hasNext;
    @JSONField(name = "lastId")
    public int lastId;
    @JSONField(name = "pageSize")
    public int pageSize;
    @JSONField(name = "totalRecord")
    public int totalRecord;

    /**
     * Any non-zero value counts as true, so 1 or -1 both mean another page exists; 0 also results
     * when the key is missing.
     */
    public boolean hasNext() {
        return hasNext != 0;
    }
}

package com.torbedor.iReader.bookshelf.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

public class BookShelfItem {

    @JSONField(name = "name")
    public String bookName;

    @JSONField(name = "type")
    public int bookType;

    @JSONField(serialize = false)
    public int groupId;

    @JSONField(serialize = false)
    public int lastReadTime;

    @JSONField(serialize = false)
    public String pinyin;

    @JSONField(serialize = false)
    public int sortOrder;

    /** The shelf row this item is stored in: its kind (book or folder), its place on the shelf and
     * inside its folder, and the folder's name. */
    @JSONField(serialize = false)
    public int type;

    @JSONField(serialize = false)
    public int order;

    @JSONField(serialize = false)
    public int orderInFolder;

    @JSONField(serialize = false)
    public String itemClass;

    /**
     * Pinyin is computed lazily from bookName and cached; an empty result is recomputed on every
     * call.
     */
    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin))
            pinyin = SearchLocalBookUtil.getPinYin(bookName);
        return pinyin;
    }
}

package com.torbedor.iReader.bookshelf.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.internal.util.Predicate;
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

    public BookShelfItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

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

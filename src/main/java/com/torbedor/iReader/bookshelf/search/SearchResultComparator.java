/*
 * Orders search results by where the keyword first appears in each book's name, pinyin name or
 * pinyinSearchKey, with the earliest position first. BookSearchManager.sortResults creates one for
 * each sort call, passing the current keyword.
 */
package com.torbedor.iReader.bookshelf.search;

import java.util.Comparator;

import app.bookshelf.model.BookInfo2;

class SearchResultComparator implements Comparator {

    final BookSearchManager manager;
    final String keyword;//搜索框输入的关键字

    SearchResultComparator(BookSearchManager searchManager, String keyword)//构造函数
    {
        manager = searchManager;
        this.keyword = keyword;
    }

    @Override
    public int compare(Object item1, Object item2) {
        // Casts both arguments, so the list being sorted must contain only BookInfo2 objects.
        return compareItems((BookInfo2) item1, (BookInfo2) item2);
    }

    //按关键字在两个结果中出现的位置进行比较
    public int compareItems(BookInfo2 item1, BookInfo2 item2) {
        //idx1_*保存的是item1中搜索key的位置
        int idx1_l = item1.bookName == null ? -1 : item1.bookName.indexOf(keyword);//该名字是否包含关键词如果不包含，则idx1_l为-1
        // Only the pinyin name is searched with the upper-cased keyword; the name and
        // pinyinSearchKey use the keyword as typed.
        int idx1_p = item1.pinyinName == null ? -1 : item1.pinyinName.indexOf(keyword.toUpperCase());
        int idx1_c = item1.pinyinSearchKey == null ? -1 : item1.pinyinSearchKey.indexOf(keyword);
        // These two steps keep the smallest non-negative index of the three, or -1 if none match.
        // For pinyinName "SANTI", keyword "ti" and no match in the other fields, the value becomes
        // 3.
        if (idx1_l == -1 || (idx1_l > idx1_p && idx1_p != -1)) {
            idx1_l = idx1_p;
        }
        if (idx1_l == -1 || (idx1_l > idx1_c && idx1_c != -1)) {
            idx1_l = idx1_c;
        }
        //idx2_*保存的是item2中搜索key的位置
        int idx2_l = item2.bookName == null ? -1 : item2.bookName.indexOf(keyword);
        int idx2_p = item2.pinyinName == null ? -1 : item2.pinyinName.indexOf(keyword.toUpperCase());
        int idx2_c = item2.pinyinSearchKey == null ? -1 : item2.pinyinSearchKey.indexOf(keyword);
        // Same reduction for item2. The difference then puts smaller positions first, and a -1 (no
        // match) sorts ahead of a match at position 0.
        if (idx2_l == -1 || (idx2_l > idx2_p && idx2_p != -1)) {
            idx2_l = idx2_p;
        }
        if (idx2_l == -1 || (idx2_l > idx2_c && idx2_c != -1)) {
            idx2_l = idx2_c;
        }
        //对两个位置进行比较
        return idx1_l - idx2_l;
    }
}

/*
 * Models one bookmark with JSON export for cloud sync and an ordering by chapter id then percent.
 * Static helpers turn a plain bookmark list into a grouped list with chapter title rows, remove
 * entries from that grouped list and count its real bookmarks. Title rows are BookMark objects
 * with mBookID -1 and the title style name, which remove and getItemCount rely on.
 */
package com.torbedor.iReader.read.Book;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.JsonConvertible;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.model.StyleNamed;

import app.cloud.sync.CloudSyncUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMark implements JsonConvertible, StyleNamed, Comparable<BookMark> {
    /**
     * Lets the list tell bookmark rows from the title rows built in addBookMarkTitle.
     */
    public String mStyleName = "STYLE_BOOK_MARK";

    //Id
    public long mID;
    //BookId
    public long mBookID;
    //时间
    public long mDate;
    //样式
    public int mStyle;
    //描述
    public String mSummary;
    //位置
    public String mPositon;
    //位置百分比
    public float mPercent;
    //在云服务器上保存用的唯一标识
    public String mBookUnique;
    //该书签所属的章节的ID
    public int mChapterId;
    //该书签所属的章节的名字
    public String mChapterName;

    public void setID(long ID) {
        mID = ID;
    }

    public void setBookID(long BookID) {
        mBookID = BookID;
    }

    public void setDate(long Date) {
        mDate = Date;
    }

    public void setStyle(int Style) {
        mStyle = Style;
    }

    public void setSummary(String Summary) {
        mSummary = Summary;
    }

    public void setPositon(String Positon) {
        mPositon = Positon;
    }

    public void setPercent(float Percent) {
        mPercent = Percent;
    }

    public void setChapterId(int chapterId) {
        mChapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    @Override
    public JSONObject getJSONObject() {
        // The sync key combines the book's unique id with the position.
        String uniquecheck = CloudSyncUtils.buildUniqueKey(mBookUnique, mPositon);
        JSONObject json = new JSONObject();
        // A JSONException is swallowed and the object is returned as filled so far.
        try {
            json.put("uniquecheck", uniquecheck);
            // A blank summary is sent as an empty string. org.json drops a key whose value is
            // null, so a null position or chapter name is left out.
            json.put("marksummary", StringUtil.isBlank(mSummary) ? "" : mSummary);
            json.put("markpostion", mPositon);
            json.put("markpercent", mPercent);
            json.put("markstyle", mStyle);
            json.put("marktime", mDate);
            json.put("chapterId", mChapterId);
            json.put("chaptername", mChapterName);
        } catch (JSONException e) {
        }

        return json;
    }

    public static List<BookMark> addBookMarkTitle(List<BookMark> list) {
        if (list == null || list.isEmpty())
            return list;

        // Sorts the given list in place, nulls last, by chapter id then percent.
        Collections.sort(list, new Comparator<BookMark>() {
            @Override
            public int compare(BookMark a, BookMark b) {
                if (a == null) return b == null ? 0 : 1;
                if (b == null) return -1;
                return a.compareTo(b);
            }
        });
        // Groups by chapter name in order of first appearance; bookmarks with the same name from
        // different chapters join one group.
        LinkedHashMap<String, List<BookMark>> map = new LinkedHashMap<>();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            BookMark item = list.get(i);
            if (item == null) continue;
            String key = item.mChapterName;
            List<BookMark> l = map.get(key);
            if (l == null) {
                l = new ArrayList<>();
                map.put(key, l);
            }
            l.add(item);
        }

        List<BookMark> newList = new ArrayList<>();

        for (Map.Entry<String, List<BookMark>> entry : map.entrySet()) {
            List<BookMark> title2Bookmarks = entry.getValue();
            if (title2Bookmarks == null || title2Bookmarks.size() <= 0) continue;
            String title = title2Bookmarks.get(0).mChapterName;
            // Each group with a non-empty name gets a title row first, and nameless groups get
            // none. For example, sorted A 0.1, A 0.3, B 0.5 becomes title A, A 0.1, A 0.3, title
            // B, B 0.5.
            if (!TextUtils.isEmpty(title)) {
                BookMark item = new BookMark();
                item.mBookID = -1;//区别标题和item
                item.mStyleName = "STYLE_BOOK_MARK_TITLE";
                item.mChapterName = title;
                newList.add(item);
            }
            newList.addAll(title2Bookmarks);
        }

        return newList;
    }

    /**
     * Removes the entry at index, and also the title row just above it when that title would be
     * left with no bookmarks. The last addCount entries are treated as past the end of the
     * bookmark rows.
     */
    public static void remove(List<BookMark> list, int index, int addCount) {
        if (list == null || list.isEmpty()) return;
        if (index < 0 || index >= list.size()) return;

        //检查是否需要删除mBookID == -1的item
        int size = list.size();
        boolean needRemove = false;
        int lastIndex = index - 1;
        if (lastIndex >= 0) {
            BookMark prev = list.get(lastIndex);
            if (prev != null) {
                if (prev.mBookID == -1) {
                    int nextIndex = index + 1;
                    // In [title A, A1, title B, B1], removing index 1 finds title rows on both
                    // sides and drops both, leaving [title B, B1]. Removing index 3, the last row
                    // when addCount is 0, drops it and title B.
                    if (index != size - 1 - addCount) {
                        if (nextIndex < size) {
                            BookMark next = list.get(nextIndex);
                            if (next != null) {
                                if (next.mBookID == -1) {
                                    needRemove = true;
                                }
                            }
                        }
                    } else {
                        needRemove = true;
                    }
                }
            }
        }

        // The item is removed before lastIndex, which lies below it, so lastIndex still points at
        // the title row.
        list.remove(index);
        if (needRemove) {
            list.remove(lastIndex);
        }
    }

    /**
     * Counts rows not tagged with the title style name, that is, the real bookmarks in a grouped
     * list.
     */
    public static int getItemCount(List<BookMark> list) {
        if (list == null || list.isEmpty()) return 0;

        int count = 0;
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            BookMark item = list.get(i);
            if (item.getStyleName() != "STYLE_BOOK_MARK_TITLE") {
                count++;
            }
        }

        return count;
    }

    @Override
    public String getStyleName() {
        return mStyleName;
    }

    @Override
    public int compareTo(@NonNull BookMark o) {
        // Equal chapter id and percent compare as 0.
        if (mChapterId > o.mChapterId) {
            return 1;
        } else if (mChapterId < o.mChapterId) {
            return -1;
        } else {
            if (mPercent > o.mPercent) {
                return 1;
            } else if (mPercent < o.mPercent) {
                return -1;
            }
        }
        return 0;
    }
}

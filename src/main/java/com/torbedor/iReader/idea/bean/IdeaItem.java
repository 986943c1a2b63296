/*
 * Base for a user's own highlight or note in a book, which also serves as a list row. The position
 * fields give chapter and percent, the author getters read the current Account, and compareTo
 * orders items by chapter plus percent. The static helpers work on lists of these rows: addTitle
 * sorts them, groups them by chapter name and puts a title row ahead of each group. remove deletes
 * a row, and also its title when the title would head nothing. getItemCount counts the non-title
 * rows. Title rows are marked by bookId -1 and the title style name.
 */
package com.torbedor.iReader.idea.bean;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ui.model.StyleNamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class IdeaItem extends IdeaBase implements UiTyped, JsonConvertible, StyleNamed,
        Serializable, Comparable<IdeaItem> {
    public long id;
    public int startChapterIndex;
    public float startPercentInChapter;
    public int endChapterIndex;
    public float endPercentInChapter;
    public String unique;
    public String summary;
    public String remark;
    public transient Spanned remarkFormat;
    public String remarkSimpleFormat;
    public String positionS;
    public String positionE;
    public long style;
    public String chapterName;
    public long bookId;

    public int floor;//楼层

    public int notesType = 0;
    public boolean isOpen;
    public String openNoteId;
    public boolean mIsSummarySpread;
    public boolean mIsRemarkSpread;
    private static final long serialVersionUID = -9112877215493961620L;

    public String mStyleName = "STYLE_BOOK_LINE";

    public static final int VIEW_TYPE_DEFAULT = -1;
    public static final int VIEW_TYPE_LOCAL_NOTE_HIGHLIGHT = 2;
    public static final int VIEW_TYPE_LOCAL_NOTE_PERCENT = 3;
    public static final int VIEW_TYPE_LOCAL_NOTE_NONE = 4;
    public static final int VIEW_TYPE_WONDERFUL_NOTE = 5;
    public static final int VIEW_TYPE_WONDERFUL_NOTE_SWITCH = 6;

    public String getUnique() {
        return unique;
    }

    public String getRemark() {
        return remark;
    }

    public Spanned getRemarkFormat() {
        return remarkFormat;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public long getIdeaTime() {
        return style;
    }

    @Override
    public String getNickName() {
        // Uses the account nickname, falling back to the user name when the nickname is empty.
        return TextUtils.isEmpty(Account.getInstance().getNickname()) ? Account.getInstance().getUserName() : Account.getInstance().getNickname();
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getUserId() {
        return Account.getInstance().getUserName();
    }

    @Override
    public int getFloor() {
        return floor;
    }

    public boolean isNote() {
        // Only notesType 2 and 3 count as notes; the default 0 does not.
        return notesType == 2 || notesType == 3;
    }

    public static List<IdeaItem> addTitle(List<IdeaItem> list) {
        if (list == null || list.isEmpty())
            return list;

        // Sorts the caller's list in place by compareTo before grouping, so the groups follow
        // reading order.
        Collections.sort(list);
        LinkedHashMap<String, List<IdeaItem>> map = new LinkedHashMap<String, List<IdeaItem>>();

        for (int i = 0, size = list.size(); i < size; i++) {
            IdeaItem item = list.get(i);
            if (item == null)
                continue;

            // Groups by chapterName in first-seen order. A name that appears again later joins its
            // first group, and null items are skipped.
            String key = item.chapterName;
            List<IdeaItem> subList = map.get(key);
            if (subList == null) {
                subList = new ArrayList<IdeaItem>();
                map.put(key, subList);
            }
            subList.add(item);
        }

        List<IdeaItem> result = new ArrayList<IdeaItem>();
        for (Map.Entry<String, List<IdeaItem>> entry : map.entrySet()) {
            List<IdeaItem> subList = entry.getValue();
            if (subList == null || subList.size() <= 0)
                continue;

            IdeaItem first = subList.get(0);
            // A title row is added only when the group starts with a BookHighLight and has a
            // non-empty chapter name; other groups are copied without one. The title's bookId of
            // -1 is what remove uses to recognise it.
            if (first instanceof BookHighLight) {
                IdeaItem item = new BookHighLight();
                if (!TextUtils.isEmpty(first.chapterName)) {
                    item.bookId = -1;
                    item.chapterName = first.chapterName;
                    item.mStyleName = "STYLE_BOOK_LINE_TITLE";
                    result.add(item);
                }
            }
            result.addAll(subList);
        }
        return result;
    }

    /**
     * After the row at index is removed, the title row before it is removed too when it would head
     * nothing. That is the case when the row was last (with removeTitles trailing rows counted as
     * beyond the end) or when the next row is another title. For example, removing index 1 from
     * [T, a, T, b] leaves [T, b], and removing index 3 leaves [T, a]. An empty list or
     * out-of-range index does nothing.
     */
    public static void remove(List<? extends IdeaItem> list, int index, int removeTitles) {
        if (list == null || list.isEmpty() || index < 0 || index >= list.size())
            return;

        int size = list.size();
        boolean shouldRemoveTitle = false;

        IdeaItem item;
        if (index - 1 >= 0) {
            item = list.get(index - 1);

            if (item != null && item.bookId == -1) {
                // 移除最后一个
                if (index == size - 1 - removeTitles) {
                    shouldRemoveTitle = true;
                } else {
                    if (index + 1 < size) {
                        item = list.get(index + 1);
                        if (item != null && item.bookId == -1)
                            shouldRemoveTitle = true;
                    }
                }
            }
        }

        list.remove(index);
        // The title still sits at index - 1, because removing the later row does not shift it.
        if (shouldRemoveTitle)
            list.remove(index - 1);
    }

    public static int getItemCount(List<IdeaItem> list) {
        if (list == null || list.isEmpty())
            return 0;

        int count = 0;
        for (int i = 0, n = list.size(); i < n; i++) {
            // Title rows built by addTitle hold the same title literal, so they are left out of
            // the count.
            if (list.get(i).getStyleName() != "STYLE_BOOK_LINE_TITLE")
                count++;
        }
        return count;
    }

    private float getCompareValue() {
        // Chapter index plus percent. For example, chapter 3 at 0.25 gives 3.25, which sorts
        // before chapter 4 at 0.1 (4.1).
        return startChapterIndex + startPercentInChapter;
    }

    @Override
    public int compareTo(@NonNull IdeaItem another) {
        float v = getCompareValue() - another.getCompareValue();
        if (v > 0)
            return 1;
        else if (v < 0)
            return -1;
        return 0;
    }

    public abstract int getChapterId();

    @Override
    public String getStyleName() {
        return mStyleName;
    }

    public boolean isOpen() {
        // Type 3 items count as open whatever the isOpen flag says.
        return isOpen || notesType == 3;
    }

    @Override
    public abstract boolean isPrivate();

    @Override
    public boolean isOrthersIdea() {
        return false;
    }

    @Override
    public String getUserIcon() {
        return null;
    }

    @Override
    public String getUserAvatarUrl() {
        return null;
    }
}

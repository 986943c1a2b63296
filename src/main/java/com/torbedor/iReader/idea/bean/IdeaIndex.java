/*
 * Per-chapter index of a book's ideas. It records which note ids were read, and keeps per-chapter
 * maps from a position inside the chapter to how many ideas sit there. A separate per-position
 * delta map tracks local additions and removals. updateCount changes only the deltas, while
 * updateGroups writes fresh counts from a position grouping and clears those positions' deltas.
 * merge folds another index into this one, and removeChapters drops counts so that containsChapter
 * reports the chapter as not loaded.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 目录每个章节数据索引
 */
public class IdeaIndex {
    private String cacheKey;
    public Object lock = new Object();
    /**
     * 当前已经正确的noteid
     */
    private ArrayList<Integer> noteIds = new ArrayList<Integer>();
    /**
     * 保存已按实际顺序排序的 笔记id集合
     */
    private TreeSet<Integer> sortedIds = new TreeSet<Integer>();
    /**
     * <章节，位置点聚合>
     * <0系统章节，Map<位置，数目>>
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> chapterCounts = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();


    /**
     * <章节，位置点偏移>
     * <0系统章节，Map<位置，偏移量>>   与 chapterCounts配合统计各个聚合中 评论数量
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> chapterDeltas = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
    private ArrayList<IdeaComment> ideaGroups = new ArrayList<IdeaComment>();

    // 一个索引的宿主内容
    private ConcurrentHashMap<Integer, String> ideaTexts = new ConcurrentHashMap<Integer, String>();

    /**
     * Returns the live map, so changes made by callers apply to this index directly.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getChapterCounts() {
        return chapterCounts;
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getChapterDeltas() {
        return chapterDeltas;
    }

    public ArrayList<IdeaComment> getIdeaGroups() {
        return ideaGroups;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 判断当前是否已经缓存该章节
     */
    public boolean containsChapter(int chapterIndex) {
        // Only chapterCounts is checked, so a chapter that has deltas but no counts still reports
        // false.
        return chapterCounts.containsKey(chapterIndex);
    }

    /**
     * 判断当前 在noteids内是否已经包含该条笔记
     */
    public boolean containsNoteId(int note_id) {
        return noteIds.contains(note_id);
    }

    /**
     * 添加排序好的id
     */
    public void addSortedId(int note_id) {
        sortedIds.add(note_id);
    }

    public void addNoteId(int note_id) {
        // Skips ids already present, so this path stores each id once; the check scans the whole
        // list.
        if (!noteIds.contains(note_id)) noteIds.add(note_id);
    }

    /**
     * 获取已经正常读取到的 笔记data标签
     */
    public ArrayList<Integer> getNoteIds() {
        return noteIds;
    }

    /**
     * Update temporary count for locations
     *
     * @param add if false, subtract 1 from the count and true add 1
     */
    public void updateCount(int chapterIndex, double location, boolean add) {
        // Creates the chapter's delta map on first use. For example, with no entry, add stores 1,
        // and a later subtract gives 0, which removes the entry, so the map holds only nonzero
        // deltas. Subtracting with no entry stores -1.
        ConcurrentHashMap<Double, Integer> chapterDelta = chapterDeltas.get(chapterIndex);
        if (chapterDelta == null) {
            chapterDelta = new ConcurrentHashMap<Double, Integer>();
            chapterDeltas.put(chapterIndex, chapterDelta);
        }

        Integer value = chapterDelta.get(location);
        int oldCount = value == null ? 0 : value;
        int count = oldCount + (add ? 1 : -1);
        if (count != 0) {
            chapterDelta.put(location, count);
        } else {
            chapterDelta.remove(location);
        }
    }

    /**
     * 移除章节中的 笔记计数
     */
    public void removeChapters(Integer... chapterIndexs) {
        for (int i = 0; i < chapterIndexs.length; i++) {
            // Removes only counts; the deltas for those chapters stay, and containsChapter then
            // reports false.
            chapterCounts.remove(chapterIndexs[i]);
        }
    }

    /**
     * <章节，位置点聚合>
     */
    public void putChapterCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts) {
        if (counts != null) {
            // Replaces whole per-chapter maps for the chapters present in counts rather than
            // merging positions; null is ignored.
            this.chapterCounts.putAll(counts);
        }
    }

    public void setIdeaGroups(ArrayList<IdeaComment> ideaGroups) {
        this.ideaGroups = ideaGroups;
    }

    /**
     * Note ids are appended without the duplicate check that addNoteId does. Chapter maps and
     * texts from the other index replace this index's entries under the same key, and sorted ids
     * are unioned. Deltas, idea groups and the cache key are left as they are. A null argument
     * does nothing.
     */
    public void merge(IdeaIndex mNoteIndex) {
        if (mNoteIndex == null)
            return;
        if (mNoteIndex.noteIds != null) {
            this.noteIds.addAll(mNoteIndex.noteIds);
            for (int i = 0; i < mNoteIndex.noteIds.size(); i++) {
                chapterCounts.remove(mNoteIndex.noteIds.get(i));
            }
        }
        if (this.chapterCounts == null) {
            this.chapterCounts = mNoteIndex.chapterCounts;
        } else if (mNoteIndex.chapterCounts != null) {
            this.chapterCounts.putAll(mNoteIndex.chapterCounts);
        }


        if (mNoteIndex.sortedIds != null) {
            if (this.sortedIds != null) {
                this.sortedIds.addAll(mNoteIndex.sortedIds);
            }
        }
        if (this.ideaTexts == null) {
            this.ideaTexts = mNoteIndex.getIdeaTexts();
        } else if (mNoteIndex.getIdeaTexts() != null) {
            this.ideaTexts.putAll(mNoteIndex.getIdeaTexts());
        }
    }

    public ConcurrentHashMap<Integer, String> getIdeaTexts() {
        return ideaTexts;
    }

    public void putIdeaTexts(HashMap<Integer, String> map) {
        if (map != null) {
            this.ideaTexts.putAll(map);
        }
    }

    /**
     * 更新章节内分组统计信息
     */
    public void updateGroups(int chapterIndex, HashMap<Double, ArrayList<IdeaComment>> mPositionGroups, int totalCount) {
        // For each position in mPositionGroups, the stored count becomes that list's size, an
        // empty or null list removes the position, and the position's pending delta is cleared.
        // For example, lists of sizes 3 and 0 at 0.2 and 0.5 store 0.2→3 and remove 0.5. Positions
        // absent from the grouping keep their old count and delta.
        ConcurrentHashMap<Double, Integer> oldGroups = chapterCounts.get(chapterIndex);
        ConcurrentHashMap<Double, Integer> chapterDelta = chapterDeltas.get(chapterIndex);
        if (oldGroups == null) {
            oldGroups = new ConcurrentHashMap<Double, Integer>();
            chapterCounts.put(chapterIndex, oldGroups);
        }

        for (Double position : mPositionGroups.keySet()) {
            ArrayList<IdeaComment> ideas = mPositionGroups.get(position);
            int count = ideas == null ? 0 : ideas.size();
            if (count == 0) {
                oldGroups.remove(position);
            } else {
                oldGroups.put(position, count);
            }
            if (chapterDelta != null) {
                chapterDelta.remove(position);
            }
        }
    }
}

/*
 * Numbered group that maps a position inside a chapter to the IdeaComment entries found there.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 以局部位置为聚合条件
 */
public class PositionGroup {
    // 作为分组的序号
    private int index;
    // 当前聚合以位置进行分组， Key 表示局部位置，value为当前位置下的内容集。
    private HashMap<Double, ArrayList<IdeaComment>> positionGroups = new HashMap<Double, ArrayList<IdeaComment>>();

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public int getIndex() {
        return index;
    }


    /**
     * 添加新增聚合内容
     */
    public void addPositionGroups(HashMap<Double, ArrayList<IdeaComment>> positionGroups) {
        // An empty group adopts the caller's map itself. Otherwise putAll replaces whole lists at
        // matching positions instead of appending to them, unlike IdeaGroup.addIdeas.
        if (this.positionGroups == null || this.positionGroups.size() == 0) {
            this.positionGroups = positionGroups;
        } else {
            this.positionGroups.putAll(positionGroups);
        }
    }

    public HashMap<Double, ArrayList<IdeaComment>> getPositionGroups() {
        return positionGroups;
    }
}

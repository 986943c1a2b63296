/*
 * Holds one numbered group of IdeaComment entries, which callers build up through addIdeas.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;

public class IdeaGroup {
    // 作为分组的序号
    private int index;
    // 当前聚合分组内容
    private ArrayList<IdeaComment> ideas = new ArrayList<IdeaComment>();

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public int getIndex() {
        return index;
    }

    /**
     * An empty group adopts the caller's list itself, so later additions also change that list;
     * otherwise the entries are appended.
     */
    public void addIdeas(ArrayList<IdeaComment> notes) {
        if (this.ideas == null || this.ideas.size() == 0) {
            this.ideas = notes;
        } else {
            this.ideas.addAll(notes);
        }
    }

    public ArrayList<IdeaComment> getIdeas() {
        return ideas;
    }
}

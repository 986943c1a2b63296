/*
 * Orders ideas by getIdeaTime for mergeIdeas, which sorts notes and comments separately. compare
 * only forwards to compareIdeaTime, which uses < and >, so no subtraction can overflow on large
 * times.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaBase;

import java.util.Comparator;

/**
 * Sorts newest first. Equal times compare as 0.
 */
class IdeaTimeComparator implements Comparator<IdeaBase> {
    final IdeaLoader loader;

    IdeaTimeComparator(IdeaLoader ideaLoader) {
        this.loader = ideaLoader;
    }

    public int compareIdeaTime(IdeaBase base, IdeaBase base2) {
        return base.getIdeaTime() > base2.getIdeaTime() ? -1 : (base.getIdeaTime() < base2.getIdeaTime() ? 1 : 0);
    }

    public int compare(IdeaBase base, IdeaBase base2) {
        return compareIdeaTime(base, base2);
    }
}

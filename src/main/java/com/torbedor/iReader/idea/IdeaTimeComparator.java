package com.torbedor.iReader.idea;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.idea.bean.IdeaBase;

import java.util.Comparator;

/**
 * Sorts newest first. Equal times compare as 0.
 */
class IdeaTimeComparator implements Comparator<IdeaBase> {
    final IdeaLoader loader;

    IdeaTimeComparator(IdeaLoader ideaLoader) {
        this.loader = ideaLoader;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int compareIdeaTime(IdeaBase base, IdeaBase base2) {
        return base.getIdeaTime() > base2.getIdeaTime() ? -1 : (base.getIdeaTime() < base2.getIdeaTime() ? 1 : 0);
    }

    public int compare(IdeaBase base, IdeaBase base2) {
        return compareIdeaTime(base, base2);
    }
}

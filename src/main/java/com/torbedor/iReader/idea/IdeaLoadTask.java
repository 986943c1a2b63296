/*
 * Runnable that syncs a map of chapter counts into an IdeaIndex and then reports the map's keys as
 * a chapter id list. It takes a single key from the map, and if the index has no counts or lacks
 * that key, it stores the whole map. Then, when a list callback is present, it copies all keys and
 * reports success. IdeaCache.IdeaLoadCallback is held but not used by run.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaIndex;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class IdeaLoadTask implements Runnable {
    final ConcurrentHashMap ideaMap;
    final IdeaCache.IdeaLoadCallback loadCallback;
    final IdeaIndex ideaBean;
    final IdeaManager.ChapterIdsCallback listCallback;

    IdeaLoadTask(IdeaCache.IdeaLoadCallback load, ConcurrentHashMap map, IdeaIndex bean, IdeaManager.ChapterIdsCallback list) {
        loadCallback = load;
        ideaMap = map;
        ideaBean = bean;
        listCallback = list;
    }

    @Override
    public void run() {
        // Only one key is sampled; with ConcurrentHashMap its iteration order is unspecified, so
        // it can be any key. For example, with {c1=3, c2=5} and counts that already hold c1,
        // nothing is stored.
        if (ideaMap != null && ideaMap.size() > 0) {
            Object key = null;
            // The AbstractMap cast keeps the Set-returning keySet() signature
            Iterator iterator = ((AbstractMap) ideaMap).keySet().iterator();
            if (iterator.hasNext()) {
                key = iterator.next();
            }

            if (ideaBean.getChapterCounts() == null || !ideaBean.getChapterCounts().containsKey(key)) {
                ideaBean.putChapterCounts(ideaMap);
            }
        }

        // An empty map still reports success with an empty list; a null map reports nothing.
        if (ideaMap != null && listCallback != null) {
            ArrayList list = new ArrayList<>();
            for (Object obj : ((AbstractMap) ideaMap).keySet()) {
                list.add(obj);
            }
            listCallback.onChapterIdsLoaded(true, list);
        }
    }
}

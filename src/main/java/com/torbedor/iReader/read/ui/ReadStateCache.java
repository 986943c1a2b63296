/*
 * Process-wide singleton that maps page ids to integer states. Callers record a state with
 * setState, test for it with hasState and read it with getState. removeFinished drops every entry
 * whose state is 2, and clear empties the map.
 */
package com.torbedor.iReader.read.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.reject.VersionCode;

import java.util.Iterator;

public class ReadStateCache {

    private static ReadStateCache instance;
    private ArrayMap<Integer, Integer> pageStates;

    private ReadStateCache() {
        pageStates = new ArrayMap<>();
    }

    /**
     * 获取单例
     */
    public static ReadStateCache getInstance() {
        if (instance == null) {
            synchronized (ReadStateCache.class) {
                if (instance == null) {
                    instance = new ReadStateCache();
                }
            }
        }
        return instance;
    }
    
    public void setState(int id, int state) {
    	if (pageStates.containsKey(id)) {
			pageStates.remove(id);
		}
    	pageStates.put(id, state);
	}
    
    public boolean hasState(int id) {
		return pageStates.containsKey(id);
	}

	public int getState(int id) {
		// Precondition: the id must be present, so check hasState first. A missing key returns
		// null, and unboxing that null throws NullPointerException.
		return pageStates.get(id);
	}

	/**
     * 清除缓存
     *
     */
    public void clear() {
        pageStates.clear();
    }
    
    @VersionCode(11300)
	public void removeFinished() {
    	// Entries are removed through the iterator, so the map is not changed underneath the loop.
    	Iterator<Integer> iterator = pageStates.keySet().iterator();
    	while(iterator.hasNext()) {
    		Integer page = iterator.next();
    		if (pageStates.get(page) == 2) {
				iterator.remove();
			}
    	}
	}

}

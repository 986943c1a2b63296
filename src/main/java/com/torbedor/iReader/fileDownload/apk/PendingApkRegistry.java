/*
 * Keeps a set of pending package names, stored as keys of a map whose value is always 6, with
 * every method locked on the class. Null or empty names are ignored everywhere. isPending is true
 * only for a name marked and not since unmarked, and marking the same name twice keeps a single
 * entry.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.tools.StringUtil;

import java.util.LinkedHashMap;

public class PendingApkRegistry {
	
	private static final LinkedHashMap<String, Integer> pendingPackages = new LinkedHashMap<String, Integer>();
	
	private static final boolean enabled = true;
	
	public static final synchronized void markPending(String packageName) {
		if (!enabled || StringUtil.isEmptyNull(packageName)) return;
		pendingPackages.put(packageName, 6);
	}
	
	public static final synchronized void unmarkPending(String packageName) {
		if (!enabled || StringUtil.isEmptyNull(packageName)) return;
		if (pendingPackages.containsKey(packageName)) {
			pendingPackages.remove(packageName);
		}
	}
	
	public static final synchronized boolean isPending(String packageName) {
		if (!enabled || StringUtil.isEmptyNull(packageName)) return false;
		if (pendingPackages.containsKey(packageName)) {
			return pendingPackages.get(packageName) == 6;
		}
		return false;
	}
}

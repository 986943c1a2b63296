/*
 * Holds named tasks, each with an interval, read from and written back to JSON shaped
 * {"tasks":[{"name":…,"interval":…}]}. parse builds the map through parseTasks and
 * TaskEntry.fromJson. Callers read or change intervals by name, and toString writes the map back
 * in the same shape.
 */
package com.torbedor.iReader.app;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfig {

	Map<String, TaskEntry> taskMap;

	public TaskConfig() {
		taskMap = new ArrayMap<>();
	}

	private TaskConfig(ArrayMap<String, TaskEntry> taskMap) {
		this.taskMap = taskMap;
	}

	/**
	 * Empty or null input gives null; any other text gives a config, with an empty map if the JSON
	 * cannot be read.
	 */
	public static TaskConfig parse(String json) {
		TaskConfig config = null;
		if (!TextUtils.isEmpty(json)) {
			ArrayMap<String, TaskEntry> taskMap = parseTasks(json);
			config = new TaskConfig(taskMap);
		}
		return config;
	}

	private static ArrayMap<String, TaskEntry> parseTasks(String json) {
		ArrayMap<String, TaskEntry> map = new ArrayMap<>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			JSONObject rootObj = new JSONObject(json);
			// getJSONArray throws when "tasks" is absent, and the catch below turns that into an
			// empty map.
			JSONArray tasksArr = rootObj.getJSONArray("tasks");
			if (tasksArr != null && tasksArr.length() >= 1) {
				for (int i = 0; i < tasksArr.length(); i++) {
					// A non-object element makes optJSONObject return null, so fromJson throws and
					// the catch ends the loop, keeping entries already added. A repeated name
					// replaces the earlier entry.
					JSONObject obj = tasksArr.optJSONObject(i);
					TaskEntry entry = TaskEntry.fromJson(obj);
					if (entry != null) {
						map.put(entry.name, entry);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return map;
	}

	public boolean contains(String name) {
		return taskMap.containsKey(name);
	}

	public int getInterval(String name) {
		TaskEntry entry = taskMap.get(name);
		return entry == null ? 0 : entry.interval;
	}

	/**
	 * Adds the entry if absent. Unlike fromJson this does no check, so an interval of 0 or less is
	 * written by toString but skipped on the next parse.
	 */
	public void setInterval(String name, int interval) {
		TaskEntry entry = taskMap.get(name);
		if (entry == null) {
			taskMap.put(name, new TaskEntry(name, interval));
		} else {
			entry.interval = interval;
		}
	}

	@Override
	public String toString() {
		JSONObject rootObj = null;
		try {
			JSONArray tasksArr = new JSONArray();
			for (TaskEntry entry : taskMap.values()) {
				if (entry == null) {
					continue;
				}
				JSONObject obj = entry.toJson();
				if (obj == null) {
					continue;
				}
				tasksArr.put(obj);
			}
			rootObj = new JSONObject();
			rootObj.put("tasks", tasksArr);
		} catch (Exception ignored) {

		}
		return rootObj == null ? null : rootObj.toString();
	}

	static class TaskEntry {

		private String name;

		private int interval;

		private TaskEntry(String name, int interval) {
			this.name = name;
			this.interval = interval;
		}

		public String getName() {
			return name;
		}

		public int getInterval() {
			return interval;
		}

		public static TaskEntry fromJson(JSONObject jsonObj) {
			String name = jsonObj.optString("name");
			int interval = jsonObj.optInt("interval");
			// Rejects entries with an empty name or a non-positive interval; a missing interval
			// reads as 0.
			if (TextUtils.isEmpty(name) || interval <= 0) {
				return null;
			}
			return new TaskEntry(name, interval);
		}

		private JSONObject toJson() {
			JSONObject obj = null;
			try {
				obj = new JSONObject();
				obj.put("name", name);
				obj.put("interval", interval);
			} catch (Exception ignored) {

			}
			return obj;
		}

	}

}

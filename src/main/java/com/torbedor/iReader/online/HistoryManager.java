/*
 * Singleton over the history table for online link browsing. addHistory deletes any row with the
 * same text before inserting, so a revisited link moves to the newest id. trimHistory keeps the
 * newest maxHistoryCount rows, a limit set by the last addHistory call. getHistoryPage joins one
 * page of rows as "id,info" entries separated by "|".
 */
package com.torbedor.iReader.online;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * 书城在线链接的浏览历史管理
 * 
 *
 */
public class HistoryManager {
	
	private static final HistoryManager INSTANCE = new HistoryManager();
	private int maxHistoryCount = 100;
	
	private HistoryManager() {}
	
	public static HistoryManager getInstance() {
		return INSTANCE;
	}
	
	public void trimHistory() {
		//历史记录最多保留maxHistoryCount条，超过的删除
		try {
			int minID = 0;
			// With maxHistoryCount 100, this skips the 100 newest ids and returns the 101st, the
			// largest id to drop.
			String sql = "select * from history order by _id desc limit " + maxHistoryCount + ",1";
			Cursor c = DBAdapter.getInstance().execRawQuery(sql);
			if (c == null) {
				return;
			} 
			
			if (c.getCount() <= 0) {
				c.close();
				return;
			}
			if (c.moveToNext()) {
				minID = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
			
			// minID stays 0 when the table holds at most maxHistoryCount rows, so nothing is
			// deleted.
			if (minID > 0) {
				sql = "delete from history where _id<=" + minID;
				DBAdapter.getInstance().execSQL(sql);
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
	
	public String getHistoryPage(int pageSize, int page) {
		StringBuilder sb = new StringBuilder("");
		Cursor c = DBAdapter.getInstance().queryHistory(null, null);
		
		if (c.getCount() <= 0) {
			c.close();
			return sb.toString();
		}
		
		// Pages start at 1: with pageSize 10, page 2 joins rows 10 to 19, and a page of 0 or below
		// starts at row 0.
		int start = (page - 1) * pageSize;
		if (start < 0) start = 0;
		int stop = start + pageSize;
		int i = 0;
		while (c.moveToNext()) {
			if (i >= stop) {
				break;
			}
			
			if (i < start) {
				i++;
				continue;
			}
			
			int id = c.getInt(c.getColumnIndex("_id"));
			String info = c.getString(c.getColumnIndex("info"));
			// The separator goes before each row except the first row of the page.
			if (i > start) {
				sb.append("|");
			}
			sb.append(id + "," + info);
			i++;
		}
		c.close();
		return sb.toString();
	}
	
	public void addHistory(String jsonStr, int maxHistory) {
		maxHistoryCount = maxHistory;
		//先将相同的记录删除
		HistoryEntry entry = new HistoryEntry();
		entry.info = jsonStr;
		DBAdapter.getInstance().deleteHistory(jsonStr);
		DBAdapter.getInstance().insertHistory(entry);
	}
	
	public void deleteHistory2(int id) {
		DBAdapter.getInstance().deleteHistory(id)	;
	}
	
	public void clearHistory() {
		DBAdapter.getInstance().execSQL("delete from history");
	}
	
}

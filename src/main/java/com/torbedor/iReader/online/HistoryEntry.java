/*
 * A row of the browse history table: its id and the stored info text.
 */
package com.torbedor.iReader.online;

/**
 * 书店在线连接的浏览历史
 * 
 *
 */
public class HistoryEntry {

	public int id;
	public String info;

	public HistoryEntry() {
	}
}

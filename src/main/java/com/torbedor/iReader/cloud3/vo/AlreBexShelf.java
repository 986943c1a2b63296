package com.torbedor.iReader.cloud3.vo;

import java.io.Serializable;
import java.util.List;

public class AlreBexShelf implements Serializable {

	public String shelfName;
	public List<AlreBexItem> items;

	/**
	 * Shelf entry from the cloud. getAuthor returns the book name, matching the base-class use
	 * seen in AlreBexInfo.
	 */
	public static class AlreBexItem extends AbstractBookInfo {
		public String name;
		public String author;
		public String publisher;
		public String bookId;
		public String cover;

		public String intro;
		public String updateTime;
		public String lastChapter;
		public String category;
		public boolean finished;

		@Override
		public String getAuthor() {
			return name;
		}

		@Override
		public String getBookKey() {
			return String.valueOf(bookId);
		}
	}
}

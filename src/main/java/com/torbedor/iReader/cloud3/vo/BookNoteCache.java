/*
 * Snapshots one book's local row and its bookmarks, highlights and ideas into ordered maps keyed
 * by a unique check string, then turns each map into UniqueCheckItem lists for a NoteSyncRequest.
 * loadBookInfo fills the book fields first, because the three loaders read bookId and the bookmark
 * loader also reads bookKey. loadBasicInfo fills the same fields but leaves all three maps empty.
 * The getters return null until one of the two loaders has run.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import app.cloud.sync.CloudSyncUtils;
import idea.PercentIdeaDao;
import reader.helper.BookFormatUtils;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookNoteCache {
	/**
	 * Database id of the book row; set by the constructor and rewritten from the row once it is
	 * found.
	 */
	public long itemId;
	public int type;
	public int bookId;
	public String bookKey;
	public String readPosition;
	public long readTime;
	public String filePath;
	public float readPercent;
	public String bookName;
	
	public int noteCount;
	public int highlightCount;
	public int bookmarkCount;
	public int thoughtCount;
	
	/**
	 * Each map keeps the sorted load order, since LinkedHashMap iterates in first-insertion order;
	 * a repeated key replaces the entry's value but keeps its first position.
	 */
	public LinkedHashMap<String, NoteEntry> bookmarks;
	public LinkedHashMap<String, NoteEntry> highlights;
	public LinkedHashMap<String, NoteEntry> ideas;

	public BookNoteCache(long id) {
		this.itemId = id;
	}
	
	public boolean loadBookInfo() {
		BookItem bookItem = DBAdapter.getInstance().queryBook(itemId);
		// When no row matches itemId, every field and map is left as it was.
		if (bookItem == null) {
			return false;
		}
		itemId = bookItem.mID;
		type = bookItem.mType;
		// the id the reader files the book's marks and notes under
		bookId = (int) BookFormatUtils.resolveStyleValue(bookItem.mBookID, bookItem.mID);
		readPosition = bookItem.mReadPosition;
		readTime = bookItem.mReadTime;
		filePath = bookItem.mFile;
		readPercent = bookItem.mReadPercent;
		bookName = bookItem.mName;
		bookKey = CloudSyncUtils.getBookMd5(bookItem);

		loadBookmarks();
		loadHighlights();
		loadIdeas();
		
		return true;
	}
	
	public boolean loadBasicInfo() {
		BookItem bookItem = DBAdapter.getInstance().queryBook(itemId);
		if (bookItem == null) {
			return false;
		}
		itemId = bookItem.mID;
		type = bookItem.mType;
		// Here the stored book id is used as is rather than passed through resolveStyleValue, and
		// the counts are not recomputed.
		bookId = bookItem.mBookID;
		readPosition = bookItem.mReadPosition;
		readTime = bookItem.mReadTime;
		filePath = bookItem.mFile;
		readPercent = bookItem.mReadPercent;
		bookName = bookItem.mName;
		bookKey = CloudSyncUtils.getBookMd5(bookItem);
		
		bookmarks = new LinkedHashMap<String, NoteEntry>();
		highlights = new LinkedHashMap<String, NoteEntry>();
		ideas = new LinkedHashMap<String, NoteEntry>();
		return true;
	}
	
	private void loadBookmarks() {
		bookmarks = new LinkedHashMap<String, NoteEntry>();
		List<BookMark> list = DBAdapter.getInstance().queryBookMarksA(bookId);
		int count = list == null ? 0 : list.size();
		if (count > 1) {
			Collections.sort(list, CloudSyncUtils.newMarkComparator());
		}
		// The count is the size of the query result, so it can exceed the map size when two
		// bookmarks build the same key.
		bookmarkCount = count;
		for (int i = 0; i < count; i++) {
			BookMark bookmark = list.get(i);
			String unique = CloudSyncUtils.buildUniqueKey(bookKey, bookmark.mPositon);
			NoteEntry noteEntry = new NoteEntry();
			noteEntry.id = bookmark.mID;
			noteEntry.value = bookmark.mDate;
			noteEntry.type = 1;
			bookmarks.put(unique, noteEntry);
		}
	}

	private void loadHighlights() {
		highlights = new LinkedHashMap<String, NoteEntry>();
		List<BookHighLight> list = DBAdapter.getInstance().queryHighLightsList(bookId);
		int count = list == null ? 0 : list.size();
		if (count > 1) {
			Collections.sort(list, CloudSyncUtils.newHighLightComparator());
		}
		// Both counts restart at zero so a reload does not add to earlier totals; each highlight
		// adds to exactly one of them.
		noteCount = highlightCount = 0;
		for (int i = 0; i < count; i++) {
			BookHighLight highLight = list.get(i);
			String unique = highLight.unique;
			NoteEntry noteEntry = new NoteEntry();
			noteEntry.id = highLight.id;
			noteEntry.value = highLight.style;
			noteEntry.type = 1;
			highlights.put(unique, noteEntry);
			if (highLight.isNote()) {
				noteCount++;
			} else {
				highlightCount++;
			}
		}
	}
	
	private void loadIdeas() {
		ideas = new LinkedHashMap<String, NoteEntry>();
		ArrayList<PercentIdea> ideaList = PercentIdeaDao.getInstance().findByBookId(bookId);
		int ideaCount = ideaList == null ? 0 : ideaList.size();
		if (ideaCount > 1) {
			Collections.sort(ideaList, CloudSyncUtils.newNoteComparator());
		}
		for (int i = 0; i < ideaCount; i++) {
			PercentIdea ideaItem = ideaList.get(i);
			String unique = ideaItem.unique;
			NoteEntry noteEntry = new NoteEntry();
			noteEntry.id = ideaItem.id;
			noteEntry.value = ideaItem.style;
			// Ideas are tagged 3, while bookmarks and highlights are tagged 1.
			noteEntry.type = 3;
			ideas.put(unique, noteEntry);
		}
	}
	
	public ArrayList<NoteSyncRequest.UniqueCheckItem> getBookmarks() {
		return toNoteList(bookmarks);
	}
	
	public ArrayList<NoteSyncRequest.UniqueCheckItem> getIdeas() {
		return toNoteList(ideas);
	}
	
	public ArrayList<NoteSyncRequest.UniqueCheckItem> getHighlights() {
		return toNoteList(highlights);
	}
	
	private ArrayList<NoteSyncRequest.UniqueCheckItem> toNoteList(LinkedHashMap<String, NoteEntry> map) {
		// A map that was never loaded gives null rather than an empty list. markTime takes the
		// entry's value, which is the bookmark date for bookmarks and the style for highlights and
		// ideas.
		ArrayList<NoteSyncRequest.UniqueCheckItem> itemList = null;
		if (map != null) {
			Iterator<Map.Entry<String, NoteEntry>> iterator = map.entrySet().iterator();
			itemList = new ArrayList<NoteSyncRequest.UniqueCheckItem>();
			while (iterator.hasNext()) {
				Map.Entry<String, NoteEntry> entry = iterator.next();
				NoteSyncRequest.UniqueCheckItem item = new NoteSyncRequest.UniqueCheckItem();
				item.uniqueCheck = entry.getKey();
				item.markTime = entry.getValue().value;
				itemList.add(item);
			}
		}
		return itemList;
	}
	
	
}

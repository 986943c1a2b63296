/*
 * Holds a book's old highlights, loaded from DBAdapter by book id at construction. removeHighLight
 * hands each one out at most once by id.
 */
package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

public class OldHighLightCache {

	private ArrayList<BookHighLight> highLights;
	private BookItem book;

	public OldHighLightCache(BookItem book) {
		this.book = book;
		loadHighLights();
	}

	public void loadHighLights() {
		highLights = DBAdapter.getInstance().queryOldHighLightList(book.mID);
	}

	public BookHighLight removeHighLight(long id) {

		if (highLights == null)
			return null;

		// A linear scan removes and returns the first entry with a matching id, or returns null
		// when none matches.
		for (int i = 0; i < highLights.size(); i++) {
			BookHighLight h = highLights.get(i);
			if (h.id == id) {
				highLights.remove(i);
				return h;
			}
		}

		return null;
	}
}

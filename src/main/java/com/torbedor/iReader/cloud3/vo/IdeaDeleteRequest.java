/*
 * Builds the JSON body that asks the server to delete one or more ideas of a book, tagged with the
 * current account's user name and type.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.JsonConvertible;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdeaDeleteRequest implements JsonConvertible {
	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("usr", Account.getInstance().getUserName());
			jsonObject.put("rgt", Account.getInstance().getUserType());
			// Any failure while filling stops here and leaves the object with whatever keys were
			// added before it.
			jsonObject.put("delItems", buildDeleteItems(ideas, book));
		} catch (Exception e) {}
		return jsonObject;
	}

	private ArrayList<IdeaItem> ideas;
	private BookItem book;
	
	public IdeaDeleteRequest(IdeaItem idea, BookItem book) { //删除一条
		this.ideas = new ArrayList<IdeaItem>();
		ideas.add(idea);
		this.book = book;
	}
	
	public IdeaDeleteRequest(ArrayList<IdeaItem> ideas, BookItem book) {
		this.ideas = ideas;
		this.book = book;
	}
	
	public static JSONArray buildDeleteItems(ArrayList<IdeaItem> ideaItems, BookItem bookItem) {
		JSONArray jsonArray = new JSONArray();
		try {
			// Each idea becomes one entry with its type, the book's mBookID and a one-element
			// uniquecheks array. A null list or a failing item ends the loop and returns the
			// entries built so far.
			for (int i = 0; i < ideaItems.size(); i++) {
				JSONObject itemObject = new JSONObject();
				IdeaItem ideaItem = ideaItems.get(i);
				itemObject.put("type", ideaItem.getIdeaType());
				itemObject.put("bookid", bookItem.mBookID);
				JSONArray arr = new JSONArray();
				arr.put(0, ideaItem.unique);
				itemObject.put("uniquecheks", arr);
				jsonArray.put(i, itemObject);
			}
		} catch (Exception e) {}
		return jsonArray;
	}
}

/*
 * Parses a server page of paragraph ideas into an IdeaGroup and stamps each idea with the book,
 * chapter and percent the request was made for.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeaPageRequest extends BaseIdeaParser {

	/**
	 * 书籍id
	 */
	private int bookId;
	/**
	 * 章节id
	 */
	private int chapterIndex;
	/**
	 * 百分比
	 */
	private Double percent;

	
	@Override
	protected Object parse(String data) throws JSONException {
		return parseIdeas(data);
	}
	
	
	public IdeaPageRequest(int bookId, int chapterIndex, Double percent) {
		super();
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.percent = percent;
	}
	
	/**
	 * 批注列表
	 */
	protected IdeaGroup parseIdeas(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		IdeaGroup group = new IdeaGroup();
		// A missing "total" gives 0, while a missing "data" array throws JSONException.
		group.setIndex(json.optInt("total"));
		JSONArray array = json.getJSONArray("data");
		ArrayList<IdeaComment> ideas = new ArrayList<IdeaComment>();
		for (int i = 0; i < array.length(); i++) {
			// Each array element is read as a string and parsed on its own; the fields set below
			// replace whatever fromJson put in them.
			IdeaComment idea = IdeaComment.fromJson(array.getString(i));
			idea.type = bookId;
			idea.status = chapterIndex ;
			idea.groupId = percent;
			idea.percent = false;
			ideas.add(idea);
		}
		group.addIdeas(ideas);
		return group;
	}
	
}

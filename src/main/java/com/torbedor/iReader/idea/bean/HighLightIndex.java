/*
 * Indexes a book's highlights in two levels, chapter id and then the idea's percent value, with a
 * HighLightGroup at each slot. The map is loaded from DBAdapter at construction and by loadGroups,
 * keyed by BookFormatUtils.resolveStyleValue over the book's two ids. clear drops the map, and
 * addHighLight creates it again when needed. Only highlights with an idea and a non-zero chapter
 * id are indexed. Lookups by id scan every group, while lookups by chapter and percent go straight
 * to one group.
 */
package com.torbedor.iReader.idea.bean;

import android.annotation.SuppressLint;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import reader.helper.BookFormatUtils;

import java.util.Collection;
import java.util.HashMap;

/**
 * 段落区划线缓存和架构
 */
public class HighLightIndex
{
	private BookItem book;
	
	private HashMap<Integer, HashMap<Double, HighLightGroup>> groupMap;
	
	public HighLightIndex(BookItem book)
	{
		this.book = book;
		loadGroups();
	}
	
	public void loadGroups()
	{
		groupMap = DBAdapter.getInstance().queryHighLightMap(BookFormatUtils.resolveStyleValue(book.mBookID, book.mID));
	}
	
	@SuppressLint("UseSparseArrays")
	public void addHighLight(BookHighLight highLight)
	{
		if (!isIndexable(highLight))
			return;
		
		// Removing by id across all groups first means a highlight whose chapter or percent
		// changed leaves its old group instead of sitting in two.
		removeHighLightById(highLight.id);
		
		if (groupMap == null)
			groupMap = new HashMap<Integer, HashMap<Double,HighLightGroup>>();
		
		HashMap<Double, HighLightGroup> chapterGroup = groupMap.get(highLight.mIdea.chapterId);
		if (chapterGroup == null)
		{
			chapterGroup = new HashMap<Double, HighLightGroup>();
			groupMap.put(highLight.mIdea.chapterId, chapterGroup);
		}
		
		// The percent key is matched by exact Double equality, so a position must always produce
		// the same double to land in the same group.
		HighLightGroup group = chapterGroup.get(highLight.mIdea.percent);
		if (group == null)
		{
			group = new HighLightGroup();
			chapterGroup.put(highLight.mIdea.percent, group);
		}
		
		group.addHighLight(highLight);
	}
	
	/**
	 * 不能用于下标定位变化的情况，否则过时的划线无法移除
	 * @param highLight
	 */
	public void removeHighLight(BookHighLight highLight)
	{
		if (!isIndexable(highLight))
			return;
		
		if (groupMap == null)
			return;
		
		HashMap<Double, HighLightGroup> chapterGroup = groupMap.get(highLight.mIdea.chapterId);
		if (chapterGroup == null)
			return;
		
		HighLightGroup group = chapterGroup.get(highLight.mIdea.percent);
		if (group == null)
			return;
		
		group.removeHighLight(highLight);
	}
	
	public void removeHighLightById(long id)
	{
		if (groupMap == null)
			return;
		
		Collection<HashMap<Double, HighLightGroup>> values = groupMap.values();
		for (HashMap<Double, HighLightGroup> value : values)
		{
			if (value == null)
				continue;
			
			Collection<HighLightGroup> groups = value.values();
			for (HighLightGroup group : groups)
			{
				// This also clears each group's cached first highlight, including groups that do
				// not hold the id.
				if (group != null)
					group.removeHighLightById(id);
			}
		}
	}
	
	public void clear()
	{
		groupMap = null;
	}
	
	public HighLightGroup getGroup(int chapterId, Double groupId)
	{
		if (groupMap == null)
			return null;
		
		HashMap<Double, HighLightGroup> chapterGroup = groupMap.get(chapterId);
		if (chapterGroup == null)
			return null;
		
		return chapterGroup.get(groupId.doubleValue());
	}
	
	/**
	 * Returns the first hit in HashMap iteration order.
	 */
	public BookHighLight findHighLightById(long id)
	{
		if (groupMap == null)
			return null;
		
		Collection<HashMap<Double, HighLightGroup>> values = groupMap.values();
		for (HashMap<Double, HighLightGroup> value : values)
		{
			if (value == null)
				continue;
			
			Collection<HighLightGroup> groups = value.values();
			for (HighLightGroup group : groups)
			{
				if (group == null)
					continue;
				
				BookHighLight highLight = group.getHighLightById(id);
				if (highLight != null)
					return highLight;
			}
		}
		
		return null;
	}

	/**
	 * 是否存在相同的划线
	 * @param chapterId 章节ID
	 * @param groupId 划线组ID
	 * @param unique 划线文字关键字
	 */
	public BookHighLight findHighLightByUnique(int chapterId, Double groupId, String unique) {

		if (groupMap == null)
			return null;

		HashMap<Double, HighLightGroup> chapterGroup = groupMap.get(chapterId);
		if (chapterGroup == null)
			return null;

		HighLightGroup group = chapterGroup.get(groupId);
		if (group != null) {
			return group.findHighLightByUnique(book, unique);
		} else {
			return null;
		}
	}
	
	private boolean isIndexable(BookHighLight highLight)
	{
		// A chapter id of 0 is treated as having no usable position, so such highlights stay out
		// of the index.
		return (highLight != null && highLight.mIdea != null && highLight.mIdea.chapterId != 0);
	}
}

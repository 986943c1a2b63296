/*
 * Collects the highlights that share one paragraph group, keyed by highlight id, and answers
 * questions over them: which one is shown first above the paragraph, how many carry a remark,
 * their joined remark text and the group's privacy. The first highlight is cached in a field.
 * Removals clear that cache, and isFirstHighLight rebuilds it lazily by scanning the map.
 * addHighLight only compares the new entry against a cache that already exists. A remark counts as
 * present when TextUtils.isEmpty says it is not empty.
 */
package com.torbedor.iReader.idea.bean;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 具体哪段的划线
 * 
 */
public class HighLightGroup
{
	public static final int PRIVACY_NONE = 0;
	public static final int PRIVACY_PRIVATE = 1;
	public static final int PRIVACY_PUBLIC = 2;
	
	/**
	 * Cached answer of isFirstHighLight; null means the next query must rescan the map.
	 */
	private BookHighLight first;
	private HashMap<Long, BookHighLight> highLights = new HashMap<Long, BookHighLight>();

	public void addHighLight(BookHighLight highLight)
	{
		if (highLight == null)
			return;

		// An entry with the same id replaces the earlier one, so re-adding an edited highlight
		// does not duplicate it.
		highLights.put(highLight.id, highLight);

		// With no cache there is nothing to compare against; the next isFirstHighLight scan will
		// consider the new entry anyway.
		if (first != null)
		{
			if (core.comparePosition(highLight.positionE, first.positionE) < 0)
				first = highLight;
		}
	}

	public void removeHighLight(BookHighLight highLight)
	{
		if (highLight == null)
			return;

		removeHighLightById(highLight.id);
	}

	public void removeHighLightById(long id)
	{
		// Cleared even when the id is absent, so every removal forces a rescan.
		first = null;
		highLights.remove(id);
	}

	/**
	 * 是否是该段上方显示的一条划线
	 */
	public boolean isFirstHighLight(BookHighLight highLight)
	{
		if (highLight == null)
			return false;

		// 缓存
		if (first != null)
			return (first.id == highLight.id);

		// 找出第一条划线（最前面划，且有划线）
		if (highLights != null && highLights.size() > 0)
		{
			Collection<BookHighLight> values = highLights.values();
			Iterator<BookHighLight> iterator = values.iterator();
			while (iterator.hasNext())
			{
				BookHighLight next = iterator.next();

				// The first value the map yields seeds the candidate whatever its remark. A later
				// value replaces it only if it has a remark and its positionE comes earlier by
				// core.comparePosition.
				if (first == null)
				{
					first = next;
					continue;
				}

				// 出现划线
				if (!TextUtils.isEmpty(next.remark)
						&& core.comparePosition(first.positionE, next.positionE) > 0)
				{
					first = next;
				}
			}

			return (first.id == highLight.id);
		}

		// An empty group treats any highlight as the first one.
		return true;
	}
	
	public int getRemarkTotal()
	{
		if (highLights == null || highLights.size() == 0)
			return 0;
		
		int ret = 0;
		Collection<BookHighLight> values = highLights.values();
		Iterator<BookHighLight> iterator = values.iterator();
		while (iterator.hasNext())
		{
			BookHighLight next = iterator.next();
			if (next != null && !TextUtils.isEmpty(next.remark))
			{
				IdeaInfo idea = next.mIdea;
			}
		}
		
		return ret;
	}
	
	public BookHighLight getHighLightById(long ideaId)
	{
		return (highLights != null) ? highLights.get(ideaId) : null;
	}
	
	/**
	 * 是否存在相同的划线
	 */
	public BookHighLight findHighLightByUnique(BookItem book, String unique){
		
		if(highLights == null || TextUtils.isEmpty(unique))
			return null;
		
		Collection<BookHighLight> values = highLights.values();
		Iterator<BookHighLight> iterator = values.iterator();
		while (iterator.hasNext())
		{
			BookHighLight next = iterator.next();
			// The match ignores case; the book argument plays no part.
			if(unique.equalsIgnoreCase(next.getUnique())){
				return next;
			}
		}
		
		return null;
	}

	public int getRemarkCount()
	{
		if (highLights == null || highLights.size() == 0)
			return 0;
		
		int count = 0;
		Collection<BookHighLight> values = highLights.values();
		Iterator<BookHighLight> iterator = values.iterator();
		while (iterator.hasNext())
		{
			BookHighLight next = iterator.next();
			// Only entries that have both a non-empty remark and an attached idea are counted.
			if (next != null && !TextUtils.isEmpty(next.remark) && next.mIdea != null)
			{
				count++;
			}
		}
		
		return count;
	}
	
	public HashMap<Long, BookHighLight> getHighLights()
	{
		return highLights;
	}
	
	public String joinRemarks()
	{
		if (highLights == null || highLights.size() == 0)
			return null;
		
		StringBuilder builder = new StringBuilder();
		Collection<BookHighLight> values = highLights.values();
		Iterator<BookHighLight> iterator = values.iterator();
		while (iterator.hasNext())
		{
			BookHighLight next = iterator.next();
			if (next != null && !TextUtils.isEmpty(next.remark))
			{
				builder.append(next.remark);
				builder.append("\n");
			}
		}
		
		// The trailing separator is dropped, so remarks "a" and "b" give "a\nb". With entries but
		// no remarks the result is an empty string, not null.
		String string = builder.toString();
		if (string.endsWith("\n"))
			string = string.substring(0, string.length() - "\n".length());
		
		return string;
	}

	public int getPrivacyType()
	{
		if (highLights == null || highLights.size() == 0)
			return PRIVACY_NONE;
		
		// Returns PRIVATE as soon as any remarked highlight is private, and PUBLIC only when
		// remarks exist and none is private. With no remarks, allPrivate stays true, which yields
		// NONE.
		boolean allPrivate = true;
		Collection<BookHighLight> values = highLights.values();
		Iterator<BookHighLight> iterator = values.iterator();
		while (iterator.hasNext())
		{
			BookHighLight next = iterator.next();
			if (next != null && !TextUtils.isEmpty(next.remark))
			{
				if (next.isPrivate())
					return PRIVACY_PRIVATE;
				else
					allPrivate = false;
			}
		}
		
		return allPrivate ? PRIVACY_NONE : PRIVACY_PUBLIC;
	}
}

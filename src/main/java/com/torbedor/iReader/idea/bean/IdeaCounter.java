/*
 * Keeps a book's idea counts in buckets keyed by chapter id and then percent, each holding a total
 * and a private total. Counts are loaded from PercentIdeaDao at construction and by loadCounts.
 * addIdea, removeIdea and updateCount then adjust them as ideas change, and countInRange sums the
 * buckets over a percent span. addIdea creates missing maps and buckets, while removeIdea and
 * updateCount do nothing when the bucket is absent.
 */
package com.torbedor.iReader.idea.bean;

import android.annotation.SuppressLint;

import com.torbedor.iReader.read.Book.BookItem;

import idea.PercentIdeaDao;

import java.util.HashMap;
import java.util.Set;

public class IdeaCounter
{
	public static final int MODE_ALL = 0;
	
	/**
	 * 原来是公开状态，去掉划线
	 */
	public static final int MODE_PRIVATE_REMOVE = 1;
	
	/**
	 * 原来是公开状态，也加上一个。
	 */
	public static final int MODE_PRIVATE_ADD = 2;
	
	private BookItem book;
	private HashMap<Integer, HashMap<Double, IdeaCount>> countMap;
	
	public IdeaCounter(BookItem book)
	{
		this.book = book;
		loadCounts();
	}
	
	public void loadCounts()
	{
		countMap = PercentIdeaDao.getInstance().countPercentsByBook(book.mID);
	}
	
	/**
	 * The upper bound comes before the lower bound in the parameter list.
	 */
	public int countInRange(int chapterId, Double to, Double from, boolean isPrivate)
	{
		if (countMap == null)
			return 0;
		
		HashMap<Double, IdeaCount> chapterCount = countMap.get(chapterId);
		if (chapterCount == null)
			return 0;
		
		int ret = 0;
		Set<Double> keySet = chapterCount.keySet();
		// Both bounds are inclusive. With keys 10.0, 25.5 and 40.0, from 20 and to 40, the sum
		// covers 25.5 and 40.0. The negated comparisons also skip a NaN key.
		for (Double key : keySet)
		{
			if (key == null)
				continue;
			
			// 下限按double精度比较
			if (!(key >= from) || !(key <= to))
				continue;
			
			IdeaCount count = chapterCount.get(key);
			if (count != null)
			{
				// The isPrivate flag chooses which of the bucket's two counters is summed.
				ret += isPrivate ? count.privateTotal : count.total;
			}
		}
		
		return ret;
	}
	
	@SuppressLint("UseSparseArrays")
	public void addIdea(PercentIdea idea)
	{
		if (countMap == null)
			countMap = new HashMap<Integer, HashMap<Double,IdeaCount>>();
		
		HashMap<Double, IdeaCount> ideaMap = countMap.get(idea.chapterId);
		if (ideaMap == null)
		{
			ideaMap = new HashMap<Double, IdeaCount>();
			countMap.put(idea.chapterId, ideaMap);
		}
		
		IdeaCount count = ideaMap.get(idea.percent);
		if (count == null)
		{
			count = new IdeaCount();
			ideaMap.put(idea.percent, count);
		}
		
		count.total += 1;
		if (idea.isPrivate())
			count.privateTotal += 1;
	}
	
	public void removeIdea(PercentIdea idea)
	{
		if (countMap == null)
			return;
		
		HashMap<Double, IdeaCount> ideaMap = countMap.get(idea.chapterId);
		if (ideaMap == null)
			return;
		
		IdeaCount count = ideaMap.get(idea.percent);
		if (count == null)
			return;
		
		count.total -= 1;
		if (idea.isPrivate())
			count.privateTotal -= 1;
	}
	
	/**
	 * 隐私变更的情况。
	 */
	public void updateCount(PercentIdea idea, int mode)
	{
		if (countMap == null)
			return;
		
		HashMap<Double, IdeaCount> ideaMap = countMap.get(idea.chapterId);
		if (ideaMap == null)
			return;
		
		IdeaCount count = ideaMap.get(idea.percent);
		if (count == null)
			return;
		
		// MODE_PRIVATE_ADD and MODE_PRIVATE_REMOVE change only privateTotal and leave total as it
		// is. MODE_ALL counts the idea as newly added, and other modes leave the bucket unchanged.
		switch (mode)
		{
		case MODE_ALL:
			count.total += 1;
			if (idea.isPrivate())
				count.privateTotal += 1;
			break;
		case MODE_PRIVATE_ADD:
			count.privateTotal += 1;
			return;
		case MODE_PRIVATE_REMOVE:
			count.privateTotal -= 1;
			return;
		default:
			break;
		}
	}
	
	public void clear()
	{
		countMap = null;
	}
	
	public static class IdeaCount
	{
		public int total;
		public int privateTotal;
	}
}

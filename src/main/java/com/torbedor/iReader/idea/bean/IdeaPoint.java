package com.torbedor.iReader.idea.bean;

/**
 * 划线、想法中排版的定位点
 *
 */
public class IdeaPoint
{
	/**
	 * 章节ID
	 */
	public int chapterId;
	
	/**
	 * 段落下标，
	 */
	public int paragraphIndex;
	
	/**
	 * 在段落中的文字偏移量。
	 */
	public int offset;
	
	/**
	 * 文章滑动的百分比
	 */
	public double percent;

	/**
	 * 是否目前处于显示状态
	 */
	public boolean visible;
}

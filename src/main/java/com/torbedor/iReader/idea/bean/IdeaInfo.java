package com.torbedor.iReader.idea.bean;

import java.io.Serializable;

public class IdeaInfo implements Serializable
{
	public int startOffset;
	public int endOffset;
	public int type;
	
	/**
	 * 章节ID
	 */
	public int chapterId;
	
	/**
	 * 滑动百分比的百位整数
	 */
	public double percent;
	
	/**
	 * 样式ID
	 */
	public int styleId;
	
	/**
	 * 创建时间
	 */
	public long createTime;
	
	public long updateTime;

	/**
	 * The paragraphs the idea belongs to (first one-based), their kind (2 note, 3 link), and the
	 * offset of the highlight in the first one.
	 */
	public int startParagraph;
	public int endParagraph;
	public int paragraphType;
	public int paragraphOffset;

	/** Id of the highlight the idea is written on. */
	public long highLightId;

	/** How many ideas others wrote on the same place, the group they belong to, and the text. */
	public int ideaCount;
	public double groupId;
	public String text;
}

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
}

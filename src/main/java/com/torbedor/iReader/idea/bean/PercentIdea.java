/*
 * A percent-positioned idea that carries a chapter id and a slider percent alongside the fields it
 * inherits. getJSONObject and fromJSON map those fields to and from JSON keys. It always reports
 * itself as private and as a percent idea.
 */
package com.torbedor.iReader.idea.bean;

import org.json.JSONObject;

/**
 * 百分比想法
 * 
 */
public class PercentIdea extends IdeaItem
{
	public String text;
	public int chapterId;
	public double percent;

	@Override
	public JSONObject getJSONObject()
	{
		JSONObject json = new JSONObject();
		try
		{
			// 基础属性
			json.put("remark", remark);

			// 查找属性（排版用）
			json.put("positionstart", positionS);
			json.put("positionend", positionE);
			json.put("summary", summary);

			// 排重用的唯一性字段（百分比类型使用）
			json.put("uniquecheck", unique);

			// 样式字段（存储marktime）
			json.put("marktime", style);

			// 章节ID
			json.put("chapterId", chapterId);

			// 滑动条百分比
			json.put("scale", percent);

			return json;
		} catch (Exception e)
		{
			// JSONObject.put rejects a non-finite double, for example a NaN percent, and the whole
			// object then comes back null.
			return null;
		}
	}

	public static PercentIdea fromJSON(JSONObject json) throws Exception
	{
		PercentIdea idea = new PercentIdea();


		idea.remark = json.optString("remark");
		idea.summary = json.optString("summary");
		idea.unique = json.optString("uniquecheck");
		idea.style = json.optLong("marktime");
		idea.chapterId = json.optInt("chapterId");
		// "scale" is required, since getString throws when it is absent. The value is parsed as a
		// float and widened, so "0.1" becomes 0.10000000149011612.
		idea.percent = Float.parseFloat(json.getString("scale"));

		idea.positionS = json.optString("positionstart");
		idea.positionE = json.optString("positionend");

		return idea;
	}

	@Override
	public double getGroupId()
	{
		// Percent 0.25 gives group id 25.0.
		return percent * 100;
	}

	@Override
	public int getChapterId()
	{
		return chapterId;
	}

	@Override
	public boolean isPercent()
	{
		return true;
	}

	@Override
	public int getIdeaType()
	{
		return 3;
	}

	@Override
	public boolean isPrivate()
	{
		return true;
	}

	@Override
	public int getUIType()
	{
		return 3;
	}
}

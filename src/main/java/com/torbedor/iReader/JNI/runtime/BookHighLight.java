/*
 * A highlight or note record that extends IdeaItem with long positions, a colour and an optional
 * IdeaInfo, and writes itself out as a JSONObject. getType and getJSONObject report notesType 3 as
 * 2. For types 2 and 3, generateHighLightUniqueId keeps the existing id or adds a random UUID.
 */
package com.torbedor.iReader.JNI.runtime;

import android.text.TextUtils;

import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BookHighLight extends IdeaItem implements Serializable
{
	public boolean hasRemark;
	public static final int TYPE_HIGHLIGHT_LINE = 0;
	public static final int TYPE_HIGHLIGHT_REMARK = 1;
	public static final int TYPE_HIGHLIGHT_ = 2;

	/**
	 * ARGB value with full alpha.
	 */
	public static final int DEFAULT_COLOR = 0xFFFF7200;//rgb 255 114 0

	public long positionSL;
	public long positionEL;
	public int color;
	public IdeaInfo mIdea;

	public static final int TYPE_ENGINE_SELECT = -1;
	public static final int TYPE_ENGINE_KEYWORDS = -2;
	public static final int TYPE_ENGINE_PARAGRAPH = -3;

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * notesType 3 按 2 输出
	 */
	public int getType()
	{
		// Example: notesType 3 returns 2; any other value returns unchanged.
		return notesType == 3 ? 2:notesType;
	}

	@Override
	public JSONObject getJSONObject()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("uniquecheck", unique);
			obj.put("style", 0);
			obj.put("color", color);
			obj.put("notesType", notesType == 3 ? 2:notesType);
			obj.put("summary", StringUtil.isEmpty(summary) ? "" : summary);
			obj.put("remark", StringUtil.isBlank(remark) ? "" : remark);
			obj.put("positionstart", positionS);
			obj.put("positionend", positionE);
			obj.put("positionstartl", positionSL);
			obj.put("positionendl", positionEL);
			obj.put("chaptername", chapterName);
			// A nonzero style value is written as the mark time. Zero is replaced by the current
			// time, so each call can produce a different marktime.
			long nomarksta = style == 0 ? System.currentTimeMillis() : style;
			obj.put("marktime", nomarksta);
			obj.put("startChapterIndex", startChapterIndex);
			obj.put("endChapterIndex", endChapterIndex);
			obj.put("startPercentInChapter", startPercentInChapter);
			obj.put("endPercentInChapter", endPercentInChapter);
			// Only notesType 2 gives openLabel 2. Type 3 gives 1 even though it is written out as
			// type 2.
			obj.put("openLabel", notesType == 2 ? 2 : 1);
			obj.put("ugcTopId", openNoteId);
			// These fields come only from mIdea and are omitted when it is null. paragraphId is
			// taken from percent, paragraphOffset from type and versionId from styleId.
			if (mIdea != null) {
				obj.put("chapterId", mIdea.chapterId);
				obj.put("paragraphId", mIdea.percent);
				obj.put("paragraphOffset", mIdea.type);
				obj.put("versionId", mIdea.styleId);
			}
		} catch (JSONException e)
		{
		}

		return obj;
	}

	@Override
	public int getIdeaType()
	{
		return getType() == 0 ? 1 : 2;
	}

	@Override
	public double getGroupId()
	{
		// -1 stands for "no idea attached"; getChapterId uses the same value.
		return mIdea != null ? mIdea.percent : -1;
	}

	@Override
	public int getChapterId()
	{
		return mIdea != null ? mIdea.chapterId : -1;
	}

	@Override
	public boolean isPrivate()
	{
		return !this.isOpen();
	}

	/**
	 * For types 2 and 3, an existing non-empty unique is reused. Otherwise the id is bookId, "_"
	 * and the two positions joined with no separator, for example 12, 100 and 250 give
	 * "12_100250". Types 2 and 3 also get a random UUID appended, so repeated calls differ.
	 */
	public String generateHighLightUniqueId()
	{
		if(!TextUtils.isEmpty(unique)&&(notesType==2|| notesType==3))
		{
			return unique;
		}
		String uniqueId = bookId + "_" + positionS + positionE ;
		if((notesType == 2 || notesType == 3)) {
			uniqueId += UUID.randomUUID();
		}
		return uniqueId;
	}

	@Override
	public int getUIType()
	{
		return 2;
	}

	@Override
	public boolean isPercent()
	{
		return false;
	}
}

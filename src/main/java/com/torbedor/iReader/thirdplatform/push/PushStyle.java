/*
 * Holds how one push message should look. The type string selects plain notification or card, and
 * three hex color strings plus an optional list of items give the details. parse fills everything
 * from a type and a JSON object. The getters then turn the color strings into ints, with 0 for any
 * color left empty. Items that fail to parse are dropped one by one rather than failing the whole
 * style.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.graphics.Color;
import android.text.TextUtils;

import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStyle implements Serializable {

    /**
     * 普通的文字推送
     */
    public static final int STYLE_NONE = 0;

    /**
     * 富文本推送
     */
    public static final int STYLE_TEXT = 1;

	/**
	 *  原来的通知栏的方式
	 */
	public static final int STYLE_DEFAULT = 4;

	/**
	 * 弹窗
	 */
	public static final int STYLE_CARD = 5;

    /**
     * 色调
     */
    public static final int STYLE_ZERO = 0;

    /**
     * 暖心橘
     */
    public static final int STYLE_ONE = 1;

    /**
     * 阅读黄
     */
    public static final int STYLE_TWO = 2;

    /**
     * 活力绿
     */
    public static final int STYLE_THREE = 3;

    /**
     * 清爽蓝
     */
    public static final int STYLE_FOUR = 4;

	/**
	 * Kept as a string, so type checks compare against String.valueOf of the constants; the
	 * default "4" is STYLE_DEFAULT.
	 */
	public String type = String.valueOf(STYLE_DEFAULT);

    public String textFontColor;
    public String contentFontColor;
    public String backgroundColor;

    /**
     * Stays null until parse sees a non-empty info array, so callers must null-check before
     * iterating.
     */
    public List<PushStyleItem> infoList = null;

    /**
     * True only when all three strings are non-empty; it does not check that they parse as colors.
     */
    public boolean hasAllColors() {
        boolean cNull = StringUtil.isEmpty(textFontColor);
        boolean pNull = StringUtil.isEmpty(contentFontColor);
        boolean fNull = StringUtil.isEmpty(backgroundColor);
        return !cNull && !pNull && !fNull;
    }

    public boolean isCardStyle(){
		// True only for the exact string "5"; null, "", " 5" and "05" all give false.
		return !StringUtil.isEmpty(type) && type.equals(String.valueOf(STYLE_CARD));
	}
    

    public int getContentFontColor() {
        // Empty gives 0, a fully transparent color; a non-empty string Color.parseColor cannot
        // read, such as "#12", throws IllegalArgumentException, and the same holds for the two
        // getters below.
        return StringUtil.isEmpty(contentFontColor) ? 0 : Color.parseColor(contentFontColor);
    }

    public int getTextFontColor() {
        return StringUtil.isEmpty(textFontColor) ? 0 : Color.parseColor(textFontColor);
    }

    public int getBackgroundColor() {
        return StringUtil.isEmpty(backgroundColor) ? 0 : Color.parseColor(backgroundColor);
    }

    /**
     * Sets the type first, then reads colors and items from json; keys are "tfc", "cfc" and "bc"
     * for colors and "info" for the item array.
     */
    public void parse(String type, JSONObject json) {
        this.type = type;
		// An empty type, for example "", falls back to "4" so isCardStyle stays false.
		if (TextUtils.isEmpty(this.type)) {
			this.type = String.valueOf(STYLE_DEFAULT);
		}

        // With null json only the type changes; colors and infoList keep whatever an earlier parse
        // left.
        if (json == null) {
            return;
        }
        // Missing keys give "", which the getters map to color 0.
        textFontColor = json.optString("tfc", "");
        contentFontColor = json.optString("cfc", "");
        backgroundColor = json.optString("bc", "");
        JSONArray jsonArray = json.optJSONArray("info");
        // An absent or empty array leaves infoList as it was, so a list from an earlier parse
        // survives.
        if (jsonArray != null && jsonArray.length() > 0) {
            infoList = new ArrayList<>();
            int size = jsonArray.length();
            JSONObject jObj = null;
            for (int i = 0; i < size; i++) {
                try {
                    // getJSONObject throws for a non-object entry and getInt for a missing or
                    // non-numeric index or type; the empty catch drops only that entry. Three
                    // entries whose second lacks "index" yield two items in their original order.
                    jObj = jsonArray.getJSONObject(i);
                    PushStyleItem styleItem = new PushStyleItem();
                    styleItem.index = jObj.getInt("index");
                    styleItem.type = jObj.getInt("type");
                    styleItem.skipUrl = jObj.optString("skipUrl");
                    styleItem.backgroundColor = jObj.optString("bc");
                    styleItem.contentFontColor = jObj.optString("cfc");
                    styleItem.textFontColor = jObj.optString("tfc");
                    styleItem.imageUrl = jObj.optString("img");
                    styleItem.leftButtonText = jObj.optString("leftButtonText");
                    styleItem.leftButtonLink = jObj.optString("leftButtonLink");
                    styleItem.rightButtonText = jObj.optString("rightButtonText");
                    styleItem.rightButtonLink = jObj.optString("rightButtonLink");
                    infoList.add(styleItem);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * An inner, not static, class: each item keeps a reference to its enclosing PushStyle, so
     * serializing an item also writes that style.
     */
    public class PushStyleItem implements Serializable {
        public int index;
        public int type;
        public String skipUrl;
        public String textFontColor;
        public String contentFontColor;
        public String backgroundColor;
        public String imageUrl;
        public String leftButtonText;
        public String leftButtonLink;
        public String rightButtonText;
        public String rightButtonLink;
    }
}

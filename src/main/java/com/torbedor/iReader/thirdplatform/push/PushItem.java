/*
 * Serializable data holder for one push message. PushUtils.parsePushItem creates it with the
 * no-arg constructor and fills the public fields from the message JSON, while the style part is
 * parsed into the PushStyle object owned by the item. toString gives the text PushUtils writes to
 * the push log.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;

import org.json.JSONObject;

public class PushItem implements Serializable {

    private static final long VERSION_ID = 6884880080924702285L;

    public static final int SHOW_MODE_1 = 1;
    public static final int SHOW_MODE_2 = 2;
    public static final int SHOW_MODE_3 = 3;

    public static final int NET_MODE_1 = 1;
    public static final int NET_MODE_2 = 2;

    /* 跳转动作类型 */
    public static final int ACTION_CODE_101 = 101;
    /**
     * action is kept as a String, so these codes are matched through String.valueOf;
     * PushUtils.handlePushMessage does this for 8 and for 2.
     */
    public static final int ACTION_CODE_1 = 1;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_3 = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;
    public static final int ACTION_CODE_8 = 8;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_CODE_99 = 99;

    public String id;                //推送ID
    public String title;             //通知栏标题
    public String content;           //通知栏内容
    public String invalidTime;       //过期时间
    public String action;            //跳转动作类型
    /**
     * Filled from the JSON key show, which defaults to 3 when absent.
     */
    public int netType;
    public String iconUrl;           //ICON URL
    public String data;              //跳转所需数据
    /**
     * Created with every instance, since both constructors run field initializers, so parseStyle
     * can delegate without a null check.
     */
    public PushStyle styleData = new PushStyle();        //推送style类型

    public String extraStr;          //附加数据

    public PushItem(String id, String title, String content, String action) {
        this();
        this.id = id;
        this.title = title;
        this.content = content;
        this.action = action;
    }

    public PushItem() {
    }

    /**
     * style is null when the message has no style object; what PushStyle.parse does with that
     * decides the result.
     */
    public void parseStyle(String type, JSONObject style) {

        styleData.parse(type, style);
    }

    @Override
    public String toString() {
        return "PushItem{" +
                "mPushID='" + id + '\'' +
                ", mPushTitle='" + title + '\'' +
                ", mPushContent='" + content + '\'' +
                ", mPushInvaidTime='" + invalidTime + '\'' +
                ", mPushAction='" + action + '\'' +
                ", mPushNet=" + netType +
                ", mPushIconURL='" + iconUrl + '\'' +
                ", mPushData='" + data + '\'' +
                ", mPushStyleData=" + styleData +
                ", mPushExtralStr='" + extraStr + '\'' +
                '}';
    }

}

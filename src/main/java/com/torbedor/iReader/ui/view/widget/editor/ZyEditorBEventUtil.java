/*
 * Reports analytics events for the publisher editor. Each method fills a new EventMapData with the
 * same page type and page name and with a cli_res_type naming the action. Entrance is sent through
 * Util.showEvent and every other action through Util.clickEvent. Methods that take source and
 * isReport attach an ext map built by buildExtMap. The toolbar button methods send no ext map, so
 * their events carry no source label.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

public class ZyEditorBEventUtil {
    /**
     * Turns the numeric source into the label reported under "source". For example, 2 and 6 both
     * give "reply_post", 4 gives "note" when isReport is true and "note_edit" otherwise, and any
     * unlisted value stays "other".
     */
    private static ArrayMap<String, String> buildExtMap(int source, boolean isReport) {
        String sourceStr = "other";
        switch (source) {
            case 1:
                // 发帖
                sourceStr = "add_post";
                break;
            case 2:
            case 6:
                // 回复
                sourceStr = "reply_post";
                break;
            case 3:
                // 弹幕
                sourceStr = "danmaku";
                break;
            case 4:
                // 笔记
                sourceStr = isReport ? "note" : "note_edit";
                break;
            case 5:
                // 语音评论
                sourceStr = "com_audio";
                break;
            case 8:
                // 评论
                sourceStr = "comment";
                break;
            case 7:
                sourceStr = "com_banli";
                break;
            default:
                // do nothing
        }

        // A new map per call keeps events from sharing or changing each other's ext data.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("source", sourceStr);
        return map;
    }

    public static void showEntrace(int source, boolean isReport) {
        EventMapData data = new EventMapData();
        data.ext = buildExtMap(source, isReport);
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    public static void clickSwitchToEmot(int source, boolean isReport) {
        EventMapData data = new EventMapData();
        data.ext = buildExtMap(source, isReport);
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "expression";
        Util.clickEvent(data);
    }

    public static void clickSubmit(int source, boolean isReport) {
        EventMapData data = new EventMapData();
        data.ext = buildExtMap(source, isReport);
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "publish";
        Util.clickEvent(data);
    }

    public static void clickEmotPack(int source, boolean isReport, EmotPackInfo info) {
        // A null pack sends nothing, because its name and id are required fields of the event.
        if(info == null)
            return;

        EventMapData data = new EventMapData();
        data.ext = buildExtMap(source, isReport);
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "sticker_package";
        data.cli_res_name = info.name;
        // The numeric id is sent as its decimal string, for example 12 becomes "12".
        data.cli_res_id = String.valueOf(info.id);
        Util.clickEvent(data);
    }

    public static void clickEmot(int source, boolean isReport, EmotInfo info) {
        if(info == null)
            return;

        EventMapData data = new EventMapData();
        data.ext = buildExtMap(source, isReport);
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "sticker";
        data.cli_res_name = info.name;
        data.cli_res_id = String.valueOf(info.id);
        Util.clickEvent(data);
    }

    /**
     * Like the other toolbar methods, this sends no ext map, so the event cannot be told apart by
     * source.
     */
    public static void clickBtnStyle() {
        EventMapData data = new EventMapData();
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "font";
        Util.clickEvent(data);
    }

    public static void clickBtnBold() {
        EventMapData data = new EventMapData();
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "bold";
        Util.clickEvent(data);
    }

    public static void clickBtnRed() {
        EventMapData data = new EventMapData();
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "color";
        Util.clickEvent(data);
    }

    public static void clickBtnInsertImg() {
        EventMapData data = new EventMapData();
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "add_pic";
        Util.clickEvent(data);
    }

    public static void clickBtnInsertBook() {
        EventMapData data = new EventMapData();
        data.page_type = "publisher";
        data.page_name = "发布器";
        data.cli_res_type = "add_bk";
        Util.clickEvent(data);
    }
}

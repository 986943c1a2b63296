/*
 * Holds integer identifiers for popup windows: menu levels, highlight, font, speech, Wi-Fi send,
 * skin, sorting, booklist naming, shelf, note and chapter-mark windows, plus search.
 */
package com.torbedor.iReader.ui.window;

public class WindowUtil {
    public static final int ID_WINDOW_MENU = 900000000;// 菜单

    public static final int ID_WINDOW_SECOND = 900000001;// 次级菜单

    public static final int ID_WINDOW_THREE = 900000002;// 再次级菜单

    public static final int ID_WINDOW_HIGHLIGHT = 900000003;

    public static final int ID_WINDOW_FONT_AD = 900000004;

    /**
     * Has the same value as ID_WINDOW_FONT_AD, so comparing IDs cannot tell these two windows
     * apart.
     */
    public static final int ID_WINDOW_TTS = 900000004;

    public static final int ID_WINDOW_FONT_LIST = 900000011;

    public static final int ID_WINDOW_SECOND_EXT = 900000008;

    public static final int ID_WINDOW_WIFI_SEND = 900000006;

    public static final int ID_WINDOW_SKIN_OPTION = 900000007;

    public static final int ID_WINDOW_SORT_MENU = 900000009;

    public static final int ID_WINDOW_BOOKLIST_NAME_EDIT = 900000010;

    public static final int ID_WINDOW_ADD_SHELF = 900000012;

    public static final int ID_WINDOW_READ_NOTE_BUBBLE = 900000013;

    public static final int ID_WINDOW_READ_NOTE_HIGHLIGHT = 900000014;

    public static final int ID_WINDOW_READ_PUBLIC_NOTE_BUBBLE = 900000015;

    public static final int ID_WINDOW_READ_LINE_NOTE = 900000016;

    public static final int ID_WINDOW_READ_CHAPTER_MARK = 900000017;

    /**
     * Lies in the 800000000 range, apart from the 900000000 block that every other ID here uses.
     */
    public static final int ID_WINDOW_SERACH = 800000000;// 搜索

}

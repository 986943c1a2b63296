/*
 * Maps the style name each list item reports to the integer view type that picks its row holder.
 * The int constants are view types and the string constants are the names items carry.
 * getStyleType pairs each name with its type and falls back to TYPE_NONE.
 */
package com.torbedor.iReader.ui.adapter;

import android.text.TextUtils;

import com.torbedor.iReader.ui.model.StyleNamed;

public class ItemStyles {
    /**
     * Returned for any item without a known style. No holder class is registered for it, so such
     * rows end up with a blank placeholder view.
     */
    public static final int TYPE_NONE = -1;

    /**
     * View types run from 500 to 509. They must stay distinct, because they are also the keys of
     * the holder registry in ViewHolderFactory.
     */
    public static final int TYPE_BOOK_MARK = 500;
    public static final int TYPE_BOOK_MARK_TITLE = 501;
    //划线
    public static final int TYPE_BOOK_LINE = 502;
    //笔记
    public static final int TYPE_BOOK_NOTE = 503;

    public static final int TYPE_BOOK_LINE_TITLE = 504;
    public static final int TYPE_BOOK_NOTE_DETAIL_HEAD = 505;
    public static final int TYPE_BOOK_EMPTY_FOOTER = 506;

    public static final int TYPE_NOTE_DETAIL_HEADER = 507;
    public static final int TYPE_NOTE_DETAIL_COMMENT = 508;
    public static final int TYPE_NOTE_DETAIL_LIKE = 509;

    /**
     * These are the values items return from getStyleName. Matching is exact and case-sensitive.
     */
    public static final String  BOOK_MARK_STYLE = "STYLE_BOOK_MARK";
    public static final String  BOOK_MARK_TITLE_STYLE = "STYLE_BOOK_MARK_TITLE";
    public static final String  BOOK_LINE_STYLE = "STYLE_BOOK_LINE";
    public static final String  BOOK_LINE_TITLE_STYLE = "STYLE_BOOK_LINE_TITLE";
    public static final String  BOOK_NOTE_STYLE = "STYLE_BOOK_NOTE";
    public static final String  BOOK_NOTE_DETAIL_HEAD_STYLE = "STYLE_BOOK_NOTE_DETAIL_HEAD";
    public static final String  BOOK_EMPTY_FOOTER_STYLE = "STYLE_BOOK_EMPTY_FOOTER";

    public static final String  NOTE_DETAIL_HEADER_STYLE = "STYLE_NOTE_DETAIL_HEADER";
    public static final String  NOTE_DETAIL_COMMENT_STYLE = "STYLE_NOTE_DETAIL_COMMENT";
    public static final String  NOTE_DETAIL_LIKE_STYLE = "STYLE_NOTE_DETAIL_LIKE";

    /**
     * For example, an item named STYLE_BOOK_LINE yields 502 and STYLE_BOOK_LINE_TITLE yields 504.
     * A null item, a null or empty name, or an unknown name all yield TYPE_NONE.
     */
    public static int getStyleType(StyleNamed styled) {
        if (styled != null) {
            String style = styled.getStyleName();
            // Filtering out null here keeps the string switch from throwing a NullPointerException
            // on a null name.
            if (!TextUtils.isEmpty(style)) {
                switch (style) {
                    case BOOK_MARK_STYLE :
                        return TYPE_BOOK_MARK;
                    case BOOK_MARK_TITLE_STYLE :
                        return TYPE_BOOK_MARK_TITLE;
                    case BOOK_LINE_STYLE  :
                        return TYPE_BOOK_LINE;
                    case BOOK_NOTE_STYLE  :
                        return TYPE_BOOK_NOTE;
                    case BOOK_LINE_TITLE_STYLE :
                        return TYPE_BOOK_LINE_TITLE;
                    case BOOK_NOTE_DETAIL_HEAD_STYLE :
                        return TYPE_BOOK_NOTE_DETAIL_HEAD;
                    case BOOK_EMPTY_FOOTER_STYLE  :
                        return TYPE_BOOK_EMPTY_FOOTER;
                    case NOTE_DETAIL_HEADER_STYLE :
                        return TYPE_NOTE_DETAIL_HEADER;
                    case NOTE_DETAIL_COMMENT_STYLE :
                        return TYPE_NOTE_DETAIL_COMMENT;
                    case NOTE_DETAIL_LIKE_STYLE:
                        return TYPE_NOTE_DETAIL_LIKE;
                    default:
                        return TYPE_NONE;
                }
            }
        }
        return TYPE_NONE;
    }
}

/*
 * Maps each action code from the highlight menu to a fragment operation: applying a highlight with
 * the stored or a fixed value, saving a note or idea, copying, searching, or looking up the
 * selection. Only the type argument selects the action; colorId and the other two arguments are
 * never read. The color and notes type given at construction are used only by code 1. Code 7,
 * codes below 1 and codes above 12 do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

// WindowReadHighlight 动作菜单的 switch 分发。
class HighlightMenuClickListener implements WindowReadHighlight.OnHighlightClickListener {
    private final BookBrowserFragment fragment;
    private final int highlightColor;
    private final int highlightNotesType;

    HighlightMenuClickListener(BookBrowserFragment fragment, int highlightColor, int highlightNotesType) {
        this.fragment = fragment;
        this.highlightColor = highlightColor;
        this.highlightNotesType = highlightNotesType;
    }

    @Override
    public void onClick(int type, int colorId, int arg2, int arg3) {
        switch (type) {
            case 1:
                fragment.applyHighlightWithType(highlightColor, highlightNotesType);
                break;
            case 2:
                fragment.saveCurrentNote();
                break;
            case 3:
                // Actions 3 and 4 ignore the stored values and pass the fixed value -36352. They
                // differ only in the type: 1 for action 3 and 0 for action 4.
                fragment.applyHighlightWithType(-36352, 1);
                break;
            case 4:
                fragment.applyHighlightWithType(-36352, 0);
                break;
            case 5:
                // Action 5 adds a note to the highlight and then logs a click. Action 6 only logs
                // a click, using the book id text.
                fragment.addHighLightNote();
                EventTracker.logClickInFragment(fragment, "", "a_highlight", "划线");
                break;
            case 6:
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(),
                        "a_search", "搜索");
                break;
            case 8: {
                // Action 8 builds a note. The summary and notes type come from the current
                // highlight. Chapter name, remark and style come from bookHighLight when it
                // exists.
                String noteContent = fragment.getHighLightSummary();
                int notesType = fragment.getHighLightNotesType();
                // The default style is the current time in milliseconds; it is kept only when
                // there is no bookHighLight.
                long style = System.currentTimeMillis();
                String remark;
                String chapterName;
                if (fragment.bookHighLight != null) {
                    chapterName = fragment.bookHighLight.chapterName;
                    remark = fragment.bookHighLight.remark;
                    style = fragment.bookHighLight.style;
                } else {
                    // With no stored highlight, an empty current chapter name is replaced by the
                    // formatted chapter label with a 1-based index, so chapter index 0 shows as 1.
                    // The remark is then empty.
                    chapterName = TextUtils.isEmpty(fragment.layoutCore.getChapterNameCur())
                            ? String.format(APP.getString(R.string.idea_from_chapter),
                            (fragment.layoutCore.getChapIndexCur() + 1))
                            : fragment.layoutCore.getChapterNameCur();
                    remark = "";
                }
                // When the read config's mLanguage flag is set, the note text goes through
                // core.convertStrFanJian with mode 1 before it is saved.
                if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                    noteContent = core.convertStrFanJian(noteContent, 1);
                }
                fragment.saveNote(noteContent, remark, chapterName, notesType, style);
                break;
            }
            case 9:
                fragment.copyHighLightText();
                break;
            case 10:
            case 11: {
                // Actions 10 and 11 share the selected summary. Action 11 saves it as an idea with
                // false, and action 10 opens search results for it. In both cases the highlight is
                // cleared afterwards.
                String selectedText = fragment.getHighLightSummary();
                if (type == 11) {
                    fragment.saveHighLightIdea(selectedText, false);
                } else {
                    PluginRely.jumpToSearchResult(selectedText);
                }
                fragment.clearHighLight();
                break;
            }
            case 12:
                fragment.searchHighLightBaike();
                break;
        }
    }
}

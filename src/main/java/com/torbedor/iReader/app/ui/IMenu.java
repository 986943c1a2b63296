/*
 * Static holder of menu id constants and factory methods that build localized MenuItem lists and
 * DisplayInfo buttons for reading, bookmark, note and icon-upload menus. Several constants share a
 * value, e.g. MENU_ID_READ_SEARCH and MENU_ID_CHAPTER are both 20, and MENU_ID_READ_ADD2BOOKLIST
 * and MENU_ID_REMARK are both 23. A handler therefore has to know which menu an id came from. Each
 * call builds a new list, so callers may change it freely.
 */
package com.torbedor.iReader.app.ui;

import android.text.Html;
import android.text.Spanned;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.model.DisplayInfo;

public final class IMenu
{
    public static final byte MENU_ID_READ_FONT = 1;

    public static final int MENU_ID_PLAY_BG_MUSIC = 32;

    public static final int MENU_ID_PAUSE_BG_MUSIC = 33;

    public static final int MENU_ID_SHARE_BOOK = 34;

    public static final int MENU_ID_BOOKSTORE_SEARCH = 35;

    public static final int MENU_ID_TTS = 36;

    public static final int MENU_ID_ANY_IDEA = 37;

    public static final int MENU_ID_DELETE = 40;

    public static final int MENU_ID_SHARE = 41;

    public static final int MENU_ID_EDIT = 48;

    public static final int MENU_ID_FULL_SEARCH = 49;

    public static final byte MENU_ID_READ_MARK = 5;

    public static final byte MENU_ID_READ_REMARK = 10;

    public static final byte MENU_ID_CHAPTER = 20;

    public static final byte MENU_ID_SETTING = 21;

    public static final byte MENU_ID_FONT = 22;
    public static final int MENU_ID_READ_ADD2BOOKLIST = 23;

    public static final byte MENU_ID_REMARK = 23;

    public static final int MENU_ID_CONTENT_READ_DETAIL = 1;

    public static final int MENU_ID_CONTENT_READ_DETAILALL = 2;

    public static final int MENU_ID_READ_BOOKMARK = 21;

    public static final int MENU_ID_READ_DEL_BOOKMARK = 28;

    public static final int MENU_ID_READ_DETAIL = 29;

    public static final int MENU_ID_READ_REWARD = 25;

    public static final int MENU_ID_READ_SEARCH = 20;

    public static final int MENU_ID_READ_BOOK_DETAIL = 22;

    public static final int MODULE_SAVE_PIC = 1;

    public static final int MODULE_SHARE_PIC = 2;

    /**
     * Non-final statics; they stay 0 until assigned.
     */
    public static int MENU_FOOT_HEI;

    public static int MENU_HEAD_HEI;

    public static final int ALIQUOT_DWONLOAD_UNINSTALL = 5;
    public static final int ALIQUOT_DWONLOAD_CANCEL = 6;

    public static final int UPLOAD_ENTER = 1;
    public static final int UPLOAD_REELECT = 0;

    public static final int UPLOAD_ICON_PHOTOGRAPH = 1;
    public static final int UPLOAD_ICON_PHOTOLOCAL = 2;
    public static final int UPLOAD_ICON_AVATAR_FRAME = 3;

    /**
     * Always returns an empty list.
     */
    public static final ArrayList<MenuItem> initReadFooterMenu()
    {
        return new ArrayList<MenuItem>();
    }

    /**
     * PDF books get only the two search items and read aloud; other books also get the idea and
     * book-detail items, in that order.
     */
    public static final ArrayList<MenuItem> initReadHeadMoreMenu(boolean pdf)
    {
        ArrayList<MenuItem> m = new ArrayList<MenuItem>();

        m.add(new MenuItem(APP.getString(R.string.read_search_bookstore), 0, IMenu.MENU_ID_BOOKSTORE_SEARCH));
        m.add(new MenuItem(APP.getString(R.string.read_search_inner), 0, IMenu.MENU_ID_READ_SEARCH));

        m.add(new MenuItem(APP.getString(R.string.read_aloud), 0, IMenu.MENU_ID_TTS));
        if (!pdf)
            m.add(new MenuItem(APP.getString(R.string.any_idea), 0, IMenu.MENU_ID_ANY_IDEA));
        if (!pdf)
            m.add(new MenuItem(APP.getString(R.string.read_book_detail), 0, IMenu.MENU_ID_READ_BOOK_DETAIL));
        return m;
    }

    public static final ArrayList<MenuItem> initBookMarkMoreMenu()
    {
        ArrayList<MenuItem> m = new ArrayList<MenuItem>();
        String delete = APP.getString(R.string.delete);
        // Uses MENU_ID_READ_DEL_BOOKMARK (28), not MENU_ID_DELETE (40), so bookmark deletion is
        // told apart from line or note deletion.
        m.add(new MenuItem(delete, 0, IMenu.MENU_ID_READ_DEL_BOOKMARK));
        return m;
    }

    public static final ArrayList<MenuItem> initBookLineMoreMenu()
    {
        ArrayList<MenuItem> m = new ArrayList<MenuItem>();

        String delete = APP.getString(R.string.delete);
        m.add(new MenuItem(delete, 0, IMenu.MENU_ID_DELETE));

        String share = APP.getString(R.string.share);
        m.add(new MenuItem(share, 0, IMenu.MENU_ID_SHARE));

        return m;
    }

    public static final ArrayList<MenuItem> initBookNoteMoreMenu()
    {
        // Has the same share and delete ids as initBookLineMoreMenu, but with share first,
        // followed by an extra edit item.
        ArrayList<MenuItem> m = new ArrayList<MenuItem>();
        String share = APP.getString(R.string.share);
        m.add(new MenuItem(share, 0, IMenu.MENU_ID_SHARE));

        String delete = APP.getString(R.string.delete);
        m.add(new MenuItem(delete, 0, IMenu.MENU_ID_DELETE));

        String edit = APP.getString(R.string.edit);
        m.add(new MenuItem(edit, 0, IMenu.MENU_ID_EDIT));

        return m;
    }

    public static final ArrayList<MenuItem> initHighLightSearchMenu()
    {
        ArrayList<MenuItem> arrayList = new ArrayList<MenuItem>();

        // Unlike the other menus, both items here carry a right-arrow drawable instead of 0.
        arrayList.add(new MenuItem(APP.getString(R.string.bookstore_search), R.drawable.arrow_right_grey,
                IMenu.MENU_ID_BOOKSTORE_SEARCH));
        arrayList.add(new MenuItem(APP.getString(R.string.full_search),
                R.drawable.arrow_right_grey, IMenu.MENU_ID_FULL_SEARCH));

        return arrayList;
    }

    public static final Spanned file2ShelfHTML(String title, int start)
    {
        // The title is a format string: "Added %d" with start 3 gives "Added 3", which is then
        // parsed as HTML. A title without a specifier ignores start, and a literal percent sign
        // must be written %%.
        String M = String.format(title, start);
        return Html.fromHtml(M);
    }

    public static final List<DisplayInfo> initIconEditReelect()
    {
        List<DisplayInfo> displays = new ArrayList<DisplayInfo>();
        DisplayInfo display = new DisplayInfo();
        // end holds the action code (UPLOAD_REELECT, 0), start a drawable resource, and text the
        // label.
        display.end = UPLOAD_REELECT;
        display.start = R.drawable.btn_left_selector;
        display.text = APP.getString(R.string.upload_icon_edit_reelect);
        displays.add(display);
        return displays;
    }

    public static final List<DisplayInfo> initIconEditEnter()
    {
        List<DisplayInfo> displays = new ArrayList<DisplayInfo>();
        DisplayInfo display = new DisplayInfo();
        display.end = UPLOAD_ENTER;
        display.start = R.drawable.btn_right_selector;
        // The OK label is wrapped in a colored font tag and passed through file2ShelfHTML with 0,
        // so the text is a Spanned, not a plain String.
        display.text = file2ShelfHTML("<font color=\"#e8554d\">" + APP.getString(R.string.btn_ok) + "</font>", 0);
        displays.add(display);
        return displays;
    }
}

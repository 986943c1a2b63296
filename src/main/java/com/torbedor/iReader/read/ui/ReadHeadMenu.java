/*
 * Holds the book a head menu refers to and shows that menu's extra items as a popup, wiring each
 * item to a MenuItemClickRunnable. Every showMenu overload funnels into the longest one. That
 * overload stores the menu bar and activity, builds the PDF or non-PDF item list, and passes a
 * name-to-action map to EinkPopMenuHelper.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;
import com.torbedor.iReader.ui.window.IWindowControl;
import com.torbedor.iReader.ui.window.ListenerMenuBar;

import java.util.LinkedHashMap;
import java.util.List;

public class ReadHeadMenu {
    private Activity activity;
    ListenerMenuBar menuBar;
    private BaseBook bookData;
    private BookItem bookItem;

    /**
     * A null book leaves both bookData and bookItem null.
     */
    public ReadHeadMenu(BaseBook book) {
        bookData = book;
        if (book != null) {
            bookItem = bookData.getBookItem();
        }
    }

    public ReadHeadMenu(BookItem book) {
        bookItem = book;
    }

    /**
     * Looks the book item up through DBAdapter synchronously, on the calling thread.
     */
    public ReadHeadMenu(int bookId) {
        bookItem = DBAdapter.getInstance().queryBookID(bookId);
    }

    private Bitmap bitmap;

    public void showMenu(Activity activity, IWindowControl windowControl, ListenerMenuBar menuBar, boolean enable,
                         boolean isHasChapter, boolean isHasFavorite, boolean isListen, int top, int viewtWidth, Bitmap bitmap, boolean isReflow) {
        // The bitmap is not passed on; it is kept on this instance after the menu is shown.
        showMenu(activity, windowControl, menuBar, enable, isHasChapter, isHasFavorite, isListen, top, viewtWidth, isReflow);
        this.bitmap = bitmap;
    }


    public void showMenu(Activity activity, IWindowControl windowControl, ListenerMenuBar menuBar, boolean enable,
                         boolean isHasChapter, boolean isHasFavorite, boolean isListen, int top, int viewtWidth, boolean isReflow) {
        // Uses the non-PDF item list, isNurse false and a null lastView.
        showMenu(activity, windowControl, menuBar, enable, isHasChapter, isHasFavorite, isListen, top, viewtWidth, isReflow, false, null, false);
    }


    public void showMenu(Activity activit, IWindowControl windowControl, ListenerMenuBar menuBar, boolean enable,
                         boolean isHasChapter, boolean isHasFavorite, boolean isListen, int top, int viewtWidth, boolean isReflow, boolean isNurse,
                         View lastView, boolean isPdf) {

        // Stored on the instance because each MenuItemClickRunnable reads it on click, so a later
        // showMenu call also redirects an earlier popup's clicks.
        this.menuBar = menuBar;
        this.activity = activit;
        List<MenuItem> listmenuItems = IMenu.initReadHeadMoreMenu(isPdf);

        // Insertion order sets popup order. Items sharing a name share one entry, where the later
        // action wins but the first position stays.
        LinkedHashMap<String, Runnable> menuMap = new LinkedHashMap<String, Runnable>(listmenuItems.size());
        for (MenuItem item : listmenuItems) {
            menuMap.put(item.mName, new MenuItemClickRunnable(this, item));
        }
        EinkPopMenuHelper.showMenuLeft(lastView, menuMap);
    }

}

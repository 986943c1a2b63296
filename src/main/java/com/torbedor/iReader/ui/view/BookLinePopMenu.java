/*
 * Configures the shared NoteListView for book lines with its own empty-list text and the
 * line-specific more-menu from IMenu, and makes the list read-only because isEditable returns
 * false.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class BookLinePopMenu extends NoteListView {


    public BookLinePopMenu(Context context, BaseBook book, RenderConfig renderConfig) {
        super(context, book, renderConfig);
    }

    @Override
    public void showEmptyView() {
        emptyView.showEmptyView(APP.getString(R.string.tips_empty_line), 0);
    }

    @Override
    public ArrayList<MenuItem> getMenuItems() {
        return IMenu.initBookLineMoreMenu();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void onCountChanged(int countLine) {

    }


}

/*
 * Configures the shared NoteListView for annotations with its own empty-list text and the
 * note-specific more-menu from IMenu, and makes the list editable because isEditable returns true.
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

public class BookNotePopMenu extends NoteListView {

    public BookNotePopMenu(Context context, BaseBook book, RenderConfig renderConfig) {
        super(context, book, renderConfig);
    }

    @Override
    public void showEmptyView() {
        emptyView.showEmptyView(APP.getString(R.string.tips_empty_annotate), 0);
    }

    @Override
    public ArrayList<MenuItem> getMenuItems() {
        return IMenu.initBookNoteMoreMenu();
    }

    /**
     * Fixed at true, which is the only behavioural difference from BookLinePopMenu apart from
     * texts and menu items.
     */
    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void onCountChanged(int countLine) {

    }
}

/*
 * Turns taps on rows of the book note detail list into actions on the owning fragment and its
 * presenter. A view click opens the fragment's note menu with flags chosen by item kind. A row
 * click opens the book detail page, jumps into the book, or launches the note detail page. Opening
 * a note records it in the fragment's editingNote and editPosition fields, the same fields
 * RestoreStateRunnable refills after the fragment is recreated.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.model.NoteShareInfo;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;

import ui.callback.ItemViewClickListener;

class BookNoteItemClickListener implements ItemViewClickListener {

    final BookNoteDetailFragment fragment;
    final HeaderAndFooterAdapter adapter;

    BookNoteItemClickListener(BookNoteDetailFragment fragment, HeaderAndFooterAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemViewClick(View v, Object item, int position, int tab, int id) {
        if (item instanceof BookMark) {
            // Bookmarks get a fixed flag set in which the last two flags are false; both kinds of
            // IdeaItem pass true for them.
            fragment.showNoteMenu(adapter, item, position, false, false, true, false, false);
        } else if (item instanceof IdeaItem) {
            IdeaItem ideaItem = (IdeaItem) item;
            if (ideaItem.isNote()) {
                // For notes the fourth argument follows the item's state: an item whose isOpen is
                // false passes true, and an open one passes false.
                fragment.showNoteMenu(adapter, item, position, !ideaItem.isOpen(), false, true, true, true);
            } else {
                fragment.showNoteMenu(adapter, item, position, false, false, true, true, true);
            }
        }
    }

    @Override
    public void onItemClick(Object item, int position, int tab) {
        // Without a presenter there is no book id or book data to use, so the click is dropped.
        if (fragment.mPresenter == null) {
            return;
        }
        int bookId = fragment.mPresenter.getBookId();
        if (item instanceof CRestoreRsp) {
            Util.launchBookDetail(bookId);
        } else if (item instanceof BookMark) {
            BookMark bk = (BookMark) item;
            fragment.mPresenter.openBook(bookId, bk.mPositon);
        } else if (item instanceof IdeaItem) {
            IdeaItem ideaItem = (IdeaItem) item;
            if (ideaItem.isNote()) {
                fragment.editingNote = ideaItem;
                fragment.editPosition = position;

                // This cast requires every IdeaItem that reports isNote to also be a
                // BookHighLight, because the book id is stamped on it before it is serialized into
                // the bundle.
                BookHighLight hl = (BookHighLight) item;
                Bundle detailBundle = new Bundle();
                detailBundle.putInt("originPosition", position);
                detailBundle.putBoolean("noteFromReadingPage", false);

                hl.bookId = fragment.mPresenter.getBookId();
                detailBundle.putSerializable("detailData", hl);

                NoteShareInfo shareInfo = new NoteShareInfo();
                String bookId1 = "" + fragment.mPresenter.getBookId();
                shareInfo.bookId = bookId1;
                shareInfo.bookName = fragment.mPresenter.restoreData.mBookName;
                shareInfo.author = fragment.mPresenter.getAuthor();
                shareInfo.bookType = 24;
                detailBundle.putParcelable("shareData", shareInfo);
                // The request code lets the fragment pick out this page's result; the bundle
                // carries the row position, the note and share data with a fixed book type.
                PluginRely.startActivityOrFragmentForResult(fragment.getActivity(), PluginUtil.makePageUrl("NoteDetailFragment"), detailBundle, CODE.CODE_REQUEST_SHOW_NOTE_DETAIL,
                        false);
            } else {
                fragment.mPresenter.openBook(bookId, ideaItem.positionS);
            }
        }
    }
}

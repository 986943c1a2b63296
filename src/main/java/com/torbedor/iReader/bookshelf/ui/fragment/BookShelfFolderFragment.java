/*
 * Shows the books of one shelf folder, taking the folder id and name from a
 * BookShelfFolderPresenter created on attach. Move, rename and delete-all messages refresh the
 * shelf and rerun a search that finishes the fragment once it finds nothing. The static
 * needRefresh flag triggers the same search on resume.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.app.Activity;
import android.os.Message;

import app.bookshelf.presenter.BookShelfFolderPresenter;
import app.cloudsync.BookShelf;
import com.torbedor.iReader.app.MSG;

public class BookShelfFolderFragment extends BookShelfAllFragmentBase<BookShelfFolderPresenter> {

    /**
     * Shared by all instances; BookShelfMoveToFragment sets it after a successful move, and
     * onPause clears it.
     */
    public static boolean needRefresh;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new BookShelfFolderPresenter(this));
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MSG.MSG_BOOKSHELF_MOVETO_SUCCESSS:
                refreshBookShelf();
                getSearchEditView();
                result = true;
                break;
            case MSG.MSG_BOOKSHELF_FOLDERNAME_EDIT_SUCCESSS:

                refreshBookShelf();
                // Renames only when the message carries a String; any other payload leaves the
                // name unchanged.
                if (msg.obj != null && msg.obj instanceof String) {
                    mPresenter.renameFolder(String.valueOf(msg.obj));
                }
                getSearchEditView();
                result = true;
                break;
            case MSG.MSG_BOOKSHELF_DELETEALL_BOOK_OVER:
                getProgressDialog().dismissDialog();
                refreshBookShelf();
                getSearchEditView();
                result = true;

                break;
            default:
                break;
        }
        // The superclass sees only the messages that none of the cases handled.
        return result || super.handleMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the shelf is in its searched state, folder gestures are disabled by a task posted
        // to the handler.
        if (BookShelf.getInstance().isStateSearched()) {
            getHandler().post(new DisableFolderGestureTask(this));
        }

        if (needRefresh || refreshing) {
            getSearchEditView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = false;
    }

    @Override
    public int getColumnCount() {
        // Yields the folder id, or -1 before a presenter is set.
        return mPresenter == null ? -1 : mPresenter.folderId;
    }

    @Override
    public String ensureOpenBookView() {
        return mPresenter == null ? "" : mPresenter.folderName;
    }

    @Override
    public String finishOpenAnim() {
        return ensureOpenBookView();
    }

    public void initViews2() {
        getTitleTextView().setText(mPresenter.folderName);
        getTitleView().setText(mPresenter.folderName);
    }

    private void getSearchEditView() {
        BookShelfAllFragment.needRefresh = true;
        // Marks the all-books page for refresh first; a search count of zero closes this folder
        // page.
        if (BookShelf.getInstance().search(hasMultipleBooks()) == 0) {
            finish();
        }
    }

    @Override
    public String getEventPageName() {
        return "文件夹内全部书籍页";
    }

}

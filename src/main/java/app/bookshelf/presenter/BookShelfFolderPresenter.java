/*
 * Presenter for a single folder's view. onCreate reads the folder id and name from the fragment
 * arguments and expands that group on the shared BookShelf, and onDestroy collapses it, so the two
 * calls bracket the folder's lifetime.
 */
package app.bookshelf.presenter;

import android.os.Bundle;

import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfFolderFragment;

import app.cloudsync.BookShelf;

public class BookShelfFolderPresenter extends BookShelfAllBasePresenter<BookShelfFolderFragment> {
    public static final String KEY_FOLDER_ID = "folder_id";
    public static final String KEY_FOLDER_NAME = "folder_name";

    public int folderId;
    public String folderName;

    public BookShelfFolderPresenter(BookShelfFolderFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Bundle bundle = getFragment2().getArguments();
        if (bundle != null) {
            folderId = bundle.getInt(KEY_FOLDER_ID);
            folderName = bundle.getString(KEY_FOLDER_NAME);
        }
        // Without arguments folderId stays 0, so group 0 is expanded.
        BookShelf.getInstance().expandGroup(folderId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookShelf.getInstance().collapseGroup();
    }

    public void renameFolder(String name) {
        if (!isViewAttached()) {
            return;
        }
        // The new name is stored first because initViews2 rebuilds the views from the presenter's
        // fields.
        folderName = name;
        getFragment2().initViews2();
    }
}

/*
 * Presenter for the move-to-folder screen. In onCreate it copies the current folder id and the
 * cover layout sizes from the fragment arguments. The fields stay 0 when there are no arguments.
 * MoveToCallback and selectAllBooks both close the screen first and then switch the folder through
 * FolderManager. finishWithResult instead ends the screen with RESULT_OK.
 */
package app.bookshelf.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfMoveToFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import adapter.ShelfItemAdapter;
import app.cloudsync.FolderManager;

public class BookShelfMoveToPresenter extends FragmentPresenter<BookShelfMoveToFragment> {
    /**
     * The caller must put its arguments under these exact keys, or onCreate reads defaults.
     */
    public static final String KEY_CUR_FOLDER_ID = "cur_folder_id";
    public static final String KEY_BOOKCOVER_WIDTH = "bookcover_width";
    public static final String KEY_BOOKCOVER_MARGIN_HOR = "bookcover_margin_hor";
    public static final String KEY_BOOKCOVER_ITEM_MARGIN_HOR = "bookcover_item_margin_hor";

    public int curFolderId; // 当前所在的文件夹ID
    public int bookCoverWidth;
    public int bookCoverMarginHor;
    public int bookCoverItemMarginHor;
    /**
     * Created when the field is initialized and bound to this presenter, so item taps can reach
     * finishFragment.
     */
    public ShelfItemAdapter.ShelfItemListener callback = new MoveToCallback(this);


    public BookShelfMoveToPresenter(BookShelfMoveToFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getView().getArguments();
        if (args != null) {
            // getInt returns 0 for a missing key, so a caller that leaves out a key gets folder id
            // 0 or a zero size.
            curFolderId = args.getInt(KEY_CUR_FOLDER_ID);
            bookCoverWidth = args.getInt(KEY_BOOKCOVER_WIDTH);
            bookCoverMarginHor = args.getInt(KEY_BOOKCOVER_MARGIN_HOR);
            bookCoverItemMarginHor = args.getInt(KEY_BOOKCOVER_ITEM_MARGIN_HOR);
        }
    }

    public void finishWithResult() {
        if (!isViewAttached()) return;

        Intent intent = new Intent();
        intent.putExtra("bookshelf_action", 1);
        // The extra "bookshelf_action" = 1 tells the caller what happened.
        getView().setResult(Activity.RESULT_OK, intent);
        getView().finish();
    }

    public void selectAllBooks() {
        // The folder switch below still runs when the view is detached, because finishFragment
        // then simply returns.
        finishFragment();
        // 点击全部图书
        FolderManager.switchFolder(1, "全部图书");
    }

    /**
     * Package-private so MoveToCallback can close the screen. It does nothing once the view is
     * detached.
     */
    final void finishFragment() {
        if (!isViewAttached()) return;
        getView().finish();
    }

}

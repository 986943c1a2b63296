/*
 * Shared base for shelf presenters: opening, deleting, sharing and refunding books, plus retry
 * dialogs. onCoverClick runs a chain of checks (quick click, network book, file and download
 * state) and then either opens the book or offers a check-failed dialog. The dialogs pass the
 * chosen button to small listener classes, which call startTask to run a BookDeleteThread; its
 * handle is kept in openTask so TaskCancelListener can cancel it. onResume reopens the database
 * and restores cloud-sync state from cache, and onPause calls clearRestoring.
 */
package app.bookshelf.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.StateRecover;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.fragment.AbsBookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfCoverView;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.io.File;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookDeleteThread;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookshelfCloudSync;
import app.download.DownloadManager;
import download3.DownloadOrderManager;
import reader.helper.BookFormatUtils;

public abstract class BookShelfBasePresenter<V extends AbsBookShelfFragment> extends FragmentPresenter {
    /**
     * Identity tag for the progress dialog; TaskCancelListener cancels openTask only when the
     * cancel carries this exact object.
     */
    static final Object dialogTag = new Object();
    /**
     * The delete task started by startTask; TaskCancelListener cancels it and sets it back to
     * null.
     */
    BookDeleteThread openTask;

    @Override
    public BaseView getView() {
        return getFragment2();
    }

    public BookShelfBasePresenter(V fragment) {
        super(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reopens the database and turns download dispatching off before restoring
        // cloud-sync state from cache.
        DBAdapter.getInstance().open();
        DownloadOrderManager.getInstance().setDispatching(false);
        BookshelfCloudSync.restoreFromCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        BookshelfCloudSync.clearRestoring();
    }

    @SuppressWarnings("unchecked")
    public V getFragment2() {
        // Returns null when the base view is null, so callers guard with isViewAttached before
        // using it.
        return super.getView() == null ? null : (V) super.getView();
    }

    public void onCoverClick(BookInfo2 book, BookShelfCoverView dView) {
        if (Util.inQuickClick()) {
            // 1.防止快速点击
            return;
        }

        if (BookExtraHelper.isNetBook(book)) {
            // 2.网络书籍直接返回
            return;
        }

        // When the checks fail, only books of a supported local format get the check-failed
        // dialog; for other books the failed check has already shown a toast, queued a download or
        // done nothing.
        if (checkCanOpen(book, dView)) {
            //3真正的打开书籍
            openBook(false, book);
        } else if (BookFormatUtils.isSupportedType(book.bookId)) {
            showLocalBookCheckFail(book);
        }
    }

    /**
     * 书籍是否可以阅读
     */
    private boolean checkCanOpen(BookInfo2 book, BookShelfCoverView dView) {
        if (dView == null || book == null) {
            return false;
        }

        // book.uuid is used as the file path; a supported local format whose file is missing
        // cannot be opened, which leads onCoverClick to the check-failed dialog.
        if (BookFormatUtils.isSupportedType(book.bookId) //
                && !FILE.isExist(book.uuid)) {
            return false;
        }

        // Any non-zero progress status blocks opening: statuses 2 and 3 with net type -1 show a
        // network error, status 1 just returns false, and any other value drops the download task
        // and rebinds the cover state.
        if (book.progress.status != 0) {
            if ((book.progress.status == 3 || book.progress.status == 2)
                    && Device.getCurrentNetType() == -1) {
                APP.showToast(R.string.network_general_error);
                return false;
            }
            if (book.progress.status == 1) {
                return false;
            }
            DownloadManager.getInstance().removeTask(book.uuid);
            BookExtraHelper.bindBookState(book, dView);
            return false;
        }

        // A non-empty path that is missing on disk triggers a cloud re-download, except for book
        // types 26 and 27, which openBook routes to a plugin instead of a file.
        if (!TextUtils.isEmpty(book.uuid) && //
                !new File(book.uuid).exists() && //
                book.bookType != 26 && //
                book.bookType != 27) {// 损坏书籍重新下载
            BookshelfCloudSync.downloadBook(book);
            return false;
        }

        return true;
    }

    public void openBook(boolean fromTop, BookInfo2 book) {
        if (book == null || !isViewAttached()) {
            return;
        }
        //记录恢复状态
        StateRecover.setRecoverState(2);
        SPHelperTemp.getInstance().setLong("state_recover_key_id", book.timestamp);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());

        // Request code is 4 only when opened from the top outside multi-window mode; for example
        // fromTop in multi-window mode gives 6.
        int requestCode = !APP.isInMultiWindowMode && fromTop ? 4 : 6;

        try {
            // Types 26 and 27 open the bookstore plugin's ClubPlayerFragment page, passing the
            // type and book id, instead of the text reader activity.
            if (book.bookType == 26 //
                    || book.bookType == 27) {
                Bundle bundle = new Bundle();
                bundle.putInt("reqType", book.bookType);
                bundle.putInt("albumId", book.bookId);
                bundle.putInt("plugin_version", 0);
                PluginRouter.openUrl(getFragment2().getActivity(), PluginRouter.buildPluginUrl("pluginweb_pub_bookstore") + "/ClubPlayerFragment", bundle);
            } else {

                Intent intent = new Intent(getFragment2().getActivity(), Activity_BookBrowser_TXT.class);
                intent.putExtra("FilePath", book.uuid);
                getFragment2().startActivityForResult(intent, requestCode);
                // Both transition animations are set to 0.
                Util.overridePendingTransition(getFragment2().getActivity(), 0, 0);
            }
            // Runs after either route; any throw while opening is printed and swallowed, and
            // onOpenDone is then skipped.
            onOpenDone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showDeleteAllDialog() {
        if (!isViewAttached()) {
            return;
        }
        // The dialog only shows when the host is an ActivityBase; the listener is set before
        // showDialog so the button press reaches DeleteAllListener.
        if (getFragment2().getActivity() instanceof ActivityBase) {
            AlertDialogController controller = ((ActivityBase) getFragment2().getActivity()).getAlertDialogController();
            String title = APP.getString(R.string.bookshelf_all_del_confim);
            ((ActivityBase) getFragment2().getActivity()).setDialogEventListener(new DeleteAllListener(this), null);
            controller.showDialog(getFragment2().getActivity(), title, "", R.array.alert_btn_delete);
        }
    }

    public void restartTask() {
        // Passing null makes startTask fall back to getDefaultBook, which returns null in this
        // base class.
        startTask(null);
    }

    void startTask(BookInfo2 book) {
        if (!isViewAttached()) {
            return;
        }
        // The cancel listener is attached with dialogTag before the task exists, so a cancel can
        // find and stop openTask.
        getFragment2().getProgressDialog().setDialogListener(new TaskCancelListener(this), dialogTag);
        openTask = new BookDeleteThread(getFragment2().getHandler());
        openTask.startDelete(book == null ? getDefaultBook() : book, getFragment2().hasMultipleBooks());
    }

    public void shareBook(BookInfo2 book) {
        if (!isViewAttached() || book == null || Util.inQuickClick()) {
            return;
        }
        // The author text is built from the book's md5; a null result leaves the author empty.
        SpannableStringBuilder authorSpan = BookExtraHelper.buildAuthorText(false, "", book.md5);
        String author = "";
        if (authorSpan != null) {
            author = authorSpan.toString();
        }
        ShareHelper.shareBook(book.bookType, book.bookId, "", book.bookName, author, null);
    }

    public void refundBook(BookInfo2 book) {
        if (!isViewAttached() || book == null || Util.inQuickClick()) {
            return;
        }
        RefundManager.refund(book.bookType, book.bookId);
    }

    private void showLocalBookCheckFail(BookInfo2 book) {
        if (!isViewAttached()) {
            return;
        }
        if (getFragment2().getActivity() instanceof ActivityBase) {
            AlertDialogController controller = ((ActivityBase) getFragment2().getActivity()).getAlertDialogController();
            String tip = APP.getString(R.string.bookshelf_local_book_check_fail);
            ((ActivityBase) getFragment2().getActivity()).setDialogEventListener(new RetryCheckListener(this, book), null);
            controller.showDialog(getFragment2().getActivity(), tip, "", R.array.alert_btn_delete);
        }
    }

    public void showLocalBookOpenFail(String path) {
        // An empty path or detached view shows nothing; on confirm OpenFailRetryListener looks the
        // book up by this path.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!isViewAttached()) {
            return;

        }
        if (getFragment2().getActivity() instanceof ActivityBase) {
            AlertDialogController controller = ((ActivityBase) getFragment2().getActivity()).getAlertDialogController();
            String title = APP.getString(R.string.bookshelf_local_book_open_fail);
            ((ActivityBase) getFragment2().getActivity()).setDialogEventListener(new OpenFailRetryListener(this, path), null);
            controller.showDialog(getFragment2().getActivity(), title, "", R.array.alert_btn_delete);
        }
    }

    @VersionCode(10610)
    public boolean isPluginType(int type) {
        // True only for book types 26 and 27, the same two types openBook sends to the plugin.
        if (26 == type ||
                27 == type) {
            return true;
        }
        return false;
    }

    public BookInfo2 getDefaultBook() {
        // Hook for subclasses; startTask uses it when given no book.
        return null;
    }

    /**
     * Hook run after openBook starts a book; empty here.
     */
    public void onOpenDone() {
    }
}

/*
 * Base fragment for bookshelf screens that runs the open-book animation and reacts to the reader's
 * activity result, bookshelf messages and shelf reloads. openBook records the cover's window
 * center and plays an OpenBookView overlay. A later result with request code 4 uses that stored
 * center either to play the closing animation or to cancel it. The animating2 flag ties these
 * steps together: it is raised when an open starts, blocks back presses and further opens while it
 * is true, and is lowered by cancelOpenBook or by any exception during result handling. Subclasses
 * supply the start point, column count and the refresh and fail-message hooks.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.StateRecover;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ShelfItemMigrator;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfCoverView;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import app.cloudsync.BookShelf;
import app.cloudsync.BookshelfCloudSync;
import app.startup2.TabConfig;
import download2.DownloadInfo2;
import app.bookshelf.presenter.BookShelfBasePresenter;
import app.bookshelf.model.BookInfo2;

public abstract class AbsBookShelfFragment<P extends BookShelfBasePresenter>
        extends BaseFragment<P> {

    /**
     * Set true at the start of openBook. It is returned by onBackPress, so back is consumed while
     * it is true, and any openBook call made meanwhile is ignored.
     */
    boolean animating2 = false;
    /**
     * Created lazily by ensureOpenBookView. onStop and onActivityResult hide it and stop its
     * animation.
     */
    OpenBookView openBookView;

    private ProgressDialogHelper progressDialog;

    /**
     * 起点坐标
     */
    private Point firstPoint;

    /**
     * 封面的中心点
     */
    private Point coverCenterPoint;

    /**
     * Fills point and returns true when openBook should hand it to the overlay as the animation
     * start. When it returns false, nothing is passed, and finishOpenAnim later cancels unless the
     * view already reports a first point.
     */
    public abstract boolean computeFirstPoint(Point point);


    @Override
    public void assembleToolbar() {
        super.assembleToolbar();
        initViews();
    }

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base class builds the view, so the shelf items exist before any view is
        // created.
        ShelfItemMigrator.ensureShelfItems(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, but refreshBookShelf acts only when the shelf reports a pending
        // reload.
        refreshBookShelf();
    }


    @Override
    public boolean onBackPress() {
        return animating2;
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The body runs once. Exceptions in it are caught, so super.onActivityResult is reached on
        // every path.
        do {
            try {
                StateRecover.setRecoverState(1);
                // Hides any overlay still showing before the result is handled.
                if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                    openBookView.clearAnimation();
                    openBookView.setVisibility(View.INVISIBLE);
                }
                switch (requestCode) {
                    case 4:
                        if (openBookView != null) {
                            boolean disableCloseAnim = false;
                            if (data != null) {
                                disableCloseAnim = data.getBooleanExtra("disableCloseAnim", false);
                            }
                            // The closing animation plays only when the result did not disable it,
                            // open animations are enabled and the app is not in multi-window mode.
                            // Otherwise the open is cancelled and animating2 is cleared.
                            if (!disableCloseAnim && TabConfig.isOpenAnimEnabled() && !APP.isInMultiWindowMode) {
                                animating2 = true;
                                // With openBookOrderKeep set, the overlay's first point is reset
                                // to the cover center stored by openBook, so the closing animation
                                // targets the cover.
                                if (data != null && data.getBooleanExtra("openBookOrderKeep", false)) {
                                    openBookView.setFirstPoint(coverCenterPoint);
                                    onOpenBookEnd();
                                }
                                finishOpenAnim();
                            } else {
                                cancelOpenBook();
                            }
                        }
                        // Request code 4 checks for an open failure whether or not an animation
                        // ran. Request code 6 only checks for the failure.
                        handleOpenFailure(data);
                        break;
                    case 6:
                        handleOpenFailure(data);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Clears the flag so a failed result does not leave back presses blocked and book
                // opens ignored.
                animating2 = false;
            }

            super.onActivityResult(requestCode, resultCode, data);

        } while (false);
    }

    private void handleOpenFailure(Intent data) {
        if (data != null) {
            // A missing OpenFailCode reads as -1. Only code 4 makes the presenter show the
            // OpenFailMessage extra.
            int failCode = data.getIntExtra("OpenFailCode", -1);
            if (failCode == 4) {
                mPresenter.showLocalBookOpenFail(data.getStringExtra("OpenFailMessage"));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        boolean presult = true;
        // Every listed case consumes the message. Unlisted codes fall through to the base handler.
        switch (what) {
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP:
            case MSG.MSG_BOOKSHELF_DELETE_BOOK_ITME:
                presult = true;
                break;
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_FINISH:
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_STATUS:
                if (msg.obj != null && msg.obj instanceof String) {
                    showOpenFailMessage(String.valueOf(msg.obj));
                }
                presult = true;
                break;
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV:
                // The download info travels in the message bundle under "downloadInfo", and its
                // filePath is what gets shown.
                DownloadInfo2 dInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                if (dInfo != null) {
                    showOpenFailMessage(dInfo.filePath);
                }
                presult = true;
                break;
            case MSG.MSG_BOOKSHELF_DELETEALL_BOOK_START:
                getProgressDialog().showDialog(
                        APP.getString(R.string.tip_bookshelf_removeAll_book), null);
                presult = true;
                break;
            case MSG.MSG_BOOKSHELF_DELETEALL_BOOK_OVER:
                getProgressDialog().dismissDialog();
                refreshBookShelf();
                presult = true;
                break;
            case MSG.MSG_SENDBOOK_ADD_BOOK:
            case MSG.MSG_BOOKSHELF_ADD_BOOK:
            case MSG.MSG_BOOKSHELF_CHECK_DATA_CHANGED:
                refreshBookShelf();
                presult = true;
                break;
            case MSG.MSG_ONLINE_CHAP_HAVE_NEW:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int count = (Integer) msg.obj;
                    // The book count is refreshed only when new chapters were reported.
                    if (count > 0) {
                        refreshBookCount();
                    }
                }
                presult = true;
                break;
            default:
                presult = false;
                break;
        }

        if (presult) {
            return presult;
        }

        return super.handleMessage(msg);
    }

    public void onOpenBookEnd() {
    }

    @VersionCode(10500)
    public abstract void refreshBookCount();

    public abstract void showOpenFailMessage(String path);

    public abstract void closeFragment();

    public boolean hasMultipleBooks() {
        // True when the shelf list has more than one column.
        return getColumnCount() > 1;
    }

    /**
     * 获取当前书架列表列数
     */
    public abstract int getColumnCount();


    public ProgressDialogHelper getProgressDialog() {
        // Created on first use with the current activity, then reused so the delete-all start and
        // over messages share one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(getActivity());
        }
        return progressDialog;
    }

    public void refreshBookShelf() {
        BookShelf shelf = BookShelf.getInstance();
        // Without a pending reload this does nothing. Otherwise the shelf is loaded, the fragment
        // is closed and the current shelf is uploaded, in that order.
        if (shelf.isReloadPending()) {
            shelf.ensureLoaded();
            closeFragment();
            BookshelfCloudSync.uploadCurrentShelf();
        }
    }

    public void openBook(BookInfo2 bookInfo, BookShelfCoverView coverView) {
        if (bookInfo == null || coverView == null) {
            return;
        }
        if (animating2) {
            return;
        }
        // Raised before the overlay is built, so a second tap during the animation returns early.
        animating2 = true;
        ensureOpenBookView();
        firstPoint = new Point();
        if (computeFirstPoint(firstPoint)) {
            openBookView.setFirstPoint(firstPoint);
        }

        // Kept in a field because onActivityResult reuses it as the closing animation target.
        coverCenterPoint = new Point();
        computeCoverLocation(coverView, coverCenterPoint);
        openBookView.startAnim(new BookShelfAnimationEndListener(this, bookInfo),
                coverView.getBitmapCover(),
                coverView.getCoverWidth(),
                coverView.getCoverHeight(),
                coverCenterPoint.x, coverCenterPoint.y, bookInfo.path);
    }

    private void ensureOpenBookView() {
        if (openBookView == null) {
            // Built with the application context. It is attached full-size to the root view only
            // when the view exists; an existing overlay is just made visible again.
            openBookView = new OpenBookView(APP.getAppContext());
            if (getView() != null) {
                ((ViewGroup) getView()).addView(openBookView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (openBookView.getVisibility() != View.VISIBLE) {
            openBookView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算封面中心点位置
     *
     * @param view   封面所在的View
     * @param center 中心点坐标
     */
    protected void computeCoverLocation(BookShelfCoverView view, Point center) {

        // Gives window coordinates, minus the status bar unless the activity uses a transparent
        // status bar. With loc y 400, layoutTagText 60 and a 50-pixel bar, center.y is 410. The
        // activity must be an ActivityBase or the cast fails.
        int[] loc = new int[2];
        if (view == null || center == null) {
            return;
        }
        view.getLocationInWindow(loc);
        boolean transparent = ((ActivityBase) getActivity()).isTransparentStatusBarAble();
        int sbHeight = transparent ? 0 : Util.getStatusBarHeight();
        center.y = loc[1] + view.layoutTagText() - sbHeight;
        center.x = loc[0] + view.ensureDefaultCover();
    }

    private void finishOpenAnim() {
        if (openBookView == null) {
            return;
        }
        // Without a first point there is nothing to animate back to, so the open is cancelled
        // instead.
        if (!openBookView.isFirstPointSetted()) {
            cancelOpenBook();
        } else {
            openBookView.endAnim(new OpenBookEndListener(this));
        }
    }

    // 取消打开书籍
    private void cancelOpenBook() {
        // Both callers check openBookView for null first, which this method relies on. The shelf
        // cache task is posted to the application handler, so it runs after this call returns.
        animating2 = false;
        openBookView.clearCache();
        IreaderApplication.getInstance().getHandler().post(new ClearShelfCacheTask(this));
    }

}

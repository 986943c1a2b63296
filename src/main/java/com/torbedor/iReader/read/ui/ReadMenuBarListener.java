/*
 * Dispatches menu bar actions on the shared BookBrowserFragment by index. The group is used only
 * to dismiss a window or request a purchase, and state is never read. The cases change the
 * fragment's book, bookmarks, shelf flag, system bars, TTS and download panel, and several of them
 * log a click event. Finishing and sharing are posted to the fragment handler after 100 and 220 ms
 * instead of running at once.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.window.ListenerMenuBar;

import java.util.ArrayList;

import reader.helper.AudioPlaybackController;
import reader.helper.BookFormatUtils;
import panel.DownloadPanel;

/**
 * 主菜单栏操作监听器
 * 处理阅读界面菜单栏的操作
 */
class ReadMenuBarListener implements ListenerMenuBar {
    final BookBrowserFragment fragment;

    ReadMenuBarListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuBar(int group, int index, int state, int others) {
        switch (index) {
            case 1: {
                fragment.mControl.dissmiss(group);
                // The group window closes at once, and the fragment finishes 100 ms later.
                fragment.getHandler().postDelayed(new FinishActivityTask(this), 100);
            }
            break;
            case 2: {

                // When the system bar is normally hidden, the status bar that was shown with the
                // menu is hidden before the search window opens.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(fragment.mStatusBarTint, false);
                    fragment.txtActivity.hideSystemStatusBar();
                }
                SystemBarUtil.closeNavigationBar(fragment.getActivity());

                fragment.showSearchWindow(false);
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_search_fulltext", "全文搜索");
            }
            break;
            case 3: {

                // Bookmarks cannot be added on an HTML fee page; this return also skips the menu
                // bar mark update below.
                if (fragment.layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(R.string.book_pre_read_book_mark);

                    return;
                }

                TaskMgr.getInstance().addFeatureTask(7);
                // A true result from saveReadPosition leads to the fail toast with no insert;
                // insertBookMark is tried only when it returns false.
                if (fragment.book.saveReadPosition(null, 0.0F, 0.0F)) {
                    String msg = fragment.getResources().getString(R.string.toast_read_add_mark_fail);
                    APP.showToast(msg);

                } else {
                    if (fragment.book.insertBookMark(null, 0.0F, 0.0F)) {
                        if (fragment.highLighter != null)
                            fragment.highLighter.setBookMarks(fragment.book.getBookMarks());

                        // The page redraws unless the effect mode is 3 on a single page; mode 3 in
                        // two-page layout still redraws, as does any other mode.
                        if (fragment.layoutCore.getcurrentEffectMode() != 3 || fragment.layoutCore.isTwoPage())
                            // 垂直滚动模式加书签不刷新
                            fragment.layoutCore.onRefreshPage(false);
                        String msg = fragment.getResources().getString(R.string.toast_read_add_mark_success);
                        APP.showToast(msg);
                        EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_bookmark", "加入书签");
                    } else {
                        String msg = fragment.getResources().getString(R.string.toast_read_add_mark_fail);
                        APP.showToast(msg);
                    }
                }

                // This runs after success and failure alike, so the mark icon always follows the
                // highlighter's view of the current page.
                fragment.mMenuBar.setCurPageHasMark(fragment.highLighter.currPageIsHasBookMark());
                SystemBarUtil.closeNavigationBar(fragment.getActivity());
            }
            break;
            case 18: {
                // 将书籍加入书架
                fragment.isAddedToShelf = true;
                APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                // Since isAddedToShelf was just set true, this expression is always false and the
                // add button is hidden.
                fragment.mMenuBar.setAddBkVisible(
                        !fragment.isAddedToShelf && fragment.shouldReopenBook());

                EventManager.reportClick(fragment.getEventPageUrl(), fragment.getBookIdText(), "a_add_bookshelf", "加入书架");
            }
            break;
            case 16: {
                // 移除当前页的书签

                TaskMgr.getInstance().addFeatureTask(7);
                // Collects every highlighter bookmark positioned on the current page. With none
                // found, the book update and redraw are skipped, but the delete toast still shows.
                ArrayList<BookMark> dels = new ArrayList<>();
                for (BookMark bk : fragment.highLighter.getBookMarks()) {
                    if (fragment.layoutCore.isPositionInCurPage(bk.mPositon)) {
                        dels.add(bk);
                    }
                }

                if (dels.size() > 0) {
                    // When book.addBookMarks(dels) returns true, the same marks are dropped from
                    // the highlighter list and passed to saveBookmarks; otherwise the highlighter
                    // list is reloaded from the book.
                    if (fragment.book.addBookMarks(dels)) {
                        fragment.highLighter.getBookMarks().removeAll(dels);
                        fragment.saveBookmarks(dels);
                    } else {
                        fragment.highLighter.setBookMarks(fragment.book.getBookMarks());
                    }

                    if (fragment.layoutCore.getcurrentEffectMode() != 3 || fragment.layoutCore.isTwoPage())
                        // 垂直滚动模式加书签不刷新
                        fragment.layoutCore.onRefreshPage(false);
                }

                String msg = fragment.getResources().getString(R.string.toast_read_delete_mark_success);
                APP.showToast(msg);
                fragment.mMenuBar.setCurPageHasMark(fragment.highLighter.currPageIsHasBookMark());
                SystemBarUtil.closeNavigationBar(fragment.getActivity());
            }
            break;
            case 4: {

                // The first flag is true only for an existing book that is not vertical, has
                // mBookOverStatus 0 and has a nonzero mBookID. The others value is forwarded here
                // and is used by no other case.
                new ReadHeadMenu(fragment.book).showMenu(fragment.getActivity(), fragment.mControl, this, fragment.book != null && !fragment.book.isVerticalLayout() && fragment.book.getBookItem().mBookOverStatus == 0 &&
                        fragment.book.getBookItem().mBookID != 0, false,
                        true, true, others, -2, fragment.highLighter.currPageIsHasBookMark(), true, fragment.mMenuBar.getHeaderMoreView(), BookFormatUtils.parseSupportedType(fragment.getBookIdText()));
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_more", "更多");
            }
            break;
            case 6: {
                fragment.loginAndRequestBuy(group);
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_buy", "购买");
            }
            break;
            case 32: {
                // Play uses getBookId2 while the event uses getBookIdText; index 33 pauses without
                // logging anything.
                AudioPlaybackController.play(fragment.getBookId2());
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_play_music", "播放音乐");
            }
            break;
            case 33: {
                AudioPlaybackController.pause();
            }
            break;
            case 23: {
                // 分享
                fragment.getHandler().postDelayed(new ShareBookTask(this), 220);
            }
            break;
            case 25: {
                PluginRely.jumpToSearchResult("");
                EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_search_bookstore", "书城搜索");
            }
            break;
            case 35:
                // TTS is started only if the download panel's show call returns false, which
                // leaves openMember true.
                boolean openMember = true;
                // A TTS-forbidden book returns before the panel is created or shown; a null book
                // skips this check.
                if (fragment.book != null && fragment.book.isTtsForbidden()) {
                    APP.showToast(R.string.book_forbiden_tts);
                    return;
                }

                if (fragment.downloadPanel == null) {
                    fragment.downloadPanel = new DownloadPanel();
                }
                if (fragment.downloadPanel.show(fragment.getActivity(), fragment.mMenuBar
                        .getHeaderTTSView(), fragment.createRefreshRunnable())) {
                    openMember = false;
                }

                if (openMember) {
                    // Batch state hands off to onTtsMenuClick; otherwise the menu bar window is
                    // closed and TTS starts, the same split that TtsStartTask makes.
                    if (fragment.mPresenter != null
                            && fragment.mPresenter.isBatchState()) {
                        fragment.onTtsMenuClick();
                    } else {
                        fragment.mControl.dissmiss(900000000);
                        fragment.startTts();
                    }
                }
                break;
            case 34:
                if (fragment.mPresenter != null) {
                    // Opens the listen entry URL from the presenter's order model, with no extra
                    // bundle.
                    PluginRely.startActivityOrFragment(fragment.mPresenter.getView().getActivity(), fragment.mPresenter.mOrderModel.listenEntry.url, null);
                }
                break;
            case 24: {
                if (fragment.mPresenter != null) {
                    fragment.mPresenter.openFeelingLists(fragment.book);
                    EventTracker.logClickInFragment(fragment, fragment.getBookIdText(), "a_feeling", "随感");
                }
            }
            break;
            case 36: {
                // Without both a book and its book item, the click does nothing.
                if (fragment.book != null && fragment.book.getBookItem() != null)
                    Util.launchBookDetail(fragment.book.getBookItem().mBookID);
            }
            break;
            default:
                break;
        }

    }
}

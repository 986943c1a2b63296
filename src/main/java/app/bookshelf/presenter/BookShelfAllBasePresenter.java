/*
 * Presents the all-books shelf and folder views. It turns cover taps, long presses, the action
 * button, back presses and search input into state changes on the shared BookShelf singleton, then
 * asks the fragment to redraw. The singleton is in one of three states: initial, loaded (search
 * bar open) or searched, which enterEditMode uses as the selection state; onActionClick and
 * onBackPressed branch on these. enterEditMode registers the fragment's selection listener and
 * refreshShelf removes it, so the two calls are meant to pair. Folder, move-to, calendar and
 * import actions open further fragments, dialogs or plugin pages, and local-book scans report back
 * through LocalSyncCallback.
 */
package app.bookshelf.presenter;

import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfAllFragmentBase;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfFolderFragment;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfMoveToFragment;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.eink.EinkPopMenuHelper;

import java.util.Calendar;

import app.cloudsync.BookShelf;
import chapterupdate.ChapterUpdateChecker;
import folder.FolderNameDialog;
import localbook.scan.LocalBookImporter;

/**
 * Generic over the fragment type, so each subclass gets its own fragment type back from
 * getFragment2 without casting.
 */
public class BookShelfAllBasePresenter<V extends BookShelfAllFragmentBase> extends BookShelfBasePresenter<V> {
    public BookShelfAllBasePresenter(V fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the shared shelf state when the view is created, so a new view starts in the
        // initial state even if the singleton was left in search or selection.
        BookShelf.getInstance().setStateInitial();
        BookShelfAllFragmentBase fragment2 = getFragment2();
        fragment2.closeFragment();

        //检查更新
        ChapterUpdateChecker.getInstance().checkUpdates();
    }

    @Override
    public void onOpenDone() {
        // Hook called by openBook in the base class after a book opens; it restores the list
        // scroll position after a 500 ms delay.
        getFragment2().postScrollRestore(500L);
    }

    /**
     * 单击书架条目，进行浏览
     */
    public void onCoverClick(BookShelfItemView item) {
        // These guards ignore the tap when there is no item view, the presenter is detached, or
        // the item has no book.
        if (item == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        if (item.bookItem == null) {
            return;
        }
        // In the searched (selection) state a tap toggles selection instead of opening: a book
        // whose isCloud flag is set is deselected, otherwise it is selected, and the cover's check
        // mark is updated to match.
        if (BookShelf.getInstance().isStateSearched()) {
            if (item.bookItem.isCloud) {
                BookShelf.getInstance().deselectItem(getFragment2().hasMultipleBooks(), item.bookItem);
                item.coverView.updateSelectStatus(true, false);
            } else {
                BookShelf.getInstance().selectItem(getFragment2().hasMultipleBooks(), item.bookItem);
                item.coverView.updateSelectStatus(true, true);
            }
        } else {
            // Outside selection, isTypeTwo items open as a folder, with codeKey passed as the
            // folder id and lastChapter as the folder name.
            if (item.bookItem.isTypeTwo()) {
                openFolder(item.bookItem.codeKey, item.bookItem.lastChapter);
            } else {
                // Other items go to the base-class opener, which runs the quick-click,
                // network-book and file checks before opening.
                onCoverClick(item.bookItem, item.coverView);
            }
        }
    }

    /**
     * 长按书架条目
     */
    public boolean onCoverLongClick(BookShelfItemView item) {
        if (!isViewAttached()) {
            return false;
        }
        // A long press during a quick-click window is rejected with false, so it is reported as
        // not handled.
        if (Util.inQuickClick()) {
            return false;
        }
        // A long press only acts outside the searched state: it enters edit mode, preselects the
        // pressed book and returns true to report the press as handled.
        if (!BookShelf.getInstance().isStateSearched() && item != null) {
            if (item.bookItem == null) {
                return false;
            }

            enterEditMode();
            BookShelf.getInstance().selectItem(getFragment2().hasMultipleBooks(), item.bookItem);
            item.refreshSelectStatus();
            return true;
        }
        return false;
    }

    /**
     * 搜索，结果有变化时刷新书架
     */
    public void onSearchSubmit(String text) {
        boolean suc = BookShelf.getInstance().search(text);
        if (suc) {
            getFragment2().closeFragment();
        }
    }

    public void hideSearchKeyboard() {
        // The keyboard is only hidden while the shelf is in the loaded (search) state.
        if (!BookShelf.getInstance().isStateLoaded()) {
            return;
        }
        Util.hideSoftKeyboard(getFragment2().getSearchEdit());
        getFragment2().getSearchEdit().clearFocus();
    }

    public void enterEditMode() {
        if (!isViewAttached()) {
            return;
        }
        // Paired with removeListener in refreshShelf, so selection changes reach the fragment only
        // while edit mode lasts.
        BookShelf.getInstance().addListener(getFragment2().selectionListener);
        BookShelf.getInstance().setStateSearched(getFragment2().hasMultipleBooks());

        // 编辑
        getFragment2().showSelectMenu();

        getFragment2().enterEditMode();

        getFragment2().refreshItems(true, BookShelf.getInstance().isSearchActive());
    }

    public void refreshShelf(boolean cancelSearch) {
        if (!isViewAttached()) {
            return;
        }
        // Unregisters the listener added by enterEditMode before the fragment leaves its edit UI.
        BookShelf.getInstance().removeListener(getFragment2().selectionListener);

        getFragment2().exitEditMode();
        // A search that is still active and matched at least one book keeps the loaded state and
        // the search menu; a search with zero matches, or no search, goes back to the initial
        // state.
        if (BookShelf.getInstance().isSearchActive() && 0 < BookShelf.getInstance().getListSize(getFragment2().hasMultipleBooks())) {
            BookShelf.getInstance().setStateLoaded();

            //  搜索
            getFragment2().showSearchMenu();
        } else {
            BookShelf.getInstance().setStateInitial();

            // 取消、搜索
            getFragment2().updateNormalMenu();
        }

        // cancelSearch picks closeFragment; otherwise the items are redrawn directly with the
        // current search-active flag.
        if (cancelSearch) {
            getFragment2().closeFragment();
        } else {
            getFragment2().refreshItems(true, BookShelf.getInstance().isSearchActive());
        }
    }

    public void exitEditMode() {
        if (!isViewAttached()) {
            return;
        }
        // Unlike refreshShelf, this also clears the search keyword as it resets the state.
        BookShelf.getInstance().setStateInitial();
        BookShelf.getInstance().clearKeyword();
        getFragment2().updateNormalMenu();
        getFragment2().closeFragment();
    }

    public void onActionClick() {
        // One action button whose role follows the state: searched cancels selection via
        // refreshShelf(false), loaded hides the keyboard and submits the typed text, and initial
        // enters edit mode.
        if (BookShelf.getInstance().isStateSearched()) {
            // 取消
            refreshShelf(false);
        } else if (BookShelf.getInstance().isStateLoaded()) {
            // 搜索
            hideSearchKeyboard();
            onSearchSubmit(getFragment2().getSearchEdit().getText().toString());
        } else {
            // 编辑
            enterEditMode();
        }
    }

    public void onBackPressed() {
        // Back in the loaded state only leaves search; in the initial or searched state it
        // finishes the fragment.
        if (BookShelf.getInstance().isStateLoaded()) {
            exitEditMode();
        } else {
            getFragment2().finish();
        }
    }

    public void clearSearch() {
        // 搜索
        getFragment2().showSearchMenu();

        // Clearing the text while switching to the loaded state keeps the search bar open, and
        // refreshVisible then makes the whole list visible again.
        getFragment2().getSearchEdit().setText("");

        BookShelf.getInstance().setStateLoaded();
        //显示全部
        BookShelf.getInstance().refreshVisible();

        getFragment2().closeFragment();
    }

    /**
     * 全选
     */
    public void toggleSelectAll() {
        if (!isViewAttached()) {
            return;
        }
        boolean suc;
        // Deselects all when everything is already selected, otherwise selects all; the fragment
        // is refreshed only when the call returns true.
        if (BookShelf.getInstance().isAllSelected(getFragment2().hasMultipleBooks())) {
            suc = BookShelf.getInstance().deselectAll(getFragment2().hasMultipleBooks());
        } else {
            suc = BookShelf.getInstance().selectAll(getFragment2().hasMultipleBooks());
        }
        if (suc) {
            getFragment2().closeFragment();
        }
    }

    @VersionCode(10700)
    public void openMoveToFolder() {
        if (!isViewAttached()) {
            return;
        }
        // With no groups there is nothing to move into, so the create-folder dialog opens instead
        // of the picker.
        if (BookShelf.getInstance().getGroups().size() == 0) {
            //无文件夹，直接创建文件夹
            openCreateFolder();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("cur_folder_id", getFragment2().getColumnCount());

            bundle.putInt("bookcover_width", getFragment2().getAdapterExtraCount());
            bundle.putInt("bookcover_margin_hor", getFragment2().getLeftMargin());
            bundle.putInt("bookcover_item_margin_hor", getFragment2().getAdapterSpacing());

            BaseFragment<BookShelfMoveToPresenter> fragment = new BookShelfMoveToFragment();
            fragment.setArguments(bundle);
            // Started through the cover fragment manager, the same route openFolder uses.
            getFragment2().getCoverFragmentManager().startFragment(fragment);
        }
    }

    @VersionCode(10700)
    public void openFolderDialog() {
        if (!isViewAttached()) {
            return;
        }
        FolderNameDialog.show(getFragment2().getActivity(), //
                getFragment2().getColumnCount(), //
                getFragment2().ensureOpenBookView());
    }

    @VersionCode(10700)
    private void openFolder(int groupId, String groupName) {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        // These keys are the constants BookShelfFolderPresenter.onCreate reads back, so both sides
        // stay in step.
        bundle.putInt(BookShelfFolderPresenter.KEY_FOLDER_ID, groupId);
        bundle.putString(BookShelfFolderPresenter.KEY_FOLDER_NAME, groupName);

        BaseFragment<BookShelfFolderPresenter> fragment = new BookShelfFolderFragment();
        fragment.setArguments(bundle);

        getFragment2().getCoverFragmentManager().startFragment(fragment);
    }

    @VersionCode(10700)
    public void openCreateFolder() {
        if (!isViewAttached()) {
            return;
        }
        FolderNameDialog.show(getFragment2().getActivity(), -1, "");
    }

    /**
     * 日历
     */
    public void openCalendar() {
        if (!isViewAttached()) {
            return;
        }
        // The query string turns gestures off on the calendar page, and the newActivity flag asks
        // the router to open it in a new activity.
        String url = PluginUtil.makePluginUrl("pluginweb_pub_calendar", "CalendarFragment") + "?enableGesture=false";
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        PluginRouter.openUrl(getFragment2().getActivity(), url, bundle);
    }

    public int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        // Day of month of Util.getServerTimeOrPhoneTime in the device's default time zone; for
        // example a time on the 15th returns 15.
        calendar.setTimeInMillis(Util.getServerTimeOrPhoneTime());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    final void syncLocalBooks() {
        // Scan results, progress and cancellation are handled by LocalSyncCallback.
        LocalBookImporter.scan(new LocalSyncCallback(this), false);
    }

    public void showImportMenu(View btnMenu) {
        // A null anchor shows nothing; the menu has an import entry that shows the import notice
        // and a refresh entry that runs syncLocalBooks.
        if (btnMenu == null) {
            return;
        }
        EinkPopMenuHelper.showMenuLeft(btnMenu, //
                APP.getString(R.string.localbook_bookshelf_menu_import), //
                new ImportMenuListener(this, btnMenu), //
                APP.getString(R.string.localbook_bookshelf_menu_refresh), //
                new RefreshMenuListener(this));
    }
}

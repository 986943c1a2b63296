/*
 * Presenter behind the bookshelf fragment's menu actions: it opens the calendar page and the
 * all-books page through PluginRouter, reports the day of the month, and shows a bottom action
 * menu. The menu dialog is built once, on the first showBottomMenu call, and reused after that.
 * Each time the menu is shown, the refund entry's enabled state is worked out again from the book
 * that ensureOpenBookView returns. Taps go to BottomMenuClickListener, which reads menuHelper back
 * from this presenter.
 */
package app.bookshelf.presenter;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfAllFragment;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfFragment;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.bookshelf.model.BookInfo2;

public class BookShelfMenuPresenter extends BookShelfBasePresenter<BookShelfFragment> {

    /**
     * These values are the menu map keys, and BottomMenuClickListener matches them as the literals
     * 1 to 3. Cancel (4) has no case there, so it only dismisses the dialog.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_SHARE = 2;
    private static final int MENU_REFUND = 3;
    private static final int MENU_CANCEL = 4;

    /**
     * Stays null until the first showBottomMenu call. It is package-visible so the click listener
     * can dismiss the dialog.
     */
    BottomMenuDialogHelper menuHelper;

    public BookShelfMenuPresenter(BookShelfFragment fragment) {
        super(fragment);
    }

    @Override
    public BookInfo2 getDefaultBook() {
        return getFragment2().ensureOpenBookView();
    }

    public void openCalendar() {
        // Only this action has the quick-click guard, so a fast double tap cannot open the
        // calendar twice.
        if (!isViewAttached() || PluginRely.inQuickClick()) return;
        // The query suffix is appended to the plugin URL and turns gestures off on the calendar
        // page.
        String url = PluginUtil.makePluginUrl("pluginweb_pub_calendar", "CalendarFragment")
                + "?enableGesture=false";

        Bundle args = new Bundle();
        args.putBoolean("newActivity", true);
        PluginRouter.openUrl(getFragment2().getActivity(), url, args);
    }

    public void openAllBooks() {
        if (!isViewAttached()) return;

        PluginRouter.openUrl(
                getFragment2().getActivity(),
                PluginUtil.makeClassUrl(BookShelfAllFragment.class),
                null,
                0,
                true
        );
    }

    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Server time is used where available, so a wrong phone clock does not shift the day. The
        // result is 1 to 31 in the default time zone.
        calendar.setTimeInMillis(Util.getServerTimeOrPhoneTime());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void showBottomMenu() {
        // Building happens once; later calls skip straight to recomputing the disabled entries.
        if (menuHelper == null) {

            Map<Integer, String> menuItems = new ArrayMap<>();
            menuItems.put(MENU_DELETE, APP.getString(R.string.bookshelf_main_bottom_del));
            menuItems.put(MENU_SHARE, APP.getString(R.string.bookshelf_bottom_share));
            menuItems.put(MENU_REFUND, APP.getString(R.string.bookshelf_bottom_refund));
            menuItems.put(MENU_CANCEL, APP.getString(R.string.cancel));

            menuHelper = new BottomMenuDialogHelper(menuItems);
            menuHelper.buildDialog(getFragment2().getActivity(), new BottomMenuClickListener(this));
        }

        List<Integer> disableLst = new ArrayList<>();

        // 不可退款或插件类型的书，禁用退款菜单
        if (getFragment2().ensureOpenBookView() != null &&
                (!RefundManager.canRefund(getFragment2().ensureOpenBookView().bookId) || isPluginType(getFragment2().ensureOpenBookView().bookType))) {
            disableLst.add(MENU_REFUND);
        }
        // An empty disable list is passed as null rather than as an empty list.
        menuHelper.setDisableLst(disableLst.size() == 0 ? null : disableLst);
        menuHelper.showDialog();
    }
}

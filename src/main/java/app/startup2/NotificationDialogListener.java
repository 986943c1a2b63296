/*
 * Reacts to the footer button events of the notification switch dialog. It logs a click event
 * tagged with the dialog variant and the chosen result, then either opens the app's system
 * settings or counts a user cancel.
 */
package app.startup2;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class NotificationDialogListener implements IDefaultFooterListener {

    /**
     * Picks the page_type tag, notify_dis_win when true and notify_bk_win otherwise, matching the
     * exposure event logged when the dialog was shown.
     */
    final boolean isDisplayPage;
    final Context context;

    NotificationDialogListener(boolean isDisplayPage, Context context) {
        this.isDisplayPage = isDisplayPage;
        this.context = context;
    }

    @Override
    public void onEvent(int what, Object msg) {
        ArrayMap<String, String> map = new ArrayMap<>();
        switch (what) {
            // Event 11 logs "open" and launches settings, 12 logs "cancel" and bumps the cancel
            // count, and any other code does nothing.
            case 11:
                map.put("page_type", isDisplayPage ? "notify_dis_win" : "notify_bk_win");
                map.put("cli_res_type", "open");
                BEvent.clickEvent(map, true, null);
                NotificationSwitchHelper.openAppSettings(context);
                break;
            case 12:
                map.put("page_type", isDisplayPage ? "notify_dis_win" : "notify_bk_win");
                map.put("cli_res_type", "cancel");
                BEvent.clickEvent(map, true, null);
                NotificationSwitchHelper.recordUserCancel();
                break;
            default:
                break;
        }
    }

}

/*
 * Builds the update notice text from a JSON array string and shows it in the current activity's
 * alert controller. A SoftUpdateFooterListener handles the footer buttons.
 */
package com.torbedor.iReader.globalDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import org.json.JSONArray;

public class SoftUpdateDialogHelper {

    public static void showSoftUpdateDialog(String message) {
        String msg = "";
        try {
            // Entries are joined with CRLF, so ["a","b"] becomes "a\r\nb". Malformed JSON is
            // swallowed, which leaves msg empty, and non-string entries are appended by their
            // string form.
            JSONArray array = new JSONArray(message);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    msg += "\r\n";
                }
                msg += array.get(i);
            }
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        // Only an ActivityBase provides getAlertDialogController, so any other current activity,
        // or none, shows nothing.
        if (!(APP.getCurrActivity() instanceof ActivityBase)) {
            return;
        }
        AlertDialogController controller = ((ActivityBase) APP.getCurrActivity()).getAlertDialogController();
        controller.setListenerResult(new SoftUpdateFooterListener());
        controller.showDialog(APP.getCurrActivity(), msg, APP.getString(R.string.soft_update_tips), APP.getString(R.string.btn_cancel), APP.getString(R.string.soft_update_btn_txt), false, false);
    }
}

/*
 * Launches the skin, download and font screens, each optionally given a "downloads" string array
 * that is added only when non-null. Each launch ends with a push-left in/out transition on APP's
 * current activity. The plugin, dictionary and text-to-speech entry points have empty bodies, so
 * calling them does nothing.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

public class Plugin {
    public static final void startPlugin(Activity activity, String[] downloads) {
    }

    public static final void startSkin(Activity activity, String[] downloads, int skinPos) {
        if (activity == null) {
            return;
        }
        Intent local = new Intent(activity, ActivitySkin.class);
        // skin_pos is always sent, even when no downloads array is given.
        local.putExtra("skin_pos", skinPos);
        if (downloads != null) {
            local.putExtra("downloads", downloads);
        }
        activity.startActivity(local);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startDownload(Activity paramActivity, String[] download) {
        Intent localIntent = new Intent(paramActivity, ActivityDownload.class);
        if (download != null) {
            localIntent.putExtra("downloads", download);
        }
        paramActivity.startActivity(localIntent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startFont(Activity activity, String[] downloads, int requestCode) {
        if (activity == null) {
            return;
        }
        // Before leaving the reader, updateScreenPortrait is called on it. Other activities go
        // straight to the font screen.
        if (activity instanceof Activity_BookBrowser_TXT) {
            ((Activity_BookBrowser_TXT) activity).updateScreenPortrait();
        }
        Intent local = new Intent(activity, ActivityAllFont.class);
        if (downloads != null) {
            local.putExtra("downloads", downloads);
        }
        // A request code of 0 means the caller wants no result, so the font screen is started
        // plainly. Any other value starts it for result with that code.
        if (requestCode != 0) {
            activity.startActivityForResult(local, requestCode);
        } else {
            activity.startActivity(local);
        }
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final void startPluginDICT(Activity activity) {
    }

    public static final void startPluginTTS(Activity activity) {
    }
}

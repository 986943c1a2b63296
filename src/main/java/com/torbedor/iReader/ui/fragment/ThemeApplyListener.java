/*
 * Reacts to the outcome of applying a downloaded reader skin in the theme detail fragment. On
 * success it stores the skin name in the reader config, refreshes the download state, broadcasts a
 * theme-change message through APP and clears skinChanging. On failure it deletes the unpacked
 * zy.skin file. Only if that delete succeeds does it reset the download, refresh the state and
 * show a failure toast.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

class ThemeApplyListener implements ThemeChangeListener {

    final ThemeDetailFragment fragment;

    ThemeApplyListener(ThemeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        /* empty implementation */
    }

    @Override
    public void onSuccess() {
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(fragment.skinName);
        fragment.stateHolder.refreshState(fragment.downloadInfo);
        // Message.obtain takes a Message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = MSG.MSG_CHANGE_THEME;
        APP.sendMessage(message);
        fragment.skinChanging = false;
    }

    @Override
    public void onFail() {
        if (FILE.delete(
                FileDownloadConfig.getSkinUnzipDstPath(fragment.downloadInfo.fileName) + File.separator + "zy.skin")) {
            fragment.downloadInfo.download.reset();
            fragment.stateHolder.refreshState(fragment.downloadInfo);
            APP.showToast(APP.getString(R.string.theme_apply_fail));
        }
        // skinChanging is cleared whether or not the delete succeeded.
        fragment.skinChanging = false;
    }
}

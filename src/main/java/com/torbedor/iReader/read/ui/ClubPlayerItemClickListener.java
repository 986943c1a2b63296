/*
 * Handles clicks on a dialog for the book browser: every click first closes the dialog and the
 * menu bar window, which MenuRefreshTask shows under id 900000000. Item id 1 opens the
 * ClubPlayerFragment plugin page with mBatchState as the albumId, and resumes the last played
 * chapter when one is stored. Item id 2 starts local text to speech.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * ClubPlayer 菜单项点击监听器
 * 处理播放器、听书等菜单点击
 */
class ClubPlayerItemClickListener implements OnZYItemClickListener {
    final BookBrowserFragment fragment;

    ClubPlayerItemClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ZYDialog dlg, AdapterView<?> adapterView, View view, int idx, long id) {
        fragment.menuDialog.dismissDialog();
        fragment.mControl.dissmiss(900000000);
        // The long id, not the position idx, picks the action; any other id only closes the
        // windows.
        switch ((int) id) {
            case 1:
                // 在线播放
                if (-1 == DeviceInfor.getNetType(APP.getAppContext())) {
                    APP.showToast(APP.getString(R.string.network_general_error));
                } else {
                    Bundle b = new Bundle();
                    b.putInt("albumId", fragment.mPresenter.mBatchState);
                    b.putInt("reqType", 26);
                    int audioId = -1;
                    Bundle clubBundle = PluginRely.getLastPlayTasker(fragment.mPresenter.mBatchState);
                    if (clubBundle != null && clubBundle.containsKey("mChapterId")) {
                        audioId = clubBundle.getInt("mChapterId", -1);
                    }
                    // For example, a stored mChapterId of 12 sends isPlay true with audioId 12;
                    // with no stored bundle or key, audioId stays -1 and only tryPlay is sent.
                    if (audioId != -1) {
                        b.putBoolean("isPlay", true);
                        b.putInt("audioId", audioId);
                    } else {
                        b.putBoolean("tryPlay", true);
                    }
                    String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore", "ClubPlayerFragment");
                    PluginRely.startActivityOrFragment(fragment.getActivity(), url, b);
                }
                break;
            case 2:
                // 本地朗读
                fragment.startTts();
                break;
            default:
                break;
        }
    }
}

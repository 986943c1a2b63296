/*
 * Reacts to connectivity broadcasts by storing the newly detected network type. When that type
 * differs from the previous one, it uploads read stats, starts APK auto-download and announces the
 * change both as an app message and as a broadcast. It then may show a toast during voice playback
 * and notifies the batch downloader.
 */
package com.torbedor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.fileDownload.apk.ApkAutoDownloader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import app.readstats.ReadStatsTracker;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All three steps share one try, so a throwable in an earlier step is logged and skips the
        // later ones. handleNetChange runs first so the stored network type is updated before the
        // others run.
        try {
            handleNetChange(context, intent);
            showMobileToast(context, intent);
            notifyDownloader(context, intent);
        } catch (Throwable e) {
            LOG.e(e);
        }

    }

    private void showMobileToast(Context context, Intent intent) {
        // isMobileMode returns false, so the toast appears only when a network is available and
        // voice playback is active.
        if (isNetworkAvailable() && (isMobileMode() ||
                isVoicePlaying())) {
            APP.showToast("已切换为移动网络播放");
        }
    }

    private void notifyDownloader(Context context, Intent intent) {
        // Runs for every received broadcast, whatever its action and whether the type changed.
        BatchDownloaderManager.instance().handleConnectivityChange();
    }

    private boolean isMobileMode() {
        return false;
    }

    private boolean isNetworkAvailable() {
        int currentNetType = Device.getCurrentNetType();
        // Network types -1 and 3 both count as unavailable here.
        return currentNetType != -1 && currentNetType != 3;
    }

    private boolean isVoicePlaying() {
        int playState = VoicePlayerManager.getInstance().getPlayState();
        return VoicePlayerManager.getInstance().getMediaState() == 1 && playState != 0 && playState != 4;
    }

    private void handleNetChange(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // Read before setNetType stores the new value, so the comparison below sees the
            // previous type.
            int lastNetType = DeviceInfor.getLastNetType(context);
            NetworkInfo info = null;
            if (intent.getExtras() != null) {
                info = ((NetworkInfo) intent.getExtras().get("networkInfo"));
            }
            int newType = DeviceInfor.getNetTypeImmediately(APP.getAppContext(), info);
            DeviceInfor.setNetType(newType);
            DeviceInfor.setURL(APP.getAppContext());
            LOG.E("LOG", "New Type:" + newType + " lastType: " + lastNetType);
            if (lastNetType != newType) {
                // Read stats are uploaded only when the new type is not -1; the other
                // notifications run for any change, including a drop to -1.
                if (newType != -1)
                    ReadStatsTracker.uploadAll("网络变化");
                ApkAutoDownloader.startAutoDownload();
                APP.sendMessage(MSG.MSG_NETWORK_CHANGED, lastNetType, newType);
                Intent reportIntent = new Intent("com.torbedor.iReader.net.change");
                reportIntent.putExtra("lastType", lastNetType);
                reportIntent.putExtra("newType", newType);
                context.sendBroadcast(reportIntent);
            }
        }
    }


}

/*
 * Handles a tap on a row in the download list by branching on the row task's download status. At
 * status 4 with APK info present, it opens the app when ApkInstaller reports it installed at the
 * APK's version code. Failing that, it installs the downloaded file when the file checks out as a
 * valid APK. Otherwise it resets and restarts the download, shows the delete dialog, refreshes the
 * second adapter and shows an error toast. Any other status toggles the task through
 * FileDownloadManager.changeStatus, and the open, install and toggle paths log an analytics event
 * with the task name and a fixed position label.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.ApkInstaller;

class AppClickListener implements View.OnClickListener {

    final ActivityDownload.DownloadItemHolder holder;

    AppClickListener(ActivityDownload.DownloadItemHolder downloadItemHolder) {
        this.holder = downloadItemHolder;
    }

    @Override
    public void onClick(View v) {
        if (holder.downloadFile.downloadInfo.status == 4) {
            Context context = holder.activity.getApplicationContext();
            // A status-4 task without apkInfo ignores the tap entirely.
            if (holder.downloadFile.apkInfo != null) {
                String packageName = holder.downloadFile.apkInfo.getPackageName();
                if (ApkInstaller.isAppInstalled(context, packageName, holder.downloadFile.apkInfo.getVersionCode())) {
                    ArrayMap<String, String> event = new ArrayMap<String, String>();
                    event.put("app_name", holder.downloadFile.name);
                    event.put("pos", "\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
                    BEvent.event("open_app", event);
                    ApkInstaller.openApp(context, packageName);
                } else if (ApkInstaller.isApkValid(holder.activity.getApplicationContext(),
                        holder.downloadFile.downloadInfo.filePath)) {
                    ArrayMap<String, String> event = new ArrayMap<String, String>();
                    event.put("app_name", holder.downloadFile.name);
                    event.put("pos", "\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
                    BEvent.event("install_app", event);
                    ApkInstaller.installApk(holder.activity.getApplicationContext(), holder.downloadFile.downloadInfo.filePath);
                } else {
                    holder.downloadFile.downloadInfo.reset();
                    FileDownloadManager.getInstance().start(holder.downloadFile.downloadInfo.filePath);
                    holder.activity.showDeleteDialog(holder.downloadFile);
                    holder.activity.adapter2.notifyDataSetChanged();
                    APP.showToast(R.string.market_install_file_error);
                }
            }
        } else {
            // The event name is picked before changeStatus runs, since that call toggles the
            // status: a task at status 1 logs suspend_down_app, any other status logs
            // continue_down_app.
            String event_code = holder.downloadFile.downloadInfo.status != 1
                    ? "continue_down_app" : "suspend_down_app";
            FileDownloadManager.getInstance().changeStatus(holder.downloadFile.downloadInfo.filePath);
            ArrayMap<String, String> event = new ArrayMap<String, String>();
            event.put("app_name", holder.downloadFile.name);
            event.put("pos", "\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
            BEvent.event(event_code, event);
        }
    }
}

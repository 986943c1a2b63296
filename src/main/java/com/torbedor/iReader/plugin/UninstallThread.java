/*
 * Runs plugin.uninstall on its own thread; on success it cancels the plugin's download entry, on
 * failure it shows a toast, and exceptions are swallowed. Its finally block always releases the
 * pluginName + "uninstall" key reserved by PluginInstaller.uninstall. It then posts an
 * AdapterCallback built from this thread to the application handler.
 */
package com.torbedor.iReader.plugin;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

class UninstallThread extends Thread {
    final PluginInstaller installer;
    final AbsPlugin plugin;
    final DownloadTask downloadTask;

    UninstallThread(PluginInstaller installer, AbsPlugin plugin, DownloadTask downloadTask) {
        this.installer = installer;
        this.plugin = plugin;
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        try {
            boolean ret = plugin.uninstall();
            if (ret) {
                String fullPath = FileDownloadConfig.getDownloadFullPath(plugin.pluginName);
                // Only a successful uninstall cancels the download entry at the plugin's full
                // download path.
                FileDownloadManager.getInstance().cancel(fullPath, true);
            } else {
                APP.showToast(APP.getString(R.string.uninstall_failed));
            }
        } catch (Exception e) {
        } finally {
            synchronized (PluginInstaller.class) {
                installer.installingTasks.remove(plugin.pluginName + "uninstall");
            }
            // Posted on every outcome, including failures and swallowed exceptions.
            IreaderApplication.getInstance().getHandler().post(new AdapterCallback(this));
        }
    }
}

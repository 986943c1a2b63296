/*
 * Checks, on a worker thread, whether a TTS plugin can be used for a page, and reports each
 * outcome to a PluginCallback by posting small Runnable tasks to the application's handler. If the
 * plugin package is still downloading, the run stops early and only sends a downloading notice.
 * Otherwise, a target that is already loaded goes straight to the network check and class loading.
 * An unloaded target is first checked for installation and version compatibility. Both paths share
 * one rule: the listed network types without the Wi-Fi play flag show a tip instead of loading.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

class InstallTask implements Runnable
{
    /**
     * May be null; every notice except the Wi-Fi tip is posted only when this is non-null.
     */
    final PluginCallback callback;
    final PageTarget target;
    final TtsPlugin installer;

    InstallTask(TtsPlugin i, PluginCallback cb, PageTarget pt)
    {
        installer = i;
        callback = cb;
        target = pt;
    }

    @Override
    public void run()
    {
        // Cleared first so an already loaded target never leaves the flag set; only the install
        // path below raises it again.
        installer.installing = false;

        PluginMeta.PluginInfo pluginInfo = installer.getPluginInfo();
        if (pluginInfo != null && pluginInfo.downloadUrl != null)
        {
            FileDownload task = FileDownloadManager
                    .getInstance().getTask(FileDownloadConfig.getDownloadFullPath(pluginInfo.downloadUrl));
            // A task counts as in progress only when its status is none of the three listed codes;
            // a missing task or missing download info falls through to the normal checks.
            if (task != null && task.mFileProperty.downloadInfo != null && task.mFileProperty.downloadInfo.status != 4
                    && task.mFileProperty.downloadInfo.status != 0 && task.mFileProperty.downloadInfo.status != 3)
            {
                if (callback != null)
                    IreaderApplication.getInstance().getHandler().post(new VersionNotifyTask(this));
                return;
            }
        }

        if (target.isLoaded())
        {
            // Net types other than -1 and 3, with the Wi-Fi play flag off, post the tip and skip
            // class loading; the tip is posted even when the callback is null.
            if (Device.getCurrentNetType() != -1 && Device.getCurrentNetType() != 3
                    && !APP.mIsWifiPlay)
            {
                IreaderApplication.getInstance().getHandler().post(new TtsWifiTipTask(this));
            }
            else if (!installer.loadPluginClass(target, callback))
            {
                return;
            }
        }
        else
        {
            // Set before the checks and not cleared by the failure returns below.
            installer.installing = true;
            if (callback != null)
                IreaderApplication.getInstance().getHandler().post(new InstallStartRunnable(this));
            if (!installer.isInstall(0, true))
            {
                if (callback != null)
                    IreaderApplication.getInstance().getHandler().post(new InstallFailRunnable(this));
                return;
            }

            // Runs only after isInstall succeeded, so the version range is read from an installed
            // plugin.
            if (!installer.isCompatible())
            {
                if (callback != null)
                    IreaderApplication.getInstance().getHandler().post(new IncompatibleTask(this));
                return;
            }

            if (Device.getCurrentNetType() != -1 && Device.getCurrentNetType() != 3
                    && !APP.mIsWifiPlay)
            {
                IreaderApplication.getInstance().getHandler().post(new TtsWifiTipTask(this));
            }
            else if (!installer.loadPluginClass(target, callback))
            {
                return;
            }
        }
    }
}

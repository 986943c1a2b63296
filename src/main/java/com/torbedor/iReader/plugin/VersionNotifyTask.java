/*
 * Tells the install task's callback that the plugin package is still downloading.
 */
package com.torbedor.iReader.plugin;

class VersionNotifyTask
    implements Runnable
{
    final InstallTask task;

    VersionNotifyTask(InstallTask installtask)
    {
        task = installtask;
    }

    @Override
    public void run()
    {
        task.callback.onDownloading();
    }
}

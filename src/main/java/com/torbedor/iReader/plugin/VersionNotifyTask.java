package com.torbedor.iReader.plugin;

import com.android.internal.util.Predicate;

class VersionNotifyTask
    implements Runnable
{
    final InstallTask task;

    VersionNotifyTask(InstallTask installtask)
    {
        task = installtask;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        task.callback.onDownloading();
    }
}

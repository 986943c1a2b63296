package com.torbedor.iReader.plugin;

import com.android.internal.util.Predicate;

/**
 * Posts the start callback of its owning task.
 */
class InstallStartRunnable implements Runnable
{
    final InstallTask owner;

    InstallStartRunnable(InstallTask own)
    {
        owner = own;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        owner.callback.onInstallStart();
    }
}

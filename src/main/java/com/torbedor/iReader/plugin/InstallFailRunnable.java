package com.torbedor.iReader.plugin;

import com.android.internal.util.Predicate;

class InstallFailRunnable implements Runnable
{
    final InstallTask owner;

    InstallFailRunnable(InstallTask own)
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
        // onInstallEnd fires before onInstallFail so shared cleanup runs first.
        owner.callback.onInstallEnd();
        owner.callback.onInstallFail();
    }
}

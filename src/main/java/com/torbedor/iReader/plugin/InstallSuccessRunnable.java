package com.torbedor.iReader.plugin;

import com.android.internal.util.Predicate;

class InstallSuccessRunnable implements Runnable
{
    final InstallTask owner;

    InstallSuccessRunnable(InstallTask own)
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
        // onInstallEnd fires before onInstallSuccess, in the same order as the fail path.
        owner.callback.onInstallEnd();
        owner.callback.onInstallSuccess();
    }
}

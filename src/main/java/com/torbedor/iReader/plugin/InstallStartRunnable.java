/*
 * Runnable that tells the owning install task's callback that installation has started.
 */
package com.torbedor.iReader.plugin;

class InstallStartRunnable implements Runnable
{
    final InstallTask owner;

    InstallStartRunnable(InstallTask own)
    {
        owner = own;
    }

    @Override
    public void run()
    {
        owner.callback.onInstallStart();
    }
}

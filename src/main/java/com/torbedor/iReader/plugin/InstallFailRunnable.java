/*
 * Reports a failed install to the owning task's callback, calling onInstallEnd before
 * onInstallFail.
 */
package com.torbedor.iReader.plugin;

class InstallFailRunnable implements Runnable
{
    final InstallTask owner;

    InstallFailRunnable(InstallTask own)
    {
        owner = own;
    }

    @Override
    public void run()
    {
        owner.callback.onInstallEnd();
        owner.callback.onInstallFail();
    }
}

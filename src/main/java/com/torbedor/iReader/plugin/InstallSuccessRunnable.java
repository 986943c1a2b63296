/*
 * Reports a successful install to the owning task's callback, calling onInstallEnd first and then
 * onInstallSuccess.
 */
package com.torbedor.iReader.plugin;

class InstallSuccessRunnable implements Runnable
{
    final InstallTask owner;

    InstallSuccessRunnable(InstallTask own)
    {
        owner = own;
    }

    @Override
    public void run()
    {
        owner.callback.onInstallEnd();
        owner.callback.onInstallSuccess();
    }
}

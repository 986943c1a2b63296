/*
 * Posted by EpubDownloadTask.notifyFinish to start the next task in ReadOrderManager's epub queue.
 */
package app.epub;

import download3.ReadOrderManager;

class EpubDoneRunnable implements Runnable
{
    final EpubDownloadTask owner;

    EpubDoneRunnable(EpubDownloadTask object)
    {
        owner = object;
    }

    @Override
    public void run()
    {
        ReadOrderManager.getInstance().getTaskConfig().startQueue();
    }

}

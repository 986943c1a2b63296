/*
 * Posted by EpubDownloadTask.pause to start the next task in ReadOrderManager's epub queue.
 */
package app.epub;

import download3.ReadOrderManager;

class EpubPauseRunnable implements Runnable
{
    final EpubDownloadTask owner;

    EpubPauseRunnable(EpubDownloadTask object)
    {
        owner = object;
    }

    @Override
    public void run()
    {
        ReadOrderManager.getInstance().getTaskConfig().startQueue();
    }

}

/*
 * Posted by BookDownloadTask.pause to restart DownloadManager's queue so another task can run.
 */
package app.download;

class TaskStartRunnable implements Runnable
{
    final BookDownloadTask owner;

    TaskStartRunnable(BookDownloadTask object)
    {
        owner = object;
    }

    @Override
    public void run()
    {
        DownloadManager.getInstance().startQueue();
    }

}

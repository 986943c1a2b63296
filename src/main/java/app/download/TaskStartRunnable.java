package app.download;

import com.android.internal.util.Predicate;

/**
 * Restarts the manager's queue from the application handler; owner is kept but never read.
 */
class TaskStartRunnable implements Runnable
{
    final BookDownloadTask owner;

    TaskStartRunnable(BookDownloadTask object)
    {
        owner = object;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        DownloadManager.getInstance().startQueue();
    }

}

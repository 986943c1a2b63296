package app.epub;

import download3.ReadOrderManager;

import com.android.internal.util.Predicate;

/**
 * Starts the next epub in the order queue after a finish; owner is kept but never read.
 */
class EpubDoneRunnable implements Runnable
{
    final EpubDownloadTask owner;

    EpubDoneRunnable(EpubDownloadTask object)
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
        ReadOrderManager.getInstance().getTaskConfig().startQueue();
    }

}

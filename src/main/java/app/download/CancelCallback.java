package app.download;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.APP;

/**
 * Cancels the download keyed by the dialog's data, which must be a String file path.
 */
final class CancelCallback implements APP.ProgressCancelListener
{
    CancelCallback()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCancel(Object data)
    {
        DownloadManager.getInstance().cancelTask((String) data);
    }
}

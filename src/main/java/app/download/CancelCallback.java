/*
 * Cancels the download task whose path arrives as the listener's data when the user dismisses the
 * progress dialog.
 */
package app.download;

import com.torbedor.iReader.app.APP;

final class CancelCallback implements APP.ProgressCancelListener
{
    @Override
    public void onCancel(Object data)
    {
        DownloadManager.getInstance().cancelTask((String) data);
    }
}

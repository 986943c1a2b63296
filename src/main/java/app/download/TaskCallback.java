/*
 * Receives the end of the DrmTokenTask started by BookDownloadTask.prepareDrm and sets the owner's
 * DRM bit.
 */
package app.download;

import task.DownloadResult;


class TaskCallback implements task.TaskCallback
{
    final BookDownloadTask owner;

    TaskCallback(BookDownloadTask object)
    {
        owner = object;
    }

    @Override
    public void onTaskFinished(DownloadResult downloadResult, boolean isOrdered, Object data)
    {
        // The bit (2, FLAG_CONVERTED) is set whether or not the token task was ordered.
        if (isOrdered)
            BookDownloadTask.markFlagOf(owner, 2);
        else
            BookDownloadTask.markFlagOf(owner, 2);
    }
}

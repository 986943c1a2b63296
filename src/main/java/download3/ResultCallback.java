/*
 * Forwards a sub-task's result to its owning ChapDownloadTask: success moves it on through
 * onSubTaskFinished, and failure passes the callback's data to notifyFailed.
 */
package download3;

import task.DownloadResult;
import task.TaskCallback;

class ResultCallback implements TaskCallback
{
    final ChapDownloadTask owner;

    ResultCallback(final ChapDownloadTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        if (success)
        {
            owner.onSubTaskFinished();
        }
        else
        {
            owner.notifyFailed(data);
        }
    }
}

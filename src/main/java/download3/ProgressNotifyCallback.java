/*
 * Reports a chapter download's outcome through APP messages. On success it sends the
 * background-download-finish message with the chapter id. On failure it sends the numeric message
 * 90072 with both the book id and the chapter id.
 */
package download3;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;

import task.DownloadResult;
import task.TaskCallback;

class ProgressNotifyCallback implements TaskCallback
{
    final ChapDownloadTask owner;

    ProgressNotifyCallback(final ChapDownloadTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        if (success)
        {
            APP.sendMessage(MSG.MSG_BACKGROUND_DOWNLOAD_FINISH, Integer.valueOf(owner.downloadInfo.chapterId));
        }
        else
        {
            APP.sendMessage(90072, owner.downloadInfo.bookId, owner.downloadInfo.chapterId);
        }
    }
}

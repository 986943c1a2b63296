/*
 * Continues a DrmTokenTask once its chapter file download ends. On success it moves on to the
 * token request, unless the download info says to skip DRM, in which case the task succeeds. On
 * failure it reports the download's message.
 */
package download3;

import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;

import task.DownloadResult;
import task.TaskCallback;

class DrmTokenDownloadListener implements TaskCallback {
    final DrmTokenTask owner;
    final DownloadInfo downloadInfo;

    DrmTokenDownloadListener(DrmTokenTask drmTokenTask, DownloadInfo downloadInfo) {

        owner = drmTokenTask;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean isSuccess, Object msg) {
        if (isSuccess) {
            if (!downloadInfo.skipDrm) {
                owner.requestToken();
            } else {
                owner.onSuccess();
            }
        } else {
            owner.reportFailure(msg);
        }
    }
}

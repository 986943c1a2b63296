/*
 * Receives the chapter-list response requested in ChapPackDownloadTask.startDownload and parses it
 * with fastjson. It copies the end flag to the task's finished field and passes the list and book
 * id to downloadChapters. A failed request, an empty response, a rejected result or a parse
 * exception each call removeBookFile and then fail the task.
 */
package download3;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.tools.StringUtil;

import task.DownloadResult;
import task.TaskCallback;

/**
 * 索引请求回执
 *
 */
class ChapPackInfoCallback implements TaskCallback {
    final ChapPackDownloadTask task;

    ChapPackInfoCallback(ChapPackDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onTaskFinished(DownloadResult what, boolean success, Object obj) {
        if (success) {
            String result = (String) obj;
            if (!StringUtil.isEmpty(result)) {
                try {
                    ChapPackDownloadInfo info = JSON.parseObject(result, ChapPackDownloadInfo.class);
                    // The response is used when code is 0 or when the chapter list has entries.
                    if (info.code == 0 || (info != null && info.downloadInfos != null && info.downloadInfos.chapDownInfoList != null && !info.downloadInfos.chapDownInfoList.isEmpty())) {
                        // The server's end flag decides whether ChapQueueCallback asks for another
                        // batch after this one.
                        task.finished = info.downloadInfos.end;
                        task.downloadChapters(info.downloadInfos.chapDownInfoList, info.downloadInfos.bookId);
                    } else {
                        task.removeBookFile();
                        task.onFail();
                    }
                } catch (Exception e) {
                    task.removeBookFile();
                    e.printStackTrace();
                    task.onFail();
                }
            } else {
                task.removeBookFile();
                task.onFail();
            }
        } else {
            task.removeBookFile();
            task.onFail();
        }
    }
}

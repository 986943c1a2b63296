/*
 * After the public resource download, moves the downloaded file to a path built from the book id
 * and a version read from the file itself. It then either continues opening the book or tells the
 * layout core the chapter download finished. flag tracks overall success: it starts as the task
 * result and is then replaced by the rename outcome. On failure, a local open ends with a detailed
 * message and finishes the fragment, while a network-sourced one stops auto scroll and reports a
 * failed chapter download.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import app.epub.SerializedEpubHelper;
import task.TaskCallback;
import task.DownloadResult;

// 连载 epub 公共资源下载完成后的回调：重命名资源文件，成功则继续打开，失败则记录原因并结束。
class PublicResDownloadCallback implements TaskCallback {
    private final BookBrowserFragment fragment;
    private final String epubPath;
    private final int bookId;

    PublicResDownloadCallback(BookBrowserFragment fragment, String epubPath, int bookId) {
        this.fragment = fragment;
        this.epubPath = epubPath;
        this.bookId = bookId;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean taskFinish, Object data) {
        // Both stay empty when the task failed; the failure message then uses the task data
        // instead.
        String newPath = "";
        String renameResult = "";
        APP.hideProgressDialog();
        boolean flag = taskFinish;
        if (taskFinish) {
            if (!fragment.isFromNetwork) {
                // For a local open, a missing download counts as success when serialized resources
                // already exist, and the rename is skipped.
                if (!FILE.isExist(epubPath) && SerializedEpubHelper.hasSerializedRes(bookId)) {
                    fragment.onBookOpenSuccess();
                    return;
                }
            }
            int version = core.getSerialEpubPubResVersion(epubPath);
            newPath = PATH.getSerializedEpubResPathName(bookId, version);
            // The rename log message is taken before the rename. A second one, built with false,
            // is added to the failure message.
            renameResult = fragment.buildRenameLogMessage(epubPath, newPath, true);
            flag = FILE.rename(epubPath, newPath);
            if (!flag) {
                // A failed rename still counts as success if a file already exists at the target
                // path.
                flag = FILE.isExist(newPath);
            }
            if (flag) {
                if (!fragment.isFromNetwork) {
                    fragment.onBookOpenSuccess();
                } else {
                    fragment.layoutCore.notifyDownLoadChapFinish(true);
                }
            }
        }
        if (flag) {
            return;
        }
        if (!fragment.isFromNetwork) {
            StringBuilder sb = new StringBuilder();
            sb.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES")
                    .append(" -- ")
                    .append("taskFinish=")
                    .append(taskFinish);
            if (!taskFinish) {
                sb.append(" ; ")
                        .append("data=")
                        .append(data == null ? "null" : data.toString());
            } else {
                // After a finished task, the message adds the write test result and both rename
                // log messages. After a failed task, it adds only the task data, or "null".
                sb.append(" ； ")
                        .append(Util.testWriteFile())
                        .append(" ； ")
                        .append(renameResult)
                        .append(" ； ")
                        .append(fragment.buildRenameLogMessage(epubPath, newPath, false));
            }
            String message = sb.append("::").toString();
            // Failure code 9 and the message, which ends in "::", are passed on before finish() is
            // called.
            fragment.finishOpenFailure(9, null, message);
            fragment.finish();
        } else {
            fragment.layoutCore.onStopAutoScroll();
            fragment.layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}

/*
 * Handles the end of a DRM task for a book or a single chapter. On success, a chapter-fee book
 * records the pending chapter and then either finishes the chapter download or continues the open;
 * other books set the first-show flag and send handler message 410. On failure, a DrmResultInfo
 * extra leads either to the fragment's DRM error handler or to an open-failure message plus
 * handler message 405. Chapter-fee book paths can also get a statistics record.
 */
package com.torbedor.iReader.read.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;

import feelog.ChapFeeChecker;
import feelog.ChapFeeLogger;
import stat.StatLogger;
import statevent.EventType;
import task.TaskCallback;
import task.DownloadResult;

// DRM 任务完成回调：成功时继续打开书籍或章节，失败时提示并上报统计。
class SerializedEpubDrmCallback implements TaskCallback {
    private final BookBrowserFragment fragment;
    /**
     * Id and index of the chapter the DRM task was run for. They feed the pending chapter, the
     * download-finish call and the statistics map.
     */
    private final int chapterId;
    private final int chapterIndex;

    SerializedEpubDrmCallback(BookBrowserFragment fragment, int chapterId, int chapterIndex) {
        this.fragment = fragment;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onTaskFinished(DownloadResult data, boolean successType, Object extra) {
        fragment.hideProgressDialog();
        if (successType) {
            // Any exception on the success path is printed and turned into message 405, the same
            // message sent for most failures.
            try {
                if (fragment.isChapterFeeBook()) {
                    fragment.mPendingChapter = chapterId;
                    if (fragment.isFromNetwork) {
                        // chapterTrace notes that this path was taken, with the chapter id
                        // appended.
                        fragment.chapterTrace = "onJNIEventDRMTokenInner,chapterId=" + chapterId;
                        fragment.onChapterDownloadFinished(chapterIndex, chapterId, true);
                    } else {
                        fragment.onBookOpenSuccess();
                    }
                } else {
                    fragment.mIsFirstShow = true;
                    fragment.getHandler().sendEmptyMessage(410);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                fragment.getHandler().sendEmptyMessage(405);
                return;
            }
        }
        // A failure whose extra is not a DrmResultInfo, including null, does nothing beyond hiding
        // the progress dialog.
        if (extra instanceof DrmResultInfo) {
            DrmResultInfo result = (DrmResultInfo) extra;
            // Code 20708 goes only to handleDrmError, with no open-failure message, handler
            // message or statistics.
            if (20708 == result.code) {
                fragment.handleDrmError(result);
            } else {
                fragment.showOpenFailWithMessage(result.code, result.msg);
                fragment.getHandler().sendEmptyMessage(405);
                // Statistics are skipped during error recovery and for codes -9527, 20706, 20707
                // and 20704. For example, code 20705 on a chapter-fee book path with recovery off
                // is logged.
                if (!fragment.isErrorRecovering && ChapFeeChecker.isChapFeeBook(fragment.bookPath) && result.code != -9527
                        && result.code != 20706 && result.code != 20707 && result.code != 20704) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("book_id", fragment.getBookIdText());
                    // The chapter fields are added only when the fragment itself reports a
                    // chapter-fee book, a separate check from the path check above.
                    if (fragment.isChapterFeeBook()) {
                        map.put("serialized_epub_mark", String.valueOf(1));
                        map.put("chapter_id", String.valueOf(chapterId));
                    }
                    map.put("bookPath", fragment.bookPath);
                    map.put("scene_reason_code", String.valueOf(result.code));
                    map.put("error_msg", result.msg);
                    map.put("scene_reason", String.valueOf(2));
                    // isOpenBook is "0" for a network-sourced request and "1" for a local open.
                    // The same flag picks the logger below.
                    map.put("isOpenBook", fragment.isFromNetwork ? "0" : "1");

                    //统计
                    if (fragment.isFromNetwork) {
                        ChapFeeLogger.getInstance().log(map);
                    } else {
                        StatLogger.log(EventType.OPEN_BOOK, map);
                    }
                }
            }
        }
    }
}

/*
 * Handles the end of a chapter fetch task. It hides the progress dialog and counts the fetch as a
 * success only if the task finished and the next chapter's serialized file exists. On success, a
 * local book completes its open, while a network book records a trace, reports the finished
 * download and moves to the next chapter. On failure, a local book reports an open failure unless
 * error recovery is set, then finishes. A network book shows a toast and stops auto-scroll. Either
 * way the menu bar's chapter UI refreshes if the bar is shown.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import task.DownloadResult;
import task.TaskCallback;

class ChapterFetchCallback
        implements TaskCallback
{
    final BookBrowserFragment fragment;
    /**
     * The book whose chapter was fetched, used to build the chapter file path.
     */
    final int bookId;
    /**
     * The chapter the fetch started from. The chapter checked for and moved to is this value plus
     * one.
     */
    final int chapterIndex;

    ChapterFetchCallback(BookBrowserFragment fragmentObj, int bookId, int chapterIndex)
    {
        fragment = fragmentObj;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean taskFinish, Object arg)
    {
        // The dialog is hidden before the result is checked, so it closes on both success and
        // failure.
        APP.hideProgressDialog();
        boolean success;
        if(taskFinish)
        {
            // the task only counts as done once the next chapter file is on disk
            success = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapterIndex + 1));
        }
        else
        {
            success = false;
        }
        if(success)
        {
            if(!fragment.isFromNetwork)
            {
                fragment.onBookOpenSuccess();
            } else
            {
                // The trace string is set before the download-finished call and the chapter
                // change, so both run with it already in place.
                fragment.chapterTrace = "onSerializedEpubJNITurnChap.chapFee";
                fragment.onChapterDownloadFinished(bookId, chapterIndex + 1, false);
                // Example: a chapterIndex of 4 checks for chapter 5's file, then posts a change to
                // chapter 5.
                fragment.postChapterChange(chapterIndex + 1);
            }
        }
        if(!success)
        {
            if(!fragment.isFromNetwork)
            {
                // A cancel through CancelListener or ChapterDownloadCancelListener sets
                // isErrorRecovering, so no failure is reported, but the fragment still finishes
                // below.
                if(!fragment.isErrorRecovering)
                {
                    String msg = (new StringBuilder()).append("on onSerializedEpubJNITurnChap -- taskFinish=").append(taskFinish).toString();
                    if(!taskFinish)
                    {
                        // Example: taskFinish false with a null arg gives "on
                        // onSerializedEpubJNITurnChap -- taskFinish=false, data=null", and "::" is
                        // appended when it is passed on.
                        msg = (new StringBuilder()).append(msg).append(", data=").append(arg != null ? arg.toString() : "null").toString();
                    }
                    fragment.finishOpenFailure(9, null, (new StringBuilder()).append(msg).append("::").toString());
                }
                fragment.finish();
            } else
            {
                APP.showToast(fragment.getResources().getString(R.string.chapter_accept_fail));
                fragment.layoutCore.onStopAutoScroll();
                fragment.layoutCore.notifyDownLoadChapFinish(false);
            }
            // The refresh only runs on failure and only when the menu bar exists and is visible.
            if(fragment.mMenuBar != null && fragment.mMenuBar.isShown())
            {
                fragment.mMenuBar.refreshChapUI();
            }
        }
    }
}

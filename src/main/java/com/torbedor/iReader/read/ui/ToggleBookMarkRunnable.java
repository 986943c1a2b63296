/*
 * Adds or removes a bookmark on the current page once the downward spring-back ends, then
 * refreshes the page and hides the mark views 100 ms later. A page with no mark gets one inserted
 * through bookData, and the highlighter's list is reloaded. Otherwise, all marks on the page go to
 * bookData; on success they leave the highlighter and are queued for cloud sync.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.task.TaskMgr;

import java.util.ArrayList;

class ToggleBookMarkRunnable implements Runnable {
    final ShowMarkAnimListener listener;

    ToggleBookMarkRunnable(ShowMarkAnimListener animlistener) {
        listener = animlistener;
    }

    @Override
    public void run() {
        // A drag of zero, or of at most MIN_OFFSET pixels, skips the toggle but still refreshes
        // the page and hides the views.
        if ((listener.controller.bookData != null) && (listener.controller.core != null)
                && (listener.controller.highLighter != null) && (listener.offset > 0)
                && (listener.offset > BookMarkController.MIN_OFFSET)) {
            BookMark curPageMark = null;
            // Only whether some mark lies on the page matters here; the loop keeps the last match.
            for (BookMark bookMark : listener.controller.highLighter.getBookMarks()) {
                if (listener.controller.core.isPositionInCurPage(bookMark.mPositon)) {
                    curPageMark = bookMark;
                }
            }
            if (curPageMark == null) {
                // 添加书签任务
                TaskMgr.getInstance().addFeatureTask(7);
                listener.controller.bookData.insertBookMark(null, 0, 0);
                // The highlighter's list is replaced with bookData's list rather than appended to.
                listener.controller.highLighter.setBookMarks(listener.controller.bookData.getBookMarks());
                EventTracker.logClick("a_bookmark", "加入书签");
                if (listener.controller.fragment != null) {
                    EventTracker.logClickInFragment(listener.controller.fragment, listener.controller.fragment.getBookIdText(), "a_bookmark",
                            "加入书签");
                }
            } else {
                ArrayList<BookMark> removedBookMarks = new ArrayList<BookMark>();
                // 收集当前页上的所有书签
                for (BookMark bookMark : listener.controller.highLighter.getBookMarks()) {
                    if (listener.controller.core.isPositionInCurPage(bookMark.mPositon)) {
                        removedBookMarks.add(bookMark);
                    }
                }
                if (removedBookMarks.size() > 0) {
                    // When addBookMarks returns false, the highlighter's list is reloaded from
                    // bookData instead of being edited in place.
                    if (listener.controller.bookData.addBookMarks(removedBookMarks)) {
                        listener.controller.highLighter.getBookMarks().removeAll(removedBookMarks);
                        listener.controller.syncBookMarks(removedBookMarks);
                    } else {
                        listener.controller.highLighter.setBookMarks(listener.controller.bookData.getBookMarks());
                    }
                }
            }
        }
        // Runs whether or not a mark was toggled, so the animation flag is cleared and the page is
        // redrawn on every downward spring-back.
        if (listener.controller.highLighter.getBookMarkAniming()) {
            listener.controller.highLighter.setBookMarkAniming(false);
        }
        listener.controller.core.onRefreshPage(false);
        listener.controller.activity.mHandler.postDelayed(new HideMarkViewsRunnable(this), 100L);
    }
}

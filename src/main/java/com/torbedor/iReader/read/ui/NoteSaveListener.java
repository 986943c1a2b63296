/*
 * Uses the same window id, 900000002, that TaggingPopupPositioner shows its bubble under. So a
 * save closes that bubble before the page turner opens the book at the highlight id.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.HighLine.TaggingViewExtended;

// TaggingViewExtended 回调：关闭窗口后交给 mPageTurner 处理。
class NoteSaveListener implements TaggingViewExtended.OnSaveListener {
    private final BookBrowserFragment fragment;

    NoteSaveListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSave(String highLightId) {
        fragment.mControl.dissmiss(900000002);
        fragment.mPageTurner.openUrl(fragment.getActivity(), fragment.book, highLightId);
    }
}

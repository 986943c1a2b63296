/*
 * Handles the buttons of the DRM-error dialog. Event 13 with a status other than 1 or 3 reopens a
 * chapter-fee book from its start, or requests details for a type-5 book; any other event 13 does
 * nothing. Event 11 without mSingleButtonDrm starts a purchase: it stops when there is no network,
 * then either requests a chapter fee behind a cancellable progress dialog or opens the book's epub
 * URL through mPageTurner. Any other event closes the reader unless the book is a networked
 * chapter-fee one, stops TTS and refreshes a visible menu bar.
 */
package com.torbedor.iReader.read.ui;

import download3.DownloadOrderManager;
import feelog.ChapFeeLogger;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DrmErrorFooterListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final DrmResultInfo drmInfo;

    DrmErrorFooterListener(BookBrowserFragment fragment, DrmResultInfo drmInfo) {
        this.fragment = fragment;
        this.drmInfo = drmInfo;
    }

    @Override
    public void onEvent(int eventType, Object extra) {
        if (eventType == 13 && 1 != drmInfo.mStatus && 3 != drmInfo.mStatus) {
            if (fragment.isChapterFeeBook()) {
                // core.createPosition(0, 0, false) builds the opening position; a null result
                // leaves the stored position as it was.
                String startPosition = core.createPosition(0, 0, false);
                if (startPosition != null) {
                    fragment.book.setPosition(startPosition);
                }
                fragment.onBookOpenSuccess();
            } else if (fragment.book.getBookType() == 5) {
                fragment.txtActivity.requestBookDetail(fragment.book.getBookItem().mBookID, fragment.bookPath);
            }
            return;
        }
        if (eventType == 13) {
            return;
        }
        boolean confirmed = eventType == 11;
        if (confirmed && !fragment.mSingleButtonDrm) {
            // With net type -1 no purchase is attempted: failure 10 is shown, and the same finish
            // rule as the cancel path applies.
            if (Device.getCurrentNetType() == -1) {
                fragment.showOpenFailure(10);
                if (!fragment.isChapterFeeBook() || !fragment.isFromNetwork) {
                    fragment.finish();
                }
                return;
            }
            fragment.isLoading = true;
            if (fragment.isChapterFeeBook()) {
                fragment.highlightIndex = drmInfo.chapterId;
                // If the user cancels this dialog, DrmOrderCancelCallback finishes the reader for
                // a book not opened from the network.
                APP.showProgressDialog(APP.getString(R.string.loading_order), new DrmOrderCancelCallback(this), null);
                ChapFeeLogger.getInstance().log("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId);
                DownloadOrderManager.getInstance().requestChapFee(drmInfo.bookId, drmInfo.chapterId, null, false);
            } else {
                fragment.hasPendingOpen = true;
                if (fragment.book != null && fragment.book.getBookItem() != null) {
                    String bookUrl = "iReaderEpub://book?bookid=" + fragment.book.getBookItem().mBookID;
                    fragment.mPageTurner.openUrl(fragment.getActivity(), fragment.book, bookUrl);
                }
            }
        } else {
            if (!fragment.isChapterFeeBook() || !fragment.isFromNetwork) {
                fragment.finish();
            }
            if (fragment.mTtsController != null) {
                fragment.mTtsController.stop(BID.FeeType.fee, true);
            }
            if (fragment.mMenuBar != null && fragment.mMenuBar.isShown()) {
                fragment.mMenuBar.refreshChapUI();
            }
        }
    }
}

package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

/**
 * Runs on the UI thread after the text book request finishes. It either shows the cover fragment
 * or shows the retry view.
 */
class CoverFragmentSwitchTask implements Runnable {
    final BookTxtFinishCallback owner;
    final boolean showCover;

    CoverFragmentSwitchTask(BookTxtFinishCallback owner, boolean showCover) {
        this.owner = owner;
        this.showCover = showCover;
    }

    @Override
    public void run() {
        // Returns early if the activity is finishing, so no fragment is started and no view is
        // touched.
        if (owner.txtActivity.isFinishing()) {
            return;
        }
        // The requesting flag is cleared on both paths, which allows a new request.
        owner.txtActivity.mIsRequesting = false;
        if (showCover) {
            owner.txtActivity.mOnlineRequest = null;
            owner.txtActivity.mBrowserFragment.setArguments(owner.txtActivity.mFragmentArgs);
            if (owner.txtActivity.mLoadingView != null) {
                // A visibility value of 4 is INVISIBLE, so the header keeps its layout space. The
                // footer below is handled the same way.
                owner.txtActivity.mLoadingView.setVisibility(4);
            }
            if (owner.txtActivity.mDownloadRateView != null) {
                owner.txtActivity.mDownloadRateView.setVisibility(4);
            }
            // The arguments must be set before startFragment so the cover fragment receives them.
            owner.txtActivity.getCoverFragmentManager().startFragment(owner.txtActivity.mBrowserFragment, owner.txtActivity.mCoverContainer);
        } else {
            if (owner.txtActivity.mLoadingContainer != null && owner.txtActivity.mLoadErrorView != null) {
                // The values 8 and 0 are GONE and VISIBLE, so the retry view takes the loading
                // view's place.
                owner.txtActivity.mLoadingContainer.setVisibility(8);
                owner.txtActivity.mLoadErrorView.setVisibility(0);
            }
            APP.showToast(owner.txtActivity.getResources().getString(R.string.chapter_accept_fail));
        }
    }
}

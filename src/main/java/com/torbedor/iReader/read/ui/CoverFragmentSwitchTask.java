/*
 * Runnable that BookTxtFinishCallback runs with the result of an online request. When showCover is
 * true it clears the request, hands the stored arguments to the browser fragment, hides the
 * progress views and starts that fragment in the cover container. When false it swaps the loading
 * view for the error view and shows a failure toast.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class CoverFragmentSwitchTask implements Runnable {
    final BookTxtFinishCallback owner;
    final boolean showCover;

    CoverFragmentSwitchTask(BookTxtFinishCallback owner, boolean showCover) {
        this.owner = owner;
        this.showCover = showCover;
    }

    @Override
    public void run() {
        // Returns early once the activity is finishing, so nothing is started or shown on a
        // closing activity.
        if (owner.txtActivity.isFinishing()) {
            return;
        }
        // mIsRequesting is cleared before the branch, so it is reset on both outcomes.
        owner.txtActivity.mIsRequesting = false;
        if (showCover) {
            owner.txtActivity.mOnlineRequest = null;
            owner.txtActivity.mBrowserFragment.setArguments(owner.txtActivity.mFragmentArgs);
            if (owner.txtActivity.mLoadingView != null) {
                // INVISIBLE, so the header keeps its layout space. The footer below is handled the
                // same way.
                owner.txtActivity.mLoadingView.setVisibility(View.INVISIBLE);
            }
            if (owner.txtActivity.mDownloadRateView != null) {
                owner.txtActivity.mDownloadRateView.setVisibility(View.INVISIBLE);
            }
            owner.txtActivity.getCoverFragmentManager().startFragment(owner.txtActivity.mBrowserFragment, owner.txtActivity.mCoverContainer);
        } else {
            if (owner.txtActivity.mLoadingContainer != null && owner.txtActivity.mLoadErrorView != null) {
                // The retry view takes the loading view's place.
                owner.txtActivity.mLoadingContainer.setVisibility(View.GONE);
                owner.txtActivity.mLoadErrorView.setVisibility(View.VISIBLE);
            }
            APP.showToast(owner.txtActivity.getResources().getString(R.string.chapter_accept_fail));
        }
    }
}

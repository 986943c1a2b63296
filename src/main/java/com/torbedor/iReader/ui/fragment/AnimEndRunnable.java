/*
 * When run, asks the presenter to toggle the like, flips the local liked flag, moves the like
 * count by one and redraws the like view through the login runnable's fragment.
 */
package com.torbedor.iReader.ui.fragment;

class AnimEndRunnable implements Runnable {

    final EinkNoteLoginRunnable loginRunnable;

    AnimEndRunnable(EinkNoteLoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void run() {
        loginRunnable.fragment.mPresenter.toggleLike();
        loginRunnable.fragment.mPresenter.detail.noteInfo.liked = !loginRunnable.fragment.mPresenter.detail.noteInfo.liked;
        // The count is kept as a string and parsed, so likeNum must hold a valid integer. The flag
        // has already been flipped, so "7" becomes "8" after liking and "6" after unliking.
        loginRunnable.fragment.mPresenter.detail.noteInfo.likeNum = String.valueOf(
                Integer.parseInt(loginRunnable.fragment.mPresenter.detail.noteInfo.likeNum) +
                        (!loginRunnable.fragment.mPresenter.detail.noteInfo.liked ? -1 : 1));
        loginRunnable.fragment.updateLikeView(loginRunnable.fragment.mPresenter.detail.noteInfo);
    }
}

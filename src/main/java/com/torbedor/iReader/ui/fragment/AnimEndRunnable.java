package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;

/**
 * Runs after the like animation: toggles the like and moves the displayed count to match.
 */
class AnimEndRunnable implements Runnable {

    final EinkNoteLoginRunnable loginRunnable;

    AnimEndRunnable(EinkNoteLoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void run() {
        ((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).toggleLike();
        ((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo.liked = !((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo.liked;
        ((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo.likeNum = String.valueOf(
                Integer.parseInt(((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo.likeNum) +
                        (!((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo.liked ? -1 : 1));
        loginRunnable.fragment.updateLikeView(((EinkNoteDetailPresenter) loginRunnable.fragment.mPresenter).detail.noteInfo);
    }
}

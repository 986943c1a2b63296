package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.NoteDetailPresenter2;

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
        ((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).toggleLike();
        ((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo.liked = !((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo.liked;
        ((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo.likeNum = String.valueOf(
                Integer.parseInt(((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo.likeNum) +
                        (!((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo.liked ? -1 : 1));
        loginRunnable.fragment.updateLikeView(((NoteDetailPresenter2) loginRunnable.fragment.mPresenter).detail.noteInfo);
    }
}

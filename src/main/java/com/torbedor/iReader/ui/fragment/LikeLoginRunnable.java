/*
 * Performs the like toggle: it triggers the presenter's like-status load, flips the note's liked
 * flag, then updates the like view, its colour and the count colour, and notifies the fragment.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class LikeLoginRunnable implements Runnable {

    final LikeClickListener clickListener;

    LikeLoginRunnable(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.mPresenter.loadLikeStatus();
        // The assignment inside the argument flips the flag first, so setLiked and every later
        // line read the new value.
        clickListener.fragment.likeView.setLiked(
                (clickListener.fragment.mPresenter.noteDetail.noteInfo.liked = !clickListener.fragment.mPresenter.noteDetail.noteInfo.liked),
                true);
        clickListener.fragment.updateLikeColor(
                clickListener.fragment.mPresenter.noteDetail.noteInfo.liked);
        // A liked note shows its count in the accent colour; an unliked one uses the hint colour.
        clickListener.fragment.likedNumText.setTextColor(PluginRely
                .getColor(clickListener.fragment.mPresenter.noteDetail.noteInfo.liked ? R.color.common_accent_primary
                        : R.color.common_text_hint));
        clickListener.fragment.onLikeChanged(
                clickListener.fragment.mPresenter.noteDetail.noteInfo.liked);
    }
}

/*
 * Reworks the note detail bottom bar's LinearLayout params. The post-comment text gets a fixed
 * width, its measured width minus dp_20. The comment-count and like groups and their texts switch
 * to equal weights. It reads getMeasuredWidth, so it must run after the views have been measured,
 * for example from a posted runnable.
 */
package com.torbedor.iReader.ui.fragment;

import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class NoteLayoutAdjustRunnable implements Runnable {
    final NoteDetailFragment fragment;

    NoteLayoutAdjustRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int width = fragment.postCommentText.getMeasuredWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment.postCommentText.getLayoutParams();
        // Weight is cleared so the fixed width below is used instead of a share of spare space; a
        // measured 300px with dp_20 at 40px gives 260px.
        params.weight = 0;
        params.width = width - PluginRely.getDimen(R.dimen.dp_20);
        fragment.postCommentText.setLayoutParams(params);
        // Only the right padding of the post-comment container is zeroed; left, top and bottom
        // keep their current values.
        fragment.postCommentLayer.setPadding(
                fragment.postCommentLayer.getPaddingLeft(),
                fragment.postCommentLayer.getPaddingTop(),
                0,
                fragment.postCommentLayer.getPaddingBottom()
        );

        params = (LinearLayout.LayoutParams) fragment.commentNumLayer.getLayoutParams();
        // Width 0 with weight 1 gives each of these views an equal share of the row's remaining
        // space.
        params.width = 0;
        params.weight = 1;
        params.leftMargin = 0;
        fragment.commentNumLayer.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) fragment.commentNumText.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        fragment.commentNumText.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) fragment.likeLayer.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        fragment.likeLayer.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) fragment.likedNumText.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        fragment.likedNumText.setLayoutParams(params);
    }
}

/*
 * Applies one like toggle to a note row: it flips the bean's liked flag, animates the like view,
 * moves likeNum by one, sets which count views show, writes both count texts, then reports code 3
 * to the listener.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class LikeActionRunnable implements Runnable {
	final NoteItemLikeClickListener owner;

	LikeActionRunnable(NoteItemLikeClickListener owner_) {
		this.owner = owner_;
	}

	@Override
	public void run() {
		owner.bean.liked = !owner.bean.liked;
		owner.holder.likeView.setLiked(owner.bean.liked, true);
		// For example, liking a note at 4 likes gives 5, and unliking a note at 1 gives 0.
		int add = owner.bean.liked ? 1 : -1;
		owner.bean.likeNum = owner.bean.likeNum + add;
		if (owner.bean.likeNum > 0) {
			owner.holder.countLayout.setVisibility(View.VISIBLE);
			owner.holder.countDivider.setVisibility(View.VISIBLE);
			owner.holder.likeNumView.setVisibility(View.VISIBLE);
			owner.holder.likeCountView.setVisibility(View.VISIBLE);
		} else {
			// With no likes left, the count row stays visible only when there are comments, and
			// both like-count views hide either way.
			if (owner.bean.commentNum == 0) {
				owner.holder.countLayout.setVisibility(View.GONE);
				owner.holder.countDivider.setVisibility(View.GONE);
			} else {
				owner.holder.countLayout.setVisibility(View.VISIBLE);
				owner.holder.countDivider.setVisibility(View.VISIBLE);
			}
			owner.holder.likeNumView.setVisibility(View.GONE);
			owner.holder.likeCountView.setVisibility(View.GONE);
		}
		owner.holder.likeNumView.setText(String.valueOf(owner.bean.likeNum));
		owner.holder.likeCountView.setText(APP.getAppContext().getResources().getString(R.string.public_note_like_count, Util.formatLikeNum(owner.bean
		        .likeNum)));

		// The listener is told only after the row already shows the new state and count.
		owner.listener.onClick(3, owner.bean, owner.position);
	}
}

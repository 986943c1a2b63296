/*
 * Listens to the chapter panel's hide animation. The arrow flips when the fade starts, and the
 * scroll view becomes GONE when it ends, so the toggle checks then see the panel as closed.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
  * @class ChapterPanelAnimatorListener
  * @description 隐藏章节面板的动画监听
  */
/*package*/ class ChapterPanelAnimatorListener extends AnimatorListenerAdapter {
	final SelectionsFragment fragment;
	ChapterPanelAnimatorListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onAnimationEnd(Animator animator) {
		fragment.chapterScrollView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.rotateChapterArrow();
	}
}

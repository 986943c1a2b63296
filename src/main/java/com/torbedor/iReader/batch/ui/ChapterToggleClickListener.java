/*
 * Toggles the chapter range panel when the range header is tapped: it opens the panel while it is
 * GONE and closes it while it is VISIBLE, and leaves any other visibility unchanged.
 */
package com.torbedor.iReader.batch.ui;

import android.view.View;

/**
 * @class ChapterToggleClickListener
 * @description 下载章节批量购买页面，点击目录区展开、隐藏监听
 */
/*package*/ class ChapterToggleClickListener implements View.OnClickListener {
	final SelectionsFragment fragment;
	ChapterToggleClickListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onClick(View view) {
		if (fragment.chapterScrollView.getVisibility() == View.GONE) {
			fragment.showChapterPanel(true);
		} else if (fragment.chapterScrollView.getVisibility() == View.VISIBLE) {
			fragment.hideChapterPanel(true);
		}
	}
}

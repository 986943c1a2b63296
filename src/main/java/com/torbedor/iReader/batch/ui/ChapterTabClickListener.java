/*
 * Handles a tap on a chapter range tab built by SelectionsFragment. It highlights that tab, copies
 * its text into the range label and resets every other tab to the default color. It then reloads
 * the matching page through the presenter and closes the panel.
 */
package com.torbedor.iReader.batch.ui;

import android.view.View;
import android.widget.TextView;

import app.batch.selection.SelectionsPresenter;

/**
 * @class ChapterTabClickListener
 * @description 设置章节目录点击事件
 */
/*package*/ class ChapterTabClickListener implements View.OnClickListener {
	final SelectionsFragment fragment;
	ChapterTabClickListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onClick(View view) {
		// 高亮被点击的章节范围并加载对应页，其余恢复默认颜色
		for (int i = 0; i < ((SelectionsPresenter) fragment.mPresenter).pageRanges.size(); i++) {
			TextView textView = (TextView) fragment.chapterLayout.getChildAt(i);
			// Tags are the child index plus one, so a tab tagged 3 is child 2. That tab sets
			// mCurrentPage to 1 and chapterIndex to 2, while the first tab keeps page 0.
			if (i == (int) view.getTag() - 1) {
				fragment.chapterRangeText.setText(textView.getText());
				textView.setTextColor(0xFFDFC190);
				if(fragment.mPresenter != null && ((SelectionsPresenter) fragment.mPresenter).page != null){
					((SelectionsPresenter) fragment.mPresenter).page.mCurrentPage = i == 0 ? i : i - 1;
					fragment.chapterIndex = i;
					((SelectionsPresenter) fragment.mPresenter).loadData();
				}
			} else {
				textView.setTextColor(0xFF808080);
			}
		}
		fragment.hideChapterPanel(true);
	}
}

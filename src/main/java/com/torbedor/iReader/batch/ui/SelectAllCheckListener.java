/*
 * Forwards each change of the select-all checkbox to the presenter. The new checked state is
 * applied to the chapter range held in the fragment's chapterIndex.
 */
package com.torbedor.iReader.batch.ui;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;

import app.batch.selection.SelectionsPresenter;

/**
 * @class SelectAllCheckListener
 * @description 设置多选监听
 */
/*package*/ class SelectAllCheckListener implements ThreeStateCheckBox.StateChangeListener {
	final SelectionsFragment fragment;
	SelectAllCheckListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onCheckedChanged(boolean isChecked) {
		((SelectionsPresenter) fragment.mPresenter).setAllChecked(fragment.chapterIndex, isChecked);
	}
}

/*
 * Lets the select-all label act like its checkbox: a tap toggles the box, then passes the
 * resulting state to the presenter for the current chapter range.
 */
package com.torbedor.iReader.batch.ui;

import android.view.View;

import app.batch.selection.SelectionsPresenter;

/** 全选文字点击监听*/
/*package*/ class SelectAllClickListener implements View.OnClickListener{

	final SelectionsFragment fragment;

	SelectAllClickListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.selectAllCheckBox.toggleCheck();
		((SelectionsPresenter) fragment.mPresenter).setAllChecked(fragment.chapterIndex, fragment.selectAllCheckBox.isChecked());
	}
}

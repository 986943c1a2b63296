/*
 * Handles taps on the batch buy button. A tap is dropped when Util.inQuickClick() returns true;
 * otherwise the fragment's presenter downloads the checked chapters.
 */
package com.torbedor.iReader.batch.ui;

import android.view.View;

import com.torbedor.iReader.tools.Util;

import app.batch.selection.SelectionsPresenter;

/**
 * @class BuyClickListener
 * @description 点击批量购买监听
 */
/*package*/ class BuyClickListener implements View.OnClickListener {
	final SelectionsFragment fragment;

	BuyClickListener(SelectionsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (Util.inQuickClick()) {
			return;
		}
		((SelectionsPresenter) fragment.mPresenter).downloadChecked();
	}
}

/*
 * Callback fired when an idea changes; action carries one of the three codes below.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.idea.bean.IdeaItem;

public interface IdeaChangeListener {
	/**
	 * 想法修改
	 * @param ideaItem
	 * @param action
	 */
	void onIdeaChanged(IdeaItem ideaItem, int action);

	int ACTION_ADD = 1;
	int ACTION_UPDATE = 3;
	int ACTION_DELETE = 2;
}

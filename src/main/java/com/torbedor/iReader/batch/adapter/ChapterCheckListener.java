/*
 * Checkbox listener for one chapter row: it writes the new check state onto the chapter bean as 1
 * or 0, then notifies the owning renderer's listener if one is set.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterCheckListener implements ThreeStateCheckBox.StateChangeListener {
    final ChapterItemRenderer owner;
    final ChapterBean bean;

    ChapterCheckListener(ChapterItemRenderer owner, ChapterBean bean) {

        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        bean.setCheckStatus(checked ? 1 : 0);
        // The renderer's listener may be absent, so the bean is updated even when no one is told.
        if (owner.listener != null) {
            owner.listener.onCheckChanged();
        }
    }
}

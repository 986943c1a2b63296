/*
 * Row click handler for a chapter: in edit mode it flips the bean's check status and the checkbox
 * together, and then in every mode it reports the click to the renderer's listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterItemClickListener implements View.OnClickListener {
    final ChapterItemRenderer owner;
    final boolean inEditMode;
    final ChapterBean bean;
    final DownloadItemViewHolder holder;

    ChapterItemClickListener(ChapterItemRenderer owner, boolean inEditMode, ChapterBean bean, DownloadItemViewHolder holder) {

        this.owner = owner;
        this.inEditMode = inEditMode;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (inEditMode) {
            // The new status is derived from the checkbox before toggling: state 1 becomes 0 and
            // any other state becomes 1. The bean and the box then agree after toggleCheck.
            bean.setCheckStatus(holder.checkBox.getState() == 1 ? 0 : 1);
            holder.checkBox.toggleCheck();
        }
        if (owner.listener != null) {
            owner.listener.onItemClick(bean);
        }
    }
}

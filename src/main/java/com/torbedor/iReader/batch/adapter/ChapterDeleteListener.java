/*
 * Click handler for a chapter row's trailing icon: it reports the chapter to the renderer's
 * listener as an item deletion, and does nothing when no listener is set.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterDeleteListener implements View.OnClickListener {
    final ChapterItemRenderer owner;
    final ChapterBean bean;

    ChapterDeleteListener(ChapterItemRenderer owner, ChapterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemDelete(bean);
        }
    }
}

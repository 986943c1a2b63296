/*
 * Deferred like request that PublicNoteClickListener hands to the login check. When run, it sends
 * the bean's id and liked flag through the parent's fragment.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.model.PublicNoteBean;

class NoteLikeRunnable implements Runnable {
    final PublicNoteClickListener parent;
    final PublicNoteBean bean;

    NoteLikeRunnable(PublicNoteClickListener parent, PublicNoteBean bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        parent.fragment.requestNoteLike(bean.id, bean.liked);
    }
}

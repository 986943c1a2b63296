package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.model.PublicNoteBean;

/**
 * Deferred like action, run after the login check succeeds.
 */
class NoteLikeRunnable implements Runnable {
    final PublicNoteClickListener parent;
    final PublicNoteBean bean;

    NoteLikeRunnable(PublicNoteClickListener p, PublicNoteBean b) {
        this.parent = p;
        this.bean = b;
    }

    @Override
    public void run() {
        parent.fragment.requestNoteLike(bean.id, bean.liked);
    }
}

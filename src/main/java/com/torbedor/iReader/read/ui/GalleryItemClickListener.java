package com.torbedor.iReader.read.ui;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Reopens the gallery in mode 2 at the tapped image.
 */
class GalleryItemClickListener implements View.OnClickListener {
    final GalleryManager manager;
    final int index;

    GalleryItemClickListener(GalleryManager m, int idx) {
        this.manager = m;
        this.index = idx;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the current gallery before showing it again at the new index.
        manager.hide();
        manager.show(manager.imageRect, 2, index, manager.galleryIndex, true);
    }
}

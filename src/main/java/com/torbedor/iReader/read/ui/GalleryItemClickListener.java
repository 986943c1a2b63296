/*
 * On click, hides the gallery and reopens it at the clicked index in mode 2. It reuses the
 * manager's stored image rect and gallery index.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class GalleryItemClickListener implements View.OnClickListener {
    final GalleryManager manager;
    final int index;

    GalleryItemClickListener(GalleryManager m, int idx) {
        this.manager = m;
        this.index = idx;
    }

    @Override
    public void onClick(View v) {
        manager.hide();
        manager.show(manager.imageRect, 2, index, manager.galleryIndex, true);
    }
}

/*
 * Ties one gallery page's PinchImageView to the gallery manager. Dismissing the image hides the
 * gallery, and share show or hide toggles the manager's shared bottom layout. The stored position
 * limits those toggles to the page that is currently selected.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.PinchImageView;

class GalleryImageStateListener implements PinchImageView.onImageViewStateChangeListener {
    final GalleryManager.GalleryPagerAdaper adapter;
    final int position;

    GalleryImageStateListener(GalleryManager.GalleryPagerAdaper p, int pos) {
        this.adapter = p;
        this.position = pos;
    }

    @Override
    public void onImageViewShow() {
        // ignore
    }

    @Override
    public void onImageViewDismiss() {
        adapter.manager.hide();
    }

    @Override
    public void onShareShow() {
        if (null != adapter.manager.bottomLayout) {
            // Nothing changes when the layout is already visible or this page is not the current
            // one. This keeps an off-screen page from toggling the shared layout.
            if (!(adapter.manager.bottomLayout.getVisibility() == View.VISIBLE || position != adapter.manager.currentPage)) {
                adapter.manager.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShareHide() {
        if (null != adapter.manager.bottomLayout) {
            if (!(adapter.manager.bottomLayout.getVisibility() == View.GONE || position != adapter.manager.currentPage)) {
                adapter.manager.bottomLayout.setVisibility(View.GONE);
            }
        }
    }
}

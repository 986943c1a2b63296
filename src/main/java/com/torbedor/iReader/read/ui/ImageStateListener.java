/*
 * Links a PinchImageView's lifecycle to its ImagePopup. When the view reports it is shown, the
 * listener loads the sharper image from fullPath. On dismiss, it first notifies the popup's own
 * listener, then frees the bitmaps and clears the popup's view and animation state.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

 class ImageStateListener implements PinchImageView.onImageViewStateChangeListener {
    final ImagePopup owner;
    final core core;

    ImageStateListener(ImagePopup imagePopup, core core) {
        owner = imagePopup;
        this.core = core;
    }

    @Override
    public void onShareShow() {
    }

    @Override
    public void onShareHide() {
    }

    @Override
    public void onImageViewShow() {
        owner.loadFullImage(core,owner.fullPath);
    }

    @Override
    public void onImageViewDismiss() {
        if (owner.stateListener != null) {
            owner.stateListener.onImageViewDismiss();
        }
        // Runs after the outer listener is notified, and before imageView is nulled, since
        // recycleBitmaps works on the popup's fields.
        owner.recycleBitmaps();
        owner.imageView = null;
        owner.needAnimation = false;
    }
}

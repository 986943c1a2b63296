/*
 * Passes render-surface events to layoutCore. Creation is forwarded as it is. A resize acts only
 * when the size differs from the one stored in chapIndexStart and chapIndexEnd, and it reapplies
 * config and background before layoutCore learns the new size. Each frame draw first replays a
 * surface change when the static isFeeCheckPending flag is set.
 */
package com.torbedor.iReader.read.ui;

class SurfaceCallback implements BookViewContentRoot.RenderCallback {
    final BookBrowserFragment fragment;

    SurfaceCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceReady() {
        fragment.layoutCore.onSurfaceCreate();
    }


    @Override
    public void onSurfaceResized(int width, int height) {
        // Repeated callbacks with the same size are ignored, so 1080 by 1920 reported twice
        // triggers only one layout.
        if (fragment.chapIndexStart != width || fragment.chapIndexEnd != height) {
            fragment.chapIndexStart = width;
            fragment.chapIndexEnd = height;
            fragment.applyReadConfig();
            fragment.updateFullscreenBackground();
            fragment.layoutCore.onSurfaceChange(width, height);
            BookBrowserFragment.isFeeCheckPending = false;
            fragment.isBookOpened = true;
        }
    }

    @Override
    public void onFrameDraw() {
        if (fragment.layoutCore != null && BookBrowserFragment.isFeeCheckPending) {
            fragment.applyReadConfig();
            fragment.layoutCore.onSurfaceChange(fragment.chapIndexStart, fragment.chapIndexEnd);
            BookBrowserFragment.isFeeCheckPending = false;
        }
        fragment.layoutCore.onSurfaceDrawFrame();
    }
}

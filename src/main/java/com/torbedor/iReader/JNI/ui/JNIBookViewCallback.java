package com.torbedor.iReader.JNI.ui;

/**
 * Called from the GL render thread, not the UI thread.
 */
public interface JNIBookViewCallback {
    public void onSurfaceCreated();

    public void onSurfaceChanged(int nWidth, int nHeight);

    public void onDrawFrame();
}

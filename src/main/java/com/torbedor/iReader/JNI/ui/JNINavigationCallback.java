package com.torbedor.iReader.JNI.ui;

/**
 * Told when a jump in the book has been carried out.
 */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}

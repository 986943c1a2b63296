package com.torbedor.iReader.JNI.engine;

/**
 * Told when the reading core starts and ends dividing the book into pages.
 */
public interface JNIDividePageCallback {
    void onStart();

    void onEnd();
}

package com.torbedor.iReader.JNI.engine;

/**
 * Told when the reading core starts and ends dividing the book into pages, and of the page
 * count it reaches.
 */
public interface JNIDividePageCallback {
    void onStart();

    void onEnd();

    void onChange(int pageTotal);
}

package com.torbedor.iReader.JNI.ui;

/**
 * Search progress notifications: start, one onFind per match, then an end with the count found.
 */
public interface JNISearchCallback {
    public void onSearchStart();

    public void onFind(String bookName, String chapName, String word);

    public void onSearchEnd(boolean isStop, int count);

}

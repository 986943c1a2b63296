package com.torbedor.iReader.JNI.engine;

/**
 * Callback type that the reading core takes; nothing in the app hands one in.
 */
public interface ResDownloader {
}

package com.torbedor.iReader.JNI.tuya;

/**
 * Callback type that the reading core takes; nothing in the app hands one in.
 */
public interface JNISnapshootPosMergeCallback {
}

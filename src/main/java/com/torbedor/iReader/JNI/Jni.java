package com.torbedor.iReader.JNI;

import android.content.pm.Signature;

/**
 * Holds what the app hands the native side at start: the signature the app package is signed with.
 */
public class Jni {
    public static Signature ac;
}

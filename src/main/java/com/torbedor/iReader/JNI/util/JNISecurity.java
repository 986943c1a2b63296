package com.torbedor.iReader.JNI.util;

import java.security.KeyFactory;
import java.security.Signature;

/**
 * Edition constants are passed as the mode of hash2.
 */
public class JNISecurity {
    public static final int EDITION_SHICHANG = 0;
    public static final int EDITION_KEWAISHU = 1;
    public static final int EDITION_DEJIAN = 2;
    public static final int EDITION_PUBLISH = 3;

    static {
        // Loaded before either native method can be called.
        System.loadLibrary("UiControl");
    }

    public native static byte[] hash2(int mode, Signature sig,
                                      KeyFactory kf, byte[] data);

    public native static byte[] hash(Signature sig, KeyFactory kf,
                                     byte[] data);

}

/*
 * Stand-in, not the product's code: a Robolectric shadow of com.torbedor.iReader.JNI.util.JNISecurity
 * for its two natives in the native library "UiControl", which is not rebuilt. The native side
 * signs data with a key kept inside the library; no such key exists here, so this hands back the
 * SHA-1 digest of the data instead: a value of the same use (a fingerprint of the request) that no
 * server will accept as a signature.
 */
package com.torbedor.iReader.JNI.shadow;

import com.torbedor.iReader.JNI.util.JNISecurity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

@Implements(value = JNISecurity.class, isInAndroidSdk = false)
public class ShadowJNISecurity {

    @Implementation
    protected static byte[] hash2(int mode, Signature sig, KeyFactory kf, byte[] data) {
        return digest(data);
    }

    @Implementation
    protected static byte[] hash(Signature sig, KeyFactory kf, byte[] data) {
        return digest(data);
    }

    private static byte[] digest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

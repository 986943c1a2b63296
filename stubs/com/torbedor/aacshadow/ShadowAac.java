/*
 * Stand-in, not the product's code: a Robolectric shadow of com.torbedor.iReader.JNI.aac, the
 * native AAC DRM module, which is not rebuilt. It keeps the clock it is told (server time, or the
 * phone's when that can't be had). Audio here is played as plain AAC by AacPlayer, with no DRM
 * container, so there is no info block to read: getAacInfo reports none (-1), and the player
 * falls back to the quality it already has.
 */
package com.torbedor.aacshadow;

import com.torbedor.iReader.JNI.aac;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = aac.class, isInAndroidSdk = false)
public class ShadowAac {
    private static volatile long sTimeSeconds;

    @Implementation
    protected static void setMemTime(String timeInSeconds) {
        try {
            sTimeSeconds = Long.parseLong(timeInSeconds.trim());
        } catch (RuntimeException e) {
            // an unreadable time leaves the clock as it was
        }
    }

    @Implementation
    protected static void setPhoneCurtTime(long timeInSeconds) {
        sTimeSeconds = timeInSeconds;
    }

    @Implementation
    protected static int getAacInfo(String path, byte[] dst, int dstLength) {
        return -1;
    }

    /** The clock the module was last told, in seconds. */
    public static long getTimeSeconds() {
        return sTimeSeconds;
    }
}

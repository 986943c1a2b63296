package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

public final class BitmapChecker {
    private BitmapChecker() {
    }

    /** True for a missing or recycled bitmap, which cannot be drawn. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}

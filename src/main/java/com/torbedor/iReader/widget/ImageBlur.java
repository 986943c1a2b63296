package com.torbedor.iReader.widget;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps: the image is first scaled down so its longer side is at most maxSize, then box
 * blurred the given number of passes (three passes come close to a gaussian blur).
 */
public final class ImageBlur {
    private ImageBlur() {
    }

    public static Bitmap blur(Bitmap bitmap, int radius, int maxSize) {
        return blur(bitmap, radius, maxSize, 3);
    }

    public static Bitmap blur(Bitmap bitmap, int radius, int maxSize, int passes) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = maxSize > 0 ? Math.min(1f, maxSize / (float) Math.max(w, h)) : 1f;
        w = Math.max(1, Math.round(w * scale));
        h = Math.max(1, Math.round(h * scale));
        Bitmap out = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is meant for the full-size image.
        int r = Math.max(1, Math.round(radius * scale));
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < Math.max(1, passes); i++) {
            boxBlur(pixels, tmp, w, h, r, 1, w);
            boxBlur(tmp, pixels, h, w, r, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One blur pass along lines of length len; step moves along a line, lineStep to the next line.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[base + clamp(i, len) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int in = src[base + clamp(i + r + 1, len) * step];
                int outC = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (outC >>> 24);
                red += ((in >> 16) & 0xff) - ((outC >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outC >> 8) & 0xff);
                b += (in & 0xff) - (outC & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

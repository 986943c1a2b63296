package com.torbedor.iReader.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

/**
 * What the screen needs from the reading layout: the notch (display cutout) and its safe
 * margins, read once from the current activity by init().
 */
public class BuildFlags {

    /** Status bar tinting needs translucent system bars (Android 4.4). */
    public static final boolean DISABLE_SYSTEM_BAR_TINT = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    /** Tablets indent the bookmark icon. */
    public static boolean NEED_MARK_MARGIN;

    public static boolean isNotchScreen;
    public static int notchSafeMargin;
    public static boolean statusBarInset;
    public static int topInset;

    /** Per-orientation start chapters; off in this build, so the reader keeps its own chapter. */
    public static boolean enabled;
    private static int sPortraitChapter;
    private static int sLandscapeChapter;

    /** left, top, right, bottom safe insets of the cutout. */
    private static final int[] sInsets = new int[4];
    private static int sNotchWidth;

    public static void init() {
        NEED_MARK_MARGIN = DeviceInfor.isTabletDevice();
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return;
        }
        isNotchScreen = true;
        sInsets[0] = cutout.getSafeInsetLeft();
        sInsets[1] = cutout.getSafeInsetTop();
        sInsets[2] = cutout.getSafeInsetRight();
        sInsets[3] = cutout.getSafeInsetBottom();
        topInset = sInsets[1];
        statusBarInset = topInset > 0;
        notchSafeMargin = Math.max(Math.max(sInsets[0], sInsets[2]), topInset);
        for (Rect r : cutout.getBoundingRects()) {
            sNotchWidth = Math.max(sNotchWidth, r.width());
        }
    }

    public static int[] getInsets() {
        return sInsets.clone();
    }

    public static int[] getScreenInsets() {
        return sInsets.clone();
    }

    public static int[] getPaddings() {
        return sInsets.clone();
    }

    public static int[] getOffsets() {
        return sInsets.clone();
    }

    public static int getNotchWidth() {
        return sNotchWidth;
    }

    public static boolean hasTopInset() {
        return topInset > 0;
    }

    public static boolean needsPagerPadding() {
        return isNotchScreen && (sInsets[0] > 0 || sInsets[2] > 0);
    }

    public static int getPortraitChapter() {
        return sPortraitChapter;
    }

    public static int getLandscapeChapter() {
        return sLandscapeChapter;
    }
}

package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/**
 * Hands the reading core the typefaces it draws text with.
 */
public interface ITypefaceManager {
    Typeface getTypeFace(String fontName, int style);

    boolean isSystemFontSupport(String fontName);

    boolean isHyFontSupport(String name);

    String getHyFontPath(String name);
}

package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

/**
 * A loaded typeface and the font file it came from.
 */
public class TypefaceItem {
    public String file;
    public Typeface tf;
}

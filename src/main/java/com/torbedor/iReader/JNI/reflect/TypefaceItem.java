package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

/**
 * A loaded typeface and the font file it came from.
 */
public class TypefaceItem {
    public java.io.File file;
    public Typeface tf;
}

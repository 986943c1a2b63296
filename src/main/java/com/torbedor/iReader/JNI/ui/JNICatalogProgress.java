package com.torbedor.iReader.JNI.ui;

/**
 * The name of a catalogue entry and how far into it a page stands (0 to 1).
 */
public class JNICatalogProgress {
    public String catalogName;
    public float progress;
}

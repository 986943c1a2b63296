package com.torbedor.iReader.JNI.ui;

/**
 * The information bars to draw: bit FLAG_SHOW_INFOBAR ordinal set for each bar shown.
 */
public class JNIInformationbarArea {
    public int mShowBarFlag;
}

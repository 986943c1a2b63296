package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/**
 * Draws the information bars (chapter name, time, battery, progress) of a page.
 */
public interface IJNIPaintInfoBar {
    void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea infoBar, boolean clean);

    void setPaintParam(int flag, float value);
}

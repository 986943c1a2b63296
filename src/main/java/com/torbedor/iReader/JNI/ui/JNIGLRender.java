package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * The view the reading core draws into when it renders through GL; the core passes the areas it
 * keeps transparent.
 */
public interface JNIGLRender {
    void addRectF(RectF rect);

    void delRectF(RectF rect);

    void clrShap();
}

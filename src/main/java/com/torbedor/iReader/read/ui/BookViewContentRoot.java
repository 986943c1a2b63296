/*
 * Forwards the surface lifecycle callbacks of a JNI-backed frame layout (surface created, surface
 * resized, frame draw) to an optional RenderCallback. With no callback set, each event is ignored,
 * and a later setRenderCallback call replaces the earlier listener.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.torbedor.iReader.JNI.ui.JNIFrameLayout;

public class BookViewContentRoot extends JNIFrameLayout {


    private RenderCallback mRenderCallback;

    public BookViewContentRoot(@NonNull Context context) {
        super(context);
    }

    public BookViewContentRoot(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops forwarding; events are not queued for a callback set later.
     */
    public void setRenderCallback(RenderCallback mRenderCallback) {
        this.mRenderCallback = mRenderCallback;
    }

    @Override
    public void onSurfaceCreated() {
        if(mRenderCallback != null){
            mRenderCallback.onSurfaceReady();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if(mRenderCallback != null){
            mRenderCallback.onSurfaceResized(width,height);
        }
    }

    @Override
    public void onDrawFrame() {
        if(mRenderCallback != null){
            mRenderCallback.onFrameDraw();
        }
    }


    public interface RenderCallback {
        void onSurfaceReady();
        void onSurfaceResized(int width, int height);
        void onFrameDraw();
    }
}

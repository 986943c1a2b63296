package com.torbedor.iReader.JNI.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface whose first frame is awaited on the UI thread so the surface is not shown before
 * native drawing has filled it.
 */
public class JNIBookView extends GLSurfaceView implements JNIGLRender {
    JNIBookViewCallback mBookViewCallback;
    private boolean mCreate;
    private SurfaceHolder mHolder;

    private Object mWaiter = new Object();
    private boolean mUseOpenGL;
    private boolean mHasSetRender;
    private boolean mFrameDrawn;


    public JNIBookView(Context context) {
        super(context);
        initBookView();
    }

    public JNIBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBookView();
    }

    public void setBookViewCallback(final JNIBookViewCallback callback) {
        mBookViewCallback = callback;
        // Turns on the wait for the first frame in surfaceChanged; without a callback that wait is
        // skipped.
        mUseOpenGL = true;
        getHolder().addCallback(this);
        // setRenderer may be called only once per GLSurfaceView, so a second callback only
        // replaces mBookViewCallback.
        if (!mHasSetRender) {
            setRenderer(new Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    if (mBookViewCallback != null)
                        mBookViewCallback.onSurfaceCreated();
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    if (mBookViewCallback != null)
                        mBookViewCallback.onSurfaceChanged(width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    if (mBookViewCallback != null)
                        mBookViewCallback.onDrawFrame();
                    // Releases the UI thread blocked in surfaceChanged once a frame has been
                    // drawn.
                    notifyMainThreadGo();
                }
            });
            // Frames are drawn only when requestRender is called, not continuously.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
            mHasSetRender = true;
        }
    }

    private void initBookView() {
        mHolder = getHolder();
        // RGBA 8888 with a 16-bit depth buffer and no stencil, so the translucent holder format
        // below can show alpha.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        if (null != mHolder) {
            mHolder.setFormat(PixelFormat.TRANSLUCENT);
        }
        // swallow all accessibility actions
        this.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return true;
            }
        });

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (mWaiter) {
            mFrameDrawn = false;
        }
        // Errors from the GL thread setup are logged and swallowed; mCreate is still set.
        try {
            super.surfaceCreated(holder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mCreate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Waits only on the first change after a create, so later resizes do not block.
        if (mUseOpenGL && mCreate) {
            mCreate = false;
            // wait for the render thread to draw the first frame
            synchronized (mWaiter) {
                try {
                    // Bounded to 2 seconds so a render thread that never draws cannot freeze the
                    // UI thread for longer.
                    if (!mFrameDrawn)
                        mWaiter.wait(2000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyMainThreadGo() {
        synchronized (mWaiter) {
            mFrameDrawn = true;
            mWaiter.notifyAll();
        }
    }

    @Override
    public void addRectF(RectF rect) {

    }

    @Override
    public void clrShap() {

    }

    @Override
    public void delRectF(RectF rect) {

    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        // Reports no transparent region to the parent, so the window keeps the whole surface area.
        return true;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        return true;
    }


}

/*
 * Runnable that returns a child view to the container for reuse. It frees the bitmap of a bitmap
 * background, clears the background, releases the child, resets its tag and scroll, tells the
 * recycle listener, and sets the container's done flags.
 */
package com.torbedor.iReader.online.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class RecycleViewTask implements Runnable
{
    final OnlineCoverViewContainer container;
    final View view;
    RecycleViewTask(OnlineCoverViewContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void run()
    {
        // A background that is not a BitmapDrawable fails the cast. The error is printed and the
        // remaining steps still run.
        try {
            if (view.getBackground() != null) {
                BitmapDrawable bd = (BitmapDrawable) view.getBackground();
                bd.getBitmap().recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        view.setBackgroundDrawable(null);
        container.releaseChild(view);
        view.setTag(50331648, null);
        view.scrollTo(0, 0);
        if (container.recycleListener != null) {
            container.recycleListener.onRecycled(view);
        }
        // Both flags are set last, only after the listener has been called.
        container.recycleDone = true;
        container.childReleased = true;
    }
}

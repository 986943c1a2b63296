/*
 * Relays a child drawable's redraw and scheduling requests to the owning MaterialProgressDrawable,
 * so invalidation and scheduled runnables go through the parent's own callback. Every method
 * ignores the drawable argument.
 */
package com.torbedor.iReader.ui.extension.view;

import android.graphics.drawable.Drawable;

class DrawableCallback implements Drawable.Callback {
    final MaterialProgressDrawable mDrawable;

    DrawableCallback(MaterialProgressDrawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        mDrawable.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable d, Runnable what, long when) {
        mDrawable.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable d, Runnable what) {
        mDrawable.unscheduleSelf(what);
    }
}

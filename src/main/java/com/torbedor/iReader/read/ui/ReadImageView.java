/*
 * Abstract ImageView base that is also a Runnable. Subclasses decide how a path is checked and
 * resolved, and a Dismissable listener can be attached to it; STATE_DEFAULT and STATE_LOADED are
 * shared state constants.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

public abstract class ReadImageView extends ImageView implements Runnable {
    public static final byte STATE_DEFAULT = 0;
    public static final byte STATE_LOADED = 2;
    protected Dismissable listener;

    public ReadImageView(Context context) {
        super(context);
    }

    public abstract boolean checkExists(String pathName);

    public abstract String resolvePath(String pathName);

    public void setListener(Dismissable l) {
        this.listener = l;
    }

    public static ReadImageView createView(Context context, Point size) {
        return null;
    }
}

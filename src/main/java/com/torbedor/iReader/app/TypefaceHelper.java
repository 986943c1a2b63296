/*
 * Applies the number typeface from PluginRely to paints and text views, either always or only for
 * the tag "ding".
 */
package com.torbedor.iReader.app;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;

public class TypefaceHelper {

    public static final String TYPEFACE_TAG = "ding";
    public static TypefaceHelper instance;

    private TypefaceHelper(){
    }

    public static TypefaceHelper getInstance() {
        // Double-checked lazy creation: the second null check inside the lock stops two threads
        // from each building an instance.
        if (instance == null) {
            synchronized (TypefaceHelper.class) {
                if (instance == null) {
                    instance = new TypefaceHelper();
                }
            }
        }
        return instance;
    }

    public void applyTypeface(Paint paint) {
        // A null paint is ignored.
        if (paint == null) {
            return;
        }
        paint.setTypeface(PluginRely.getTypefaceNumber());
    }

    public void applyTypefaceForTag(Paint paint, String tag) {
        if (paint == null) {
            return;
        }
        // TextUtils.equals is null-safe, so a null tag leaves the paint unchanged instead of
        // throwing.
        if (TextUtils.equals(tag, TYPEFACE_TAG)) {
            paint.setTypeface(PluginRely.getTypefaceNumber());
        }
    }

    public void applyTypefaceToView(TextView textView, String tag) {
        if (TextUtils.equals(tag, TYPEFACE_TAG)) {
            textView.setTypeface(PluginRely.getTypefaceNumber());
        }
    }
}

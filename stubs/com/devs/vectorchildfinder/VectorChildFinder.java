/*
 * Stand-in for the VectorChildFinder library (outside code that no registry here serves): reads a
 * vector drawable's XML, shows its paths on the ImageView, and lets a named path be recoloured.
 * Groups' transforms and strokes are not drawn; paths are filled in the viewport's coordinates.
 */
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.PathParser;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorChildFinder {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final PathsDrawable mDrawable = new PathsDrawable();

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(vectorRes)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    mDrawable.viewportWidth = parser.getAttributeFloatValue(NS, "viewportWidth", 24f);
                    mDrawable.viewportHeight = parser.getAttributeFloatValue(NS, "viewportHeight", 24f);
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(NS, "pathData");
                    if (data != null) {
                        mDrawable.paths.add(new VectorPath(parser.getAttributeValue(NS, "name"),
                                PathParser.createPathFromPathData(data), readColor(res, parser)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a vector drawable: " + vectorRes, e);
        }
        imageView.setImageDrawable(mDrawable);
    }

    private static int readColor(Resources res, XmlResourceParser parser) {
        int colorRes = parser.getAttributeResourceValue(NS, "fillColor", 0);
        if (colorRes != 0) {
            return res.getColor(colorRes, null);
        }
        String value = parser.getAttributeValue(NS, "fillColor");
        return value == null ? Color.BLACK : Color.parseColor(value);
    }

    /** The path of that name, or null when the vector has none. */
    public VectorPath findPathByName(String name) {
        for (VectorPath path : mDrawable.paths) {
            if (name.equals(path.name)) {
                return path;
            }
        }
        return null;
    }

    public class VectorPath {
        final String name;
        final Path path;
        int fillColor;

        VectorPath(String name, Path path, int fillColor) {
            this.name = name;
            this.path = path;
            this.fillColor = fillColor;
        }

        public void setFillColor(int color) {
            fillColor = color;
            mDrawable.invalidateSelf();
        }
    }

    private static class PathsDrawable extends Drawable {
        final List<VectorPath> paths = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float viewportWidth = 24f;
        float viewportHeight = 24f;

        @Override
        public void draw(Canvas canvas) {
            int save = canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            canvas.scale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
            for (VectorPath path : paths) {
                paint.setColor(path.fillColor);
                canvas.drawPath(path.path, paint);
            }
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

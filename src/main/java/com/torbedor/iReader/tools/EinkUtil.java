package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.vellelor.iReaderFree.R;

/**
 * Looks of the e-ink screens: black on white, no animation, inverted selection.
 */
public class EinkUtil {

    private static final String TAG = "eink";

    public static void log(String msg) {
        LOG.D(TAG, msg);
    }

    /** Horizontal room of each title bar item. */
    public static int getTitleBarMarginHor() {
        return CONSTANT.DP_12;
    }

    /** Gives a title bar menu item its side room; text items get the e-ink text colour. */
    public static void setTitleBarMenuStyle(View view, ViewGroup.LayoutParams params) {
        int hor = getTitleBarMarginHor();
        view.setPadding(hor, view.getPaddingTop(), hor, view.getPaddingBottom());
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(PluginRely.getColor(R.color.eink_dark));
        }
        if (params != null) {
            view.setLayoutParams(params);
        }
    }

    /** The vector drawable drawn into a size x size bitmap. */
    public static BitmapDrawable getVectorDrawable(int resId, int size) {
        Drawable vector = PluginRely.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (vector != null) {
            vector.setBounds(0, 0, size, size);
            vector.draw(new Canvas(bitmap));
        }
        BitmapDrawable drawable = new BitmapDrawable(APP.getAppContext().getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The icon, drawn dark, and inverted (light on dark) while pressed. */
    public static Drawable getSelectorDrawable(int resId, int size) {
        StateListDrawable selector = new StateListDrawable();
        BitmapDrawable pressed = getVectorDrawable(resId, size);
        pressed.setColorFilter(PluginRely.getColor(R.color.eink_light), android.graphics.PorterDuff.Mode.SRC_IN);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[0], getVectorDrawable(resId, size));
        return selector;
    }

    /** A dashed one-pixel line as the view's background. */
    public static void setStyleDashLine(View view) {
        ShapeDrawable line = new ShapeDrawable(new RectShape());
        Paint paint = line.getPaint();
        paint.setColor(PluginRely.getColor(R.color.eink_dark));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CONSTANT.DP_1);
        paint.setPathEffect(new DashPathEffect(new float[]{CONSTANT.DP_2 * 2, CONSTANT.DP_2 * 2}, 0));
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(line);
    }

    /** Draws a character inverted (light on a dark box of the given width), as a match. */
    public static ReplacementSpan getSelectSpan(final int width) {
        return new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                return Math.max(width, (int) Math.ceil(paint.measureText(text, start, end)));
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                             int bottom, Paint paint) {
                int color = paint.getColor();
                float w = Math.max(width, paint.measureText(text, start, end));
                paint.setColor(PluginRely.getColor(R.color.eink_dark));
                canvas.drawRect(x, top, x + w, bottom, paint);
                paint.setColor(PluginRely.getColor(R.color.eink_light));
                canvas.drawText(text, start, end, x + (w - paint.measureText(text, start, end)) / 2, y, paint);
                paint.setColor(color);
            }
        };
    }

    /** Makes the control a "back to the bookshelf" button: icon, label and the jump. */
    public static void assignBackHomeFunction(View container, ImageView icon, TextView desc) {
        if (icon != null) {
            icon.setImageDrawable(getVectorDrawable(R.drawable.ic_arrow_left, CONSTANT.DP_20));
        }
        if (desc != null) {
            desc.setText(R.string.bookshelf);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = APP.getCurrActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, ActivityBookShelf.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
    }
}

/*
 * An ImageView that draws a four-piece shadow frame around its image. Padding of 3dp on the left,
 * top and right and 6dp at the bottom shrinks the image area. After the image is drawn, the four
 * shader bitmaps are stretched into those padding strips. When the view is detached and its
 * drawable is a DrawableCover, the cover is told to detach from the window.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class ShadowImageView extends ImageView {

    private Bitmap leftShader;
    private Bitmap rightShader;
    private Bitmap topShader;
    private Bitmap bottomShader;


    /**
     * 左、上、右三边添加的阴影大小
     */
    private int sidePadding;
    /**
     * 底部添加的阴影大小
     */
    private int bottomPadding;

    private Rect shadowRect;

    public ShadowImageView(Context context) {
        super(context);
        loadShaders(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadShaders(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadShaders(context);
    }

    private void loadShaders(Context ctx) {
        leftShader = VolleyLoader.getInstance().get(ctx,R.drawable.bookshelf_shader_left);
        rightShader = VolleyLoader.getInstance().get(ctx,R.drawable.bookshelf_shader_right);
        topShader = VolleyLoader.getInstance().get(ctx,R.drawable.bookshelf_shader_top);
        bottomShader = VolleyLoader.getInstance().get(ctx,R.drawable.bookshelf_shader_bottom);

        // This runs after the super constructor, so this padding replaces any padding given in
        // XML.
        sidePadding = Util.dipToPixel(APP.getAppContext(), 3);
        bottomPadding = Util.dipToPixel(APP.getAppContext(),6);
        setPadding(sidePadding,sidePadding,sidePadding,bottomPadding);
        // FIT_XY stretches the image to fill the padded area exactly, leaving the strips free for
        // the shadows.
        setScaleType(ScaleType.FIT_XY);

        shadowRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadows are drawn after the image so they paint over its edges.
        super.onDraw(canvas);
        drawShadows(canvas);
    }

    protected void drawShadows(Canvas ctx) {

        // Example: for a 100x150 view with 3px side and 6px bottom padding, the left strip is 0,3
        // to 3,144, between the top strip and the bottom strip.
        shadowRect.set(0,sidePadding,sidePadding,getHeight()-bottomPadding);
        ctx.drawBitmap(leftShader,null,shadowRect,null);

        int shadowTop = 0;
        // The top strip runs the full width, so it also covers the top corners.
        shadowRect.set(0,shadowTop,getWidth(),sidePadding);
        ctx.drawBitmap(topShader,null,shadowRect,null);

        shadowRect.set(getWidth()-sidePadding,sidePadding,getWidth(),getHeight() - bottomPadding);
        ctx.drawBitmap(rightShader,null,shadowRect,null);


        int shadowBottom = getHeight();
        // The bottom strip runs the full width, covering the bottom corners from height -
        // bottomPadding to height.
        shadowRect.set(0,shadowBottom-bottomPadding,getWidth(),shadowBottom);
        ctx.drawBitmap(bottomShader,null,shadowRect,null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception while detaching the cover is printed and swallowed, so
        // super.onDetachedFromWindow still runs.
        try {
            Drawable drawable = getDrawable();
            if(drawable instanceof DrawableCover) {
                DrawableCover cover = (DrawableCover) drawable;
                if(cover != null)
                    cover.detachFromWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}

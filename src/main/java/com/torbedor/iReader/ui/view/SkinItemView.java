/*
 * Draws a theme thumbnail tile: a bitmap scaled into the upper area above a 36dp bottom strip. It
 * shows a default image until setBitmap supplies one. The measured size keeps a 462:360 ratio for
 * the image area, and the width is capped when the parent does not fix it. While pressed, a
 * translucent mask covers the whole tile, and it stays off once the finger has left the tile
 * during that gesture. Touch events are still passed to super.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class SkinItemView extends View{

    private Rect imageRect;
    private Rect touchRect;
    private Bitmap defaultBitmap;
    private Bitmap customBitmap;

    /**
     * The field initializer runs after the View super constructor, so getContext() is already
     * available here.
     */
    private final int bottomHeight = Util.dipToPixel(SkinItemView.this.getContext(),36);

    public SkinItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SkinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SkinItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context ctx) {
        imageRect = new Rect();
        touchRect = new Rect();
        defaultBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.theme_list_default);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent black fill used as the pressed-state overlay.
        maskPaint.setColor(0x19000000);
        maskPaint.setStyle(Paint.Style.FILL);

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int imageWidth = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY keeps the given width, AT_MOST takes the smaller of the given width and the cap,
        // and UNSPECIFIED uses the cap.
        if(mode != MeasureSpec.EXACTLY) {
            // Example: a 1080px-wide display gives a cap of 462, and a 720px display gives 720 *
            // 462 / 1080 = 308.
            int maxWidth = DeviceInfor.DisplayWidth() * 462 / 1080;
            if(mode == MeasureSpec.AT_MOST){
                imageWidth = Math.min(imageWidth,maxWidth);
            } else {
                imageWidth = maxWidth;
            }
        }
        // The height spec is ignored and the image height is derived from the width: 462 gives
        // 360, and 308 gives 240.
        int imageHeight = imageWidth * 360 / 462;
        LOG.E("onMeasure","SkinImageView onMeasure width:" + imageWidth + " height:" + imageHeight);
        // The bottom strip is added below the image area, so the measured height is imageHeight +
        // 36dp.
        setMeasuredDimension(imageWidth,imageHeight+bottomHeight);
    }


    public void setBitmap(Bitmap bitmap){
        this.customBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image rect leaves out the bottom strip. The touch rect covers the whole view, for
        // both the hit test and the mask.
        imageRect.set(0,0,getWidth(),getHeight()-bottomHeight);
        touchRect.set(0,0,getWidth(),getHeight());
    }

    private boolean isPressed;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(customBitmap != null){
            canvas.drawBitmap(customBitmap,null,imageRect,mPaint);
        } else {
            canvas.drawBitmap(defaultBitmap, null, imageRect, mPaint);
        }
        // The mask shows only while pressed and only if the finger has not left the view since
        // ACTION_DOWN.
        if(isPressed && !isMoved){
            canvas.drawRect(touchRect,maskPaint);
        }

    }

    private Paint mPaint;

    private boolean isMoved;
    private Paint maskPaint;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       switch (event.getAction()){
           case MotionEvent.ACTION_DOWN:
               isPressed = true;
               isMoved = false;
               invalidate();
               break;
           case MotionEvent.ACTION_CANCEL:
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_OUTSIDE:
               isPressed = false;
               invalidate();
               break;
           case MotionEvent.ACTION_MOVE:
               isPressed = true;
               // The |= makes isMoved sticky: after the finger leaves the view, returning does not
               // bring the mask back until the next ACTION_DOWN.
               isMoved |= !touchRect.contains((int)event.getX(),(int)event.getY());
               invalidate();
               break;

       }

        // Whether the rest of the gesture reaches this view depends on super's result, which
        // follows the view's clickable state.
        return super.onTouchEvent(event);
    }
}

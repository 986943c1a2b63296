/*
 * Text view that paints only a filled rounded rectangle over its full size, in the colour given to
 * setDotColor. Because onDraw never calls the superclass, no text is ever drawn.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class RectImageView extends TextView{

    Paint dotPaint;
    private int dotSize = 10;
    
    /**
     * One dp, converted to pixels at construction.
     */
    private int cornerRadius = Util.dipToPixel(1);

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        RectF mR = new RectF();
        mR.left = 0;
        mR.right = getWidth();
        mR.top = 0;
        mR.bottom = getHeight();
       
        canvas.drawRoundRect(mR, cornerRadius, cornerRadius, dotPaint);
        
    }

    public void setDotColor(int color) {
        // The redraw is posted for the next animation frame instead of being run immediately.
        dotPaint.setColor(color);
        ViewCompat.postInvalidateOnAnimation(RectImageView.this);
    }

}

/*
 * Relative layout that, on devices matching a brand check, only ever uses the background read from
 * its own styled attribute and ignores drawables passed to setBackgroundDrawable. On other devices
 * backgrounds are applied as usual.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 *
 * RelativeLayout 设置背景的兼容
 */
public class ZyCompatRelativeLayout extends RelativeLayout {
    private Drawable backgroundDrawable;
    /**
     * Without attributes backgroundDrawable stays null, so on matching devices every background
     * set is dropped.
     */
    public ZyCompatRelativeLayout(Context context) {
        super(context);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs) {
        // Passes −1 as the default style attribute both to the superclass and to the attribute
        // lookup.
        this(context, attrs, -1);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.at,defStyleAttr,0);
        backgroundDrawable = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // On matching devices with no attribute drawable, the call is ignored completely.
        if(Util.isBrandAndLowerAndroid50("vivo") && backgroundDrawable == null){
            return;
        }
        if(Util.isBrandAndLowerAndroid50("vivo")){
            if(backgroundDrawable != null){
                super.setBackgroundDrawable(backgroundDrawable);
            }
        }else{
            super.setBackgroundDrawable(d);
        }
    }
}

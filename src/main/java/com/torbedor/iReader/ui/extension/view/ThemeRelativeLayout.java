package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

/**
 * RelativeLayout whose background follows the reader skin: the background id (the ThemeView
 * background attribute, or one set in code) is looked up in the current skin and applied again by
 * setTheme when the skin changes.
 */
public class ThemeRelativeLayout extends RelativeLayout {
    private int mBackgroundId;

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only styleable index 3 is read, as the background resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeView, defStyle, 0);
        mBackgroundId = typedArray.getResourceId(3, 0);
        typedArray.recycle();
        if (mBackgroundId != 0) {
            setTheme();
        }
    }

    public void setBackgroundResourceId(int resId) {
        mBackgroundId = resId;
        setTheme();
    }

    public void setTheme() {
        try {
            // The default skin uses the resource itself; another skin may supply its own drawable.
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(mBackgroundId);
                if (drawable == null) {
                    setBackgroundResource(mBackgroundId);
                } else {
                    setBackgroundDrawable(drawable);
                }
            } else {
                setBackgroundResource(mBackgroundId);
            }
        } catch (Exception e) {
            LOG.E("LOG", "theme RelativeLayout error:" + mBackgroundId);
        }
    }
}

/*
 * RelativeLayout whose background follows the reader skin. The resource id comes from index 3 of
 * the ThemeView styleable or from setThemeResId. Under a non-default skin and a non-zero id, the
 * themed drawable from APP.mITheme is used, falling back to the raw resource. Otherwise the
 * background is cleared and set from the raw id, and an id of 0 leaves no background. Exceptions
 * are only logged, leaving the background as it was.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeRelativeLayout extends RelativeLayout {
	private int themeResId;
	
	public ThemeRelativeLayout(Context context) {
		// Delegates with null attributes, so themeResId reads as 0 and applyTheme removes any
		// background.
		this(context, null);
	}
	
	public ThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}
	
	public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}
	
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeView, defStyle, 0);
		themeResId = tArray.getResourceId(3,
				0);
		applyTheme();
		tArray.recycle();
	}// end initAttributes()
	
	/**
	 * Applies the new id immediately.
	 */
	public void setThemeResId(int themeResId) {
		this.themeResId = themeResId;
		applyTheme();
	}//setThemeResId(int themeResId) END
	
	public void applyTheme() {
		try {
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) && themeResId != 0) {
				Drawable background = APP.mITheme.theme(themeResId);
				if (background == null) {
					setBackgroundResource(themeResId);
				} else {
					setBackgroundDrawable(background);
				}//END if
			} else {
				// Clearing first means a themed drawable set earlier does not remain when the
				// plain resource is applied.
				setBackgroundDrawable(null);
				setBackgroundResource(themeResId);
			}//END if
		} catch (Exception error) {
			LOG.E("LOG", "theme RelativeLayout error:" + themeResId);
		}//try END
	}//applyTheme() END

}

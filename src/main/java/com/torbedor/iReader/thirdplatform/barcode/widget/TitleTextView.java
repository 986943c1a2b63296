/*
 * TextView whose text colour comes from the theme via APP.mITheme.loadColor: R.color.public_title
 * by default, or any colour resource passed to setTitleColor. Each method does nothing while
 * APP.mITheme is null.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView{

	/**
	 * This constructor does not apply the title colour; the attribute-based ones do.
	 */
	public TitleTextView(Context context) {
		super(context);
	}
	
	public TitleTextView(Context context, AttributeSet attrs) {
		// Delegates with -1 as defStyle so the three-argument constructor applies the title
		// colour.
		this(context, attrs, -1);
	}		

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTitleColor();
	}
	
	/**
	 * Reloads the title colour, for example after the theme has changed.
	 */
	public void refreshTitleColor()
	{
		if( APP.mITheme != null )
		{
			super.setTextColor(APP.mITheme.loadColor(R.color.public_title));
		}
	}

	public void applyTitleColor()
	{
		if( APP.mITheme != null )
		{
			super.setTextColor(APP.mITheme.loadColor(R.color.public_title));
		}
	}
	
	public void setTitleColor(int resourceId)
	{
		if( APP.mITheme != null )
		{
			super.setTextColor(APP.mITheme.loadColor(resourceId));
		}
	}
}

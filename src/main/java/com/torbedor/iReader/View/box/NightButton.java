/*
 * Button that switches between a day and a night background and text color, following the global
 * reading night-mode setting. The night values come from the NightTheme styleable, while the day
 * values are whatever background and text color the view has after inflation or after the
 * background setters. It repaints on theme-change callbacks when the registration flag from XML is
 * set.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

public class NightButton extends AppCompatButton implements OnThemeChangedListener {

	public NightButton(Context context) {
		this(context, null);
	}

	public NightButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public NightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	private Drawable normalBackground = null;
	private Drawable nightBackground = null;
	private ColorStateList normalTextColor = null;
	private ColorStateList nightTextColor = null;
	/**
	 * When registration is on, this selects addAutoListener over addListener.
	 */
	private boolean dark = false;
	private boolean registerTheme = false;
	
	private void init(Context context, AttributeSet attrs) {
		// Attributes must be read before registering, because both flags decide whether and how
		// the button listens for theme changes.
		readAttributes(context, attrs);
		if (registerTheme) {
			if (dark) {
				ThemeLoader.getInstance().addAutoListener(this);
			} else {
				ThemeLoader.getInstance().addListener(this);
			}
		}
		applyTheme();
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme, 0, 0);
		nightTextColor = ta.getColorStateList(7);
		nightBackground = ta.getDrawable(5);
		dark = ta.getBoolean(3, false);
		registerTheme = ta.getBoolean(4, false);
        ta.recycle();

		// Taken after inflation has applied the XML values, so these are the colors and drawable
		// to restore outside night mode.
		normalTextColor = getTextColors();
		normalBackground = getBackground();
	}
	
	private void applyTheme() {
		// Mode comes from the global reading config, not from the onThemeChanged argument, so both
		// paths give the same result.
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {			
			if (nightBackground != null) {
				setBackgroundDrawable(nightBackground);
			}
			if (nightTextColor != null) {
				setTextColor(nightTextColor);
			}
		} else {
			if (normalBackground != null) {
				setBackgroundDrawable(normalBackground);
			}
			if (normalTextColor != null) {
				setTextColor(normalTextColor);
			}
		}
	}
	
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		// Keeps the day background in step with later calls, so leaving night mode restores the
		// most recent one.
		normalBackground = getBackground();
	}
	
	@Override
	public void setBackgroundResource(int backgroundResource) {
		super.setBackgroundResource(backgroundResource);
		normalBackground = getBackground();
	}
	
	@Override
	public void setBackgroundColor(int backgroundColor) {
		super.setBackgroundColor(backgroundColor);
		normalBackground = getBackground();
	}

	@Override
	public void onThemeChanged(boolean isReadNightMode) {
		applyTheme();
	}
}

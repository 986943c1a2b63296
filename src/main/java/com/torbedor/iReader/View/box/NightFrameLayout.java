/*
 * Frame layout that switches its background between a day drawable and a night drawable according
 * to the global reading night-mode setting. The night drawable comes from the NightTheme styleable
 * or setNightBackground, and the day drawable is whatever background the view has after inflation
 * or after the background setters. It listens for theme changes only when the needStore attribute
 * is true, with autoRegister choosing addAutoListener.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

public class NightFrameLayout extends FrameLayout implements OnThemeChangedListener {

	public NightFrameLayout(Context context) {
		this(context, null);
	}

	public NightFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	private Drawable normalBackground = null;
	private Drawable nightBackground = null;
	private boolean autoRegister = false;
	private boolean needStore = false;
	
	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		if (needStore || needStore()) {
			if (autoRegister) {
				ThemeLoader.getInstance().addAutoListener(this);
			} else {
				ThemeLoader.getInstance().addListener(this);
			}
		}
		applyTheme();
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme, 0, 0);
		nightBackground = ta.getDrawable(5);
		autoRegister = ta.getBoolean(3, false);
		needStore = ta.getBoolean(4, false);
        ta.recycle();
        // Read after inflation, so it holds the XML background to restore outside night mode.
        normalBackground = getBackground();
	}
	
	private void applyTheme() {
		// Mode comes from the global reading config, not the callback argument; with no drawable
		// for the current mode the background is left as it is.
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			if (nightBackground != null) {		
				setBackgroundDrawable(nightBackground);
			}
		} else {
			if (normalBackground != null) {		
				setBackgroundDrawable(normalBackground);
			}
		}
	}
	
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		// Keeps the day background in step with later changes, so leaving night mode restores the
		// newest one.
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
	
	public void setNightBackground(Drawable nightBackground) {
		this.nightBackground = nightBackground;
		applyTheme();
	}
	
	public void setNightBackground(int nightBackgroundColor) {
		// Wraps the color in a ColorDrawable and applies it at once if night mode is on.
		setNightBackground(new ColorDrawable(nightBackgroundColor));
	}

	@Override
	public void onThemeChanged(boolean isReadNightMode) {
		applyTheme();
	}
	
	public boolean needStore() {
		return needStore;
	}
}

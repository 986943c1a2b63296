/*
 * Edit text that swaps background, text color and hint color between day and night values,
 * following the global reading night-mode setting. Night values come from the NightTheme styleable
 * or the setNight setters, and day values are captured from the view after inflation and refreshed
 * by the overridden setters. Each setter reapplies the theme immediately, and theme-change
 * callbacks do the same once the view is registered.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

public class NightEditText extends AppCompatEditText implements OnThemeChangedListener {

	public NightEditText(Context context) {
		this(context, null);
	}

	public NightEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public NightEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	private Drawable normalBackground = null;
	private Drawable nightBackground = null;
	private ColorStateList normalTextColor = null;
	private ColorStateList normalHintColor = null;
	private ColorStateList nightTextColor = null;
	private ColorStateList nightHintColor = null;
	private boolean autoRegister = false;
	private boolean needStore = false;
	
	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		// autoRegister uses addAutoListener and takes precedence; needStore alone uses
		// addListener, and with neither the view gets no callbacks.
		if (autoRegister) {
			ThemeLoader.getInstance().addAutoListener(this);
		} else {
			if (needStore) {
				ThemeLoader.getInstance().addListener(this);
			}
		}
		applyTheme();
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme, 0, 0);
		nightTextColor = ta.getColorStateList(7);
		nightHintColor = ta.getColorStateList(6);
		nightBackground = ta.getDrawable(5);
		autoRegister = ta.getBoolean(3, false);
		needStore = ta.getBoolean(4, false);
        ta.recycle();

		// Read after inflation so they hold the XML text, hint and background to restore outside
		// night mode.
		normalTextColor = getTextColors();
		normalHintColor = getHintTextColors();
		normalBackground = getBackground();
	}
	
	private void applyTheme() {
		// Mode comes from the global reading config, not from the callback argument.
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {			
			if (nightBackground != null) {
				setBackgroundDrawable(nightBackground);
			}
			if (nightTextColor != null) {
				// Uses the ColorStateList overload, so it does not run the overridden
				// setTextColor(int) and does not overwrite normalTextColor.
				setTextColor(nightTextColor);
			}
			if (nightHintColor != null) {
				setHintTextColor(nightHintColor);
			}
		} else {
			if (normalBackground != null) {
				setBackgroundDrawable(normalBackground);
			}
			if (normalTextColor != null) {
				setTextColor(normalTextColor);
			}
			if (normalHintColor != null) {
				setHintTextColor(normalHintColor);
			}
		}
	}
	
	public void setNightTextColor(int nightTextColor) {
		// A single color becomes a state list with that color for every state; applyTheme shows it
		// at once when night mode is on.
		this.nightTextColor = ColorStateList.valueOf(nightTextColor);
		applyTheme();
	}
	
	public void setNightBackground(Drawable nightBackground) {
		this.nightBackground = nightBackground;
		applyTheme();
	}
	
	@Override
	public void setBackgroundResource(int backgroundResource) {
		super.setBackgroundResource(backgroundResource);
		normalBackground = getBackground();
		// In night mode a set night background replaces the new drawable right away; it shows only
		// in day mode.
		applyTheme();
	}
	
	@Override
	public void setTextColor(int textColor) {
		super.setTextColor(textColor);
		// New color becomes the day color; in night mode applyTheme puts the night color back
		// immediately.
		normalTextColor = getTextColors();
		applyTheme();
	}
	
	public void setNeedStore(boolean needStore) {
		this.needStore = needStore;
		// Only true registers here; passing false leaves an existing registration in place.
		if (this.needStore) {
			ThemeLoader.getInstance().addListener(this);
		}
	}
	
	@Override
	public void onThemeChanged(boolean isReadNightMode) {
		applyTheme();
	}
}

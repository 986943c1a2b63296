/*
 * Image button that tints its image with a day or night color filter according to the global
 * reading night-mode setting. Both colors come from the NightTheme styleable, with -1 meaning not
 * set, and the filter is chosen during each draw. It always registers with addListener, and a
 * theme change only triggers a redraw that applies the matching filter.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

public class NightImageButton extends ImageButton implements OnThemeChangedListener {
	
	public NightImageButton(Context context) {
		this(context, null);
	}

	public NightImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}
	
	public NightImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * -1 marks an unset color; setColorNight can replace it later.
	 */
	private int nightColor = -1;
	private int dayColor = -1;
	private boolean autoRegister = false;
	
	private final void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme, 0, 0);
		nightColor = ta.getColor(1, -1);
		dayColor = ta.getColor(0, -1);
		autoRegister = ta.getBoolean(3, false);
        ta.recycle();
        
        if (autoRegister) {
        	// Both branches register the same way, so autoRegister does not change how the view
        	// listens.
        	ThemeLoader.getInstance().addListener(this);
		} else {
			ThemeLoader.getInstance().addListener(this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			// Without a night color the filter from the previous mode stays in place.
			if (nightColor != -1) {
				setColorFilter(nightColor);
			}
		} else {
			// In day mode an unset day color becomes a transparent filter.
			setColorFilter(dayColor != -1 ? dayColor : Color.TRANSPARENT);
		}
	}
	
	public void setColorNight(int color) {
		nightColor = color;
		// Only invalidates, so the new color takes effect on the next draw, and only while night
		// mode is on.
		onThemeChanged(true);
	}

	@Override
	public void onThemeChanged(boolean isReadNightMode) {
		invalidate();
	}
}

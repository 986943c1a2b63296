/*
 * Relative layout that swaps between a day background and a night background according to
 * ConfigMgr's night reading flag. It reads the night drawable and two registration flags from the
 * NightView styleable and may register with ThemeLoader. It applies the current mode at
 * construction and again on each onThemeChanged. The overridden background setters keep the saved
 * day background current.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

public class NightRelativeLayout extends RelativeLayout implements OnThemeChangedListener {

	private Drawable normalBackground = null;
	private Drawable nightBackground = null;
	private boolean registerNightOnLoad = false;
	private boolean needStore = false;

	public NightRelativeLayout(Context context) {
		this(context, null);
	}

	public NightRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context, attrs);
	}

	private void setup(Context context, AttributeSet attrs) {
		loadAttributes(context, attrs);
		// Index 3 wins and calls addListener; otherwise storeListener is called only when index 4
		// is set. Unlike NightLinearLayout, index 3 alone is enough to register.
		if (registerNightOnLoad)
			ThemeLoader.getInstance().addListener(this);
		else if (needStore)
			ThemeLoader.getInstance().storeListener(this);
		applyNightBackground();
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NightView, 0, 0);
		nightBackground = typedArray.getDrawable(5);
		registerNightOnLoad = typedArray.getBoolean(3, false);
		needStore = typedArray.getBoolean(4, false);
		typedArray.recycle();
		// Captured after the super constructor has inflated the background, since field
		// initializers reset normalBackground to null once that constructor returns.
		normalBackground = getBackground();
	}

	/**
	 * A mode with no drawable leaves the current background untouched.
	 */
	private void applyNightBackground() {
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			if (nightBackground != null)
				setBackgroundDrawable(nightBackground);
		} else if (normalBackground != null)
			setBackgroundDrawable(normalBackground);
	}

	public void setBackground(Drawable background) {
		super.setBackground(background);
		normalBackground = getBackground();
	}

	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		normalBackground = getBackground();
	}

	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		normalBackground = getBackground();
	}

	/**
	 * This only stores the drawable; it appears on the next onThemeChanged. NightLinearLayout, by
	 * contrast, reapplies immediately.
	 */
	public void setNightBackground(Drawable night) {
		nightBackground = night;
	}

	@Override
	public void onThemeChanged(boolean night) {
		applyNightBackground();
	}


	/**
	 * Setting true stores the listener at once; setting false removes nothing.
	 */
	public void setNeedStore(boolean needStore) {
		this.needStore = needStore;
		if (this.needStore) {
			ThemeLoader.getInstance().storeListener(this);
		}
	}
}

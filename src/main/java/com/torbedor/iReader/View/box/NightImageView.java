/*
 * Image view that switches its tint and background between day and night reading mode. It rereads
 * the night flag from ConfigMgr's general config each time it reapplies. loadAttributes takes the
 * colors, the night drawable and two registration flags from the NightView styleable, and may
 * register the view with ThemeLoader. Theme callbacks, selection changes and the night setters all
 * end in applyNightState. The background setters keep normalBackground in step with the last day
 * background set, so day mode can restore it.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.ui.view.widget.StateImageView;

public class NightImageView extends StateImageView implements OnThemeChangedListener {

	private Drawable normalBackground = null;
	private Drawable nightBackground = null;
	/**
	 * -1 is the "no color" marker for all three colors: applyNightState skips any color equal to
	 * -1, and as an ARGB int that value is also opaque white.
	 */
	private int nightColor = -0x1;
	private int nightColorSelected = -0x1;
	private int normalColor = -0x1;

	/**
	 * Read from index 3. When true, loadAttributes calls addListener, and it takes precedence over
	 * registerOnLoad, which only leads to storeListener.
	 */
	private boolean unregisterOnLoad = false;
	private boolean registerOnLoad = false;

	public NightImageView(Context context) {
		this(context, null);
	}

	public NightImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NightImageView(Context context, boolean flag) {
		super(context, null);
		registerOnLoad = flag;
		setup(context, null);
	}

	public NightImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context, attrs);
	}

	private final void setup(Context context, AttributeSet attrs) {
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// Indices are positions in R.styleable.NightView: 0 is the day color, 1 the night color, 2
		// the selected night color, 3 and 4 the registration flags, and 5 the night drawable.
		// Unset colors read as -1 and unset flags as false.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NightView, 0, 0);
		nightColor = typedArray.getColor(1, -0x1);
		nightColorSelected = typedArray.getColor(2, -0x1);
		normalColor = typedArray.getColor(0, -0x1);
		nightBackground = typedArray.getDrawable(5);
		unregisterOnLoad = typedArray.getBoolean(3, false);
		registerOnLoad = typedArray.getBoolean(4, false);
		typedArray.recycle();
		if (unregisterOnLoad)
			ThemeLoader.getInstance().addListener(this);
		else if (registerOnLoad)
			ThemeLoader.getInstance().storeListener(this);
		// Field initializers run after the super constructor, so any value the overridden setters
		// stored while the background was inflated is reset to null. This line recaptures the
		// inflated background before applyNightState can replace it.
		normalBackground = getBackground();
		applyNightState();
	}

	/**
	 * applyNightState applies backgrounds through setBackgroundDrawable, not these overrides, so
	 * showing the night drawable never overwrites the saved day background.
	 */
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
	 * Each night setter takes effect at once through onThemeChanged. Its true argument is ignored
	 * because applyNightState reads the mode from ConfigMgr.
	 */
	public void setColorNight(int colorNight) {
		nightColor = colorNight;
		onThemeChanged(true);
	}

	public void setColorNightSelected(int colorNightSelected) {
		nightColorSelected = colorNightSelected;
		onThemeChanged(true);
	}

	public void setNightBackground(Drawable drawablenight) {
		nightBackground = drawablenight;
		onThemeChanged(true);
	}

	public void setNightBackground(int nightBackground) {
		setNightBackground(ContextCompat.getDrawable(getContext(), nightBackground));
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Reapplying here lets a selected view in night mode switch to nightColorSelected, or back
		// to nightColor.
		applyNightState();
	}

	@Override
	public void onThemeChanged(boolean night) {
		applyNightState();
	}

	/**
	 * In night mode the order is: nightColorSelected if the view is selected and that color is
	 * set, else nightColor if set, else the current filter is left alone. Day mode always sets a
	 * filter; for example, normalColor -1 gives setColorFilter(0).
	 */
	private void applyNightState() {
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			if (isSelected() && nightColorSelected != -1)
				setColorFilter(nightColorSelected);
			else if (nightColor != -1)
				setColorFilter(nightColor);
			// A null drawable leaves the current background in place, so without a night drawable
			// the day background stays on in night mode.
			if (nightBackground != null)
				setBackgroundDrawable(nightBackground);
		} else {
			setColorFilter(normalColor != -1 ? normalColor : 0);
			if (normalBackground != null)
				setBackgroundDrawable(normalBackground);
		}
	}
}

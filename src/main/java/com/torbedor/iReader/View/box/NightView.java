/*
 * Plain view that switches its background between a day drawable and a night drawable according to
 * the reading night-mode setting. A background set through any of the standard setters becomes the
 * new day background. The night background comes from attributes or setNightBackground, and a
 * registered instance reapplies the choice from onThemeChanged.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

/**
 * 
 * 日夜模式下的，可以更换资源的控件
 * 
 */
public class NightView extends View implements OnThemeChangedListener {
	/**
	 * 日间模式下的背景
	 */
	private Drawable dayBackground = null;
	/**
	 * 夜间模式下的背景
	 */
	private Drawable nightBackground = null;

	/**
	 * 是否在皮肤切换时，删除自己的引用
	 */
	private boolean removeOnTheme = false;

	/**
	 * 是否需要储存在皮肤加载器中
	 */
	private boolean needStore = false;

	public NightView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NightView(Context context) {
		this(context, null);
	}

	public NightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Field initializers run after super(), which resets anything the background overrides
		// stored during construction, so readAttributes captures the day background again.
		readAttributes(context, attrs);
		// Unlike the text variant, nothing registers unless needStore is set; removeOnTheme then
		// only chooses the kind of registration.
		if (needStore) {
			if (removeOnTheme) {
				ThemeLoader.getInstance().addRemovableThemeListener(this);
			} else {
				ThemeLoader.getInstance().addThemeListener(this);
			}
		}
		applyNightTheme();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ae, 0, 0);

		nightBackground = a.getDrawable(5);
		removeOnTheme = a.getBoolean(3, false);
		needStore = a.getBoolean(4, false);

		a.recycle();

		//记录日间参数
		dayBackground = getBackground();
	}

	private void applyNightTheme() {
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			if (nightBackground != null) {
				setBackgroundDrawable(nightBackground);
			}
		} else {
			if (dayBackground != null) {
				setBackgroundDrawable(dayBackground);
			}
		}
	}
	

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		// This only records the day background and does not reapply the theme, so in night mode
		// the new drawable stays visible until the next theme change or night-background update.
		dayBackground = getBackground();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		dayBackground = getBackground();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		dayBackground = getBackground();
	}

	public void setNightBackground(Drawable d) {
		this.nightBackground = d;
		applyNightTheme();
	}
	
	public void setNightBackground(int color) {
		// Wraps the colour in a ColorDrawable; for example, 0xFF000000 gives an opaque black night
		// background.
		this.setNightBackground(new ColorDrawable(color));
	}

	@Override
	public void onThemeChanged(boolean isNightMode) {
		applyNightTheme();
	}
}

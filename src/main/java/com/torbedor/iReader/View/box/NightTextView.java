/*
 * Text view that switches its background and text colour between day and night values, choosing by
 * the reading night-mode setting whenever the theme is applied. Night values come from layout
 * attributes or the setters. Day values are captured from what the view shows after inflation, and
 * again whenever the background resource or an integer text colour is set. It can register itself
 * with the theme loader, so that onThemeChanged reapplies the choice.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;

/**
 * 
 * 日夜模式下的，可以更换资源的控件
 * 
 */
public class NightTextView extends AppCompatTextView implements OnThemeChangedListener {
	/**
	 * 日间模式下的背景
	 */
	private Drawable dayBackground = null;
	/**
	 * 夜间模式下的背景
	 */
	private Drawable nightBackground = null;

	/**
	 * 日间模式下的文字颜色
	 */
	private ColorStateList dayTextColor = null;
	/**
	 * 夜间模式下的文字颜色
	 */
	private ColorStateList nightTextColor = null;

	/**
	 * 是否在皮肤切换时，删除自己的引用
	 */
	private boolean removeOnTheme = false;

	/**
	 * 是否需要储存在皮肤加载器中
	 */
	private boolean needStore = false;

	public NightTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NightTextView(Context context) {
		this(context, null);
	}

	public NightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		// A removable registration takes precedence: with removeOnTheme set, the view registers
		// that way even when needStore is false, and needStore only matters otherwise.
		if (removeOnTheme) {
			ThemeLoader.getInstance().addRemovableThemeListener(this);
		} else {
			if (needStore) {
				ThemeLoader.getInstance().addThemeListener(this);
			}
		}
		applyNightTheme();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ae, 0, 0);

		nightTextColor = a.getColorStateList(7);
		nightBackground = a.getDrawable(5);
		removeOnTheme = a.getBoolean(3, false);
		needStore = a.getBoolean(4, false);

		a.recycle();

		//记录日间参数
		dayTextColor = getTextColors();
		// These are captured after the attributes are read, so they hold the XML text colour and
		// background from before any night value is applied.
		dayBackground = getBackground();
	}

	private void applyNightTheme() {
		// A null value for the current mode leaves the view unchanged, so a view without night
		// attributes keeps its day look at night.
		if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
			if (nightBackground != null) {
				setBackgroundDrawable(nightBackground);
			}
			if (nightTextColor != null) {
				setTextColor(nightTextColor);
			}
		} else {
			if (dayBackground != null) {
				setBackgroundDrawable(dayBackground);
			}
			if (dayTextColor != null) {
				setTextColor(dayTextColor);
			}
		}
	}

	public void setNightTextColor(int color) {
		this.nightTextColor = ColorStateList.valueOf(color);
		applyNightTheme();
	}

	public void setNightBackground(Drawable d) {
		this.nightBackground = d;
		applyNightTheme();
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		//记录日间参数
		dayBackground = getBackground();
		applyNightTheme();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// The new colour becomes the day colour; in night mode applyNightTheme replaces it at once
		// with the night colour. applyNightTheme uses the ColorStateList overload, so it does not
		// re-enter this method.
		dayTextColor = getTextColors();
		applyNightTheme();
	}

	/**
	 * 设置是否需要对自己进行引用存储
	 * 
	 * @param needStore
	 */
	public void setNeedStore(boolean needStore) {
		this.needStore = needStore;
		// Only true registers the view; false does not undo an earlier registration.
		if (this.needStore) {
			ThemeLoader.getInstance().addThemeListener(this);
		}
	}

	@Override
	public void onThemeChanged(boolean isNightMode) {
		applyNightTheme();
	}
}
